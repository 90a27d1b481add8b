/*
 * Checks a first launch of AppActivity: that it hands itself to the FennoTorSdk singleton, logs
 * its start events, counts as a new user, keeps the exit dialog hidden and has ads ready without
 * any further steps.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.fennotor.FennoTorSdk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppActivityTest extends GameTest {

    @Test
    public void launchCreatesTheSdkTheHiddenExitViewAndStartsTheAds() {
        Application app = RuntimeEnvironment.getApplication();
        // The install time is set to now before start(); the isNewUser check below relies on that.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
        start();

        assertSame(activity, FennoTorSdk._instance.mActivity);
        assertTrue(logged("FirebaseAnalytics", "logEvent SDK_Start"));
        assertTrue(logged("FirebaseAnalytics", "logEvent enterapp_network_status"));
        assertTrue(FennoTorSdk.isNewUser);
        View exitView = (View) activity.findViewById(R.id.id_quit_exit).getParent().getParent();
        assertEquals(View.GONE, exitView.getVisibility());
        assertTrue(logged("MobileAds", "initialize"));
        // Both must be true straight after setup, with no idle() in between.
        assertTrue(FennoTorSdk.hasInters(0));
        assertTrue(FennoTorSdk.hasVideo(0));
    }
}
