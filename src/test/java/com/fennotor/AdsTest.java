/*
 * Drives the ad bridges through FennoTorSdk's static entry points after GameTest starts the game,
 * where AppActivity has chosen AdMob; one test switches AdManager to MAX and initialises it again.
 * Results are checked on the banner view found in the content layout, on the log lines written by
 * the bridges and the consent code, and on ShadowFennoTorSdk.calls. The last test edits the shared
 * AdUnitIds array and restores it in finally, because other tests read the same static list.
 */
package com.fennotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;

import org.cocos2dx.cpp.GameTest;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import app.ads.AdManager;
import app.ads.AdUnitIds;

public class AdsTest extends GameTest {

    private View banner(Class<? extends View> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Searches from the last child, so after a reinit or a banner retry the newest view of
        // that type is the one checked.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(content.getChildAt(i))) {
                return content.getChildAt(i);
            }
        }
        throw new AssertionError("no banner");
    }

    @Test
    public void bannerShowsWithItsHeightAndHides() {
        start();

        // Returns the height, which is positive once the banner is shown; getBannerHeight drops to
        // 0 after hiding.
        int height = FennoTorSdk.showBanner(0);
        assertTrue(height > 0);
        assertEquals(View.VISIBLE, banner(AdView.class).getVisibility());
        FennoTorSdk.hideBanner(0);
        assertEquals(0, FennoTorSdk.getBannerHeight());
        assertEquals(View.GONE, banner(AdView.class).getVisibility());
    }

    @Test
    public void interstitialIsShownWhenReadyAndReloads() {
        start();
        assertTrue(FennoTorSdk.hasInters(0));

        FennoTorSdk.showInters("level_end");
        // The log line is already there right after showInters, and the slot stays empty until the
        // reload completes on idle.
        assertTrue(logged("AdMobBridge", "interstitial closed at level_end"));
        assertFalse(FennoTorSdk.hasInters(0));
        idle();
        assertTrue(FennoTorSdk.hasInters(0));
        // Interstitials send nothing back to the game.
        assertTrue(ShadowFennoTorSdk.calls.isEmpty());
    }

    @Test
    public void rewardedVideoPaysWhenRewardedAndNotWhenNoneIsReady() {
        start();
        assertTrue(FennoTorSdk.hasVideo(0));

        // The first call shows the loaded ad, which pays; the second finds the slot empty because
        // the reload has not run yet, so it gets the unpaid callback.
        FennoTorSdk.showVideo("coins");
        FennoTorSdk.showVideo("coins");
        idle();
        assertEquals(Arrays.asList("VideoCallBack(1,1)", "VideoCallBack(0,1)"), ShadowFennoTorSdk.calls);
        // idle lets the reload finish, so a video is ready again.
        assertTrue(FennoTorSdk.hasVideo(0));
    }

    @Test
    public void admobStartAppliesEveryConsent() {
        start();

        // Under AdMob, every mediation network's consent setting is applied.
        assertTrue(logged("AppLovinPrivacySettings", "setHasUserConsent true"));
        assertTrue(logged("LevelPlay", "setConsent true"));
        assertTrue(logged("UnityAdsMetaData", "gdpr.consent=true"));
        assertTrue(logged("VunglePrivacySettings", "setCCPAStatus true"));
        assertTrue(logged("Chartboost", "ccpa=OPT_IN_SALE"));
        assertTrue(logged("InneractiveAdManager", "setGdprConsent true"));
    }

    @Test
    public void maxBridgeServesTheGameWithTheSharedConsentsOnly() {
        start();
        ShadowLog.clear();
        AdManager.adNetwork = AdManager.AdNetwork.MAX;
        AdManager.init(activity);
        idle();

        // Under MAX, only the AppLovin privacy setting is applied, not the per-network ones.
        assertTrue(logged("AppLovinPrivacySettings", "setDoNotSell true"));
        assertFalse(logged("LevelPlay", "setConsent"));
        assertTrue(FennoTorSdk.showBanner(0) > 0);
        assertEquals(View.VISIBLE, banner(MaxAdView.class).getVisibility());
        FennoTorSdk.hideBanner(0);
        assertEquals(0, FennoTorSdk.getBannerHeight());
        assertTrue(FennoTorSdk.hasInters(0));
        FennoTorSdk.showInters("menu");
        assertTrue(logged("MaxBridge", "interstitial closed at menu"));
        FennoTorSdk.showVideo("coins");
        FennoTorSdk.showVideo("coins");
        idle();
        assertEquals(Arrays.asList("VideoCallBack(1,1)", "VideoCallBack(0,1)"), ShadowFennoTorSdk.calls);
    }

    @Test
    public void aFailedLoadMovesToTheNextAdUnitIdUntilTheListEnds() {
        String[] saved = AdUnitIds.interstitialUnitIds.clone();
        try {
            // An empty first id makes the first load fail, and the bridge recovers on the second
            // id.
            AdUnitIds.interstitialUnitIds[0] = "";
            start();
            assertTrue(logged("AdMobBridge", "interstitial failed"));
            assertTrue(FennoTorSdk.hasInters(0));

            Arrays.fill(AdUnitIds.interstitialUnitIds, "");
            AdManager.init(activity);
            idle();
            // With every id empty, the reinit tries each one; the count minus the one failure from
            // start gives the list length, three.
            assertEquals(3, count("AdMobBridge", "interstitial failed") - 1);
            assertFalse(FennoTorSdk.hasInters(0));
        } finally {
            // Copied back in place, because the array is shared static state and not a per-test
            // copy.
            System.arraycopy(saved, 0, AdUnitIds.interstitialUnitIds, 0, saved.length);
        }
    }
}
