/*
 * Records each FacebookPlugin.NativeCallBack as tag and data joined by a colon, so tag 3 with data
 * "ok" gives "3:ok", in a static list that GameTest empties before every test.
 */
package org.Plugin.Facebook;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's C++ side for tests: records each native callback as "tag:data".
 */
@Implements(FacebookPlugin.class)
public class ShadowFacebookPlugin {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void NativeCallBack(int tag, String data) {
        calls.add(tag + ":" + data);
    }
}
