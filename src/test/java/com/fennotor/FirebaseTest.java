/*
 * Checks FennoTorSdk's Firebase, remote config, push and cloud save paths on a started game.
 * Remote config values end up in the engine's Cocos2dxPrefsFile preferences, and analytics and
 * Adjust calls are checked through the log. Cloud data comes back through
 * ShadowFacebookPlugin.calls as tag and payload text.
 */
package com.fennotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.Plugin.Facebook.ShadowFacebookPlugin;
import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import app.ads.RemoteConfigHelper;

public class FirebaseTest extends GameTest {

    @Test
    public void isUpDateComparesTheRequiredVersionWithTheInstalledOne() {
        start();
        // The config requires version 1, which equals the installed code, so isUpDate is false
        // until the installed code drops to 0.
        assertFalse(FennoTorSdk.isUpDate());

        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 0;
        assertTrue(FennoTorSdk.isUpDate());
    }

    @Test
    public void theConfigIsWrittenToGameStorage() {
        start();
        // Set to 5 first, to show that the config pass overwrites it with 30.
        RemoteConfigHelper.bannerRefreshInterval = 5;
        FennoTorSdk.isUpDate();

        SharedPreferences game = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        assertEquals(1, game.getInt("appVersion", -1));
        assertEquals("2026-12-31 23:59:59", game.getString("Christmas_Active_EndTime", null));
        assertEquals(1, game.getInt("is_new_unitid_open", -1));
        assertEquals(3, game.getInt("is_new_unitid_count", -1));
        assertEquals(30, RemoteConfigHelper.bannerRefreshInterval);
        // The open and count values also go out together as one user property.
        assertTrue(logged("FirebaseAnalytics", "setUserProperty is_new_unitid={\"open\":1,\"count\":3}"));
        assertTrue(logged("FirebaseAnalytics", "logEvent Firebase_Remote_GetSuccess"));
    }

    @Test
    public void eventsAndUserPropertiesAreLogged() {
        // With the static analytics field cleared, the event is held rather than logged, and it
        // goes out once start sets analytics up.
        ReflectionHelpers.setStaticField(FennoTorSdk.class, "mFirebaseAnalytics", null);
        FennoTorSdk.FirebaselogEvent("before_start", "a", "1", "b", "2");
        assertFalse(logged("FirebaseAnalytics", "before_start"));
        start();
        assertTrue(logged("FirebaseAnalytics", "logEvent before_start {a=1, b=2}"));

        // A key with an empty value is dropped, and the leftover last argument is logged under
        // status.
        FennoTorSdk.FirebaselogEvent("level", "name", "", "done");
        assertTrue(logged("FirebaseAnalytics", "logEvent level {status=done}"));
        FennoTorSdk.SetUserProperty("yes");
        assertTrue(logged("FirebaseAnalytics", "setUserProperty is_new_user=yes"));
        FennoTorSdk.SetUserProperty("tier", "gold");
        assertTrue(logged("FirebaseAnalytics", "setUserProperty tier=gold"));
        // Adjust revenue is sent in USD.
        FennoTorSdk.addAdjustEvent("iap_success", 1.99);
        assertTrue(logged("Adjust", "revenue 1.99 USD"));
    }

    @Test
    public void aPushOpenIsReportedOnce() {
        Intent push = new Intent().putExtra("source", "push").putExtra("link", "game://gift");
        // AppActivity.onCreate stores the push extras; appsFlyerEvent reports them once, and a
        // second open logs nothing more.
        Robolectric.buildActivity(AppActivity.class, push).setup();

        FennoTorSdk.appsFlyerEvent("open", "", "");
        FennoTorSdk.appsFlyerEvent("open", "", "");
        assertEquals(1, count("FirebaseAnalytics", "logEvent user_push_open {link=game://gift, source=push}"));
    }

    @Test
    public void theNetworkStatusIsLoggedEveryMinute() {
        start();
        assertFalse(logged("FirebaseAnalytics", "network_status_60s"));

        // Each 60 s advance of the main looper's clock runs one report; nothing is logged at
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, count("FirebaseAnalytics", "network_status_60s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, count("FirebaseAnalytics", "network_status_60s"));
    }

    @Test
    public void savedCloudDataIsReadBack() {
        start();
        // Before any save, the read returns an empty payload under 10087; after saving, it returns
        // the saved JSON under 10086.
        FennoTorSdk.firebaseGetDate();
        idle();

        FennoTorSdk.firebaseSaveDate("{\"coins\":5}");
        FennoTorSdk.firebaseGetDate();
        idle();
        assertEquals(Arrays.asList("10087:", "10086:{\"coins\":5}"), ShadowFacebookPlugin.calls);
    }
}
