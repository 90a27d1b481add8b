/*
 * Replaces the FennoTorSdk native callbacks with recorders, so tests see what the Java side
 * reported to the C++ side. Each call appends its name and arguments to one static list, for
 * example a GetDateCallBack with 2026349 becomes "GetDateCallBack(2026349)".
 */
package com.fennotor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's C++ side for tests: records each native callback as "Name(args)".
 */
@Implements(FennoTorSdk.class)
public class ShadowFennoTorSdk {
    /**
     * Shared by every test and never emptied here; GameTest clears it before each test, and
     * entries stay in call order.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void HasCallBack(int tag, int code) {
        calls.add("HasCallBack(" + tag + "," + code + ")");
    }

    @Implementation
    protected static void AdCallBack(int tag, int code) {
        calls.add("AdCallBack(" + tag + "," + code + ")");
    }

    @Implementation
    protected static void BuyCallBack(int tag, int code) {
        calls.add("BuyCallBack(" + tag + "," + code + ")");
    }

    @Implementation
    protected static void GetDateCallBack(long time) {
        calls.add("GetDateCallBack(" + time + ")");
    }

    @Implementation
    protected static void GetUserPurchasesCallBack(int count) {
        calls.add("GetUserPurchasesCallBack(" + count + ")");
    }

    @Implementation
    protected static void VideoCallBack(int tag, int code) {
        calls.add("VideoCallBack(" + tag + "," + code + ")");
    }
}
