/*
 * Base for the Robolectric game tests: every test begins with empty callback records and unpaid
 * billing, start() launches AppActivity through its full setup cycle, and results are read from
 * the shadow lists and from ShadowLog.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.fennotor.ShadowFennoTorSdk;

import org.Plugin.Facebook.ShadowFacebookPlugin;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game the way Android does and reads what it did: native callbacks from the test
 * shadows, the rest from the log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected AppActivity activity;

    @Before
    public void clearRecords() {
        ShadowFennoTorSdk.calls.clear();
        ShadowFacebookPlugin.calls.clear();
        // Resets the static billing switch, so a paid purchase set up in one test does not carry
        // into the next.
        BillingClient.setTestPurchasesPaid(false);
    }

    protected AppActivity start() {
        // Replaces activity on each call, so a test that calls start() twice keeps only the newest
        // one.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        return activity;
    }

    protected static void idle() {
        // Runs everything already posted to the main looper, where the billing stub and other
        // posted callbacks are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean logged(String tag, String text) {
        // Matches a substring of any message under the tag, so text that occurs inside a longer
        // message counts as well.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    protected static long count(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(text)).count();
    }
}
