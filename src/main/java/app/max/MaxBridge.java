/*
 * Drives AppLovin MAX ads for AdManager through the single instance returned by getInstance: a
 * banner view, an interstitial and a rewarded ad, each with its own index into the AdUnitIds
 * lists. init starts the SDK, resets the indices, computes the banner height and begins the three
 * loads. From then on the listeners carry the flow, moving to the next id after a failed load and
 * reloading the same ad object after it is hidden. The ad objects stay in their fields after
 * showing, and readiness comes from isReady. Rewarded outcomes go to AdManager.callback when the
 * ad is hidden.
 */
package app.max;

import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import app.ads.AdManager;
import app.ads.AdUnitIds;
import app.ads.DebugLog;

/**
 * AppLovin MAX behind AdManager: a bottom banner, one interstitial and one rewarded ad. Each format
 * takes the ad unit ids of its AdUnitIds list in turn, moving on after a failed load until the list
 * ends.
 */
public class MaxBridge {
    private static final String TAG = "MaxBridge";
    /**
     * Banner height in dp; init converts it to pixels.
     */
    private static final int BANNER_HEIGHT_DP = 50;
    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final MaxBridge instance = new MaxBridge();

    private MaxAdView bannerView;
    private int bannerHeight;
    private boolean bannerShown;
    /**
     * Position in AdUnitIds.bannerUnitIds of the id that the current view was made with.
     */
    private int bannerIndex;

    /**
     * Null only after every interstitial id has failed; otherwise it is the object for the current
     * id, reused for every reload.
     */
    private MaxInterstitialAd interstitialAd;
    private int interstitialIndex;
    private String interstitialPlacement;

    /**
     * Null only after every rewarded id has failed; otherwise it is the object for the current id.
     */
    private MaxRewardedAd rewardedAd;
    private int rewardedIndex;
    private String rewardPlacement;
    private boolean rewardEarned;

    public static MaxBridge getInstance() {
        return instance;
    }

    public void init() {
        AppLovinSdk.initializeSdk(AdManager.activity);
        bannerIndex = 0;
        interstitialIndex = 0;
        rewardedIndex = 0;
        bannerShown = false;
        // Rounds dp times density to pixels: at density 2.0 the 50 dp banner is 100 px, and at
        // 2.625 it is 131.25, rounded to 131.
        bannerHeight = Math.round(BANNER_HEIGHT_DP * AdManager.activity.getResources().getDisplayMetrics().density);
        loadBanner();
        loadInterstitial();
        loadRewarded();
    }

    /**
     * A MaxAdView keeps the ad unit id it was made with, so each id gets a view of its own.
     */
    private void loadBanner() {
        // Kept so AdManager.placeBanner can replace it with the new view; on the first call it is
        // null.
        MaxAdView oldBanner = bannerView;
        bannerView = new MaxAdView(AdUnitIds.bannerUnitIds[bannerIndex], AdManager.activity);
        bannerView.setListener(new Listener() {
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                DebugLog.logError(TAG, "banner failed: " + error.getMessage());
                // Pre-increment: a failure on the last id leaves bannerIndex equal to the list
                // length and builds no further view.
                if (++bannerIndex < AdUnitIds.bannerUnitIds.length) {
                    loadBanner();
                }
            }
        });
        AdManager.placeBanner(oldBanner, bannerView, bannerHeight, bannerShown);
        bannerView.loadAd();
    }

    private void loadInterstitial() {
        if (interstitialIndex >= AdUnitIds.interstitialUnitIds.length) {
            // Clearing the field makes hasInterstitial false from now on, until init starts over.
            interstitialAd = null;
            return;
        }
        // A new object for each id, since a MaxInterstitialAd is made with its id.
        interstitialAd = new MaxInterstitialAd(AdUnitIds.interstitialUnitIds[interstitialIndex], AdManager.activity);
        interstitialAd.setListener(new Listener() {
            @Override
            public void onAdHidden(MaxAd ad) {
                Log.i(TAG, "interstitial closed at " + interstitialPlacement);
                // Reloads the same object, so the id that last loaded stays in use.
                interstitialAd.loadAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                DebugLog.logError(TAG, "interstitial failed: " + error.getMessage());
                interstitialIndex++;
                // Tries the next id; the listener that is called belongs to the object being
                // replaced.
                loadInterstitial();
            }
        });
        interstitialAd.loadAd();
    }

    private void loadRewarded() {
        if (rewardedIndex >= AdUnitIds.rewardedUnitIds.length) {
            // Clearing the field makes hasRewarded false and stops reloads in showRewarded.
            rewardedAd = null;
            return;
        }
        // Looked up by id, so each retry gets the object for the next id.
        rewardedAd = MaxRewardedAd.getInstance(AdUnitIds.rewardedUnitIds[rewardedIndex], AdManager.activity);
        // Each object gets a fresh RewardedListener, and all of them read and write the bridge's
        // shared fields.
        rewardedAd.setListener(new RewardedListener());
        rewardedAd.loadAd();
    }

    public void showBanner() {
        bannerShown = true;
        bannerView.setVisibility(View.VISIBLE);
    }

    public void hideBanner() {
        bannerShown = false;
        bannerView.setVisibility(View.GONE);
    }

    public int getBannerHeight() {
        return bannerShown ? bannerHeight : 0;
    }

    public boolean hasInterstitial(int placement) {
        // Needs both a live object and a loaded ad, since the object stays in place after it is
        // shown.
        return interstitialAd != null && interstitialAd.isReady();
    }

    public boolean hasRewarded() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    public void showInterstitial(String placement) {
        interstitialPlacement = placement;
        // Passes 0 because hasInterstitial does not read its argument.
        if (hasInterstitial(0)) {
            interstitialAd.showAd();
        }
    }

    /**
     * Reports onEvent when the shown ad paid its reward, onMessage when it did not or none was
     * loaded.
     */
    public void showRewarded(String placement) {
        rewardPlacement = placement;
        if (!hasRewarded()) {
            AdManager.callback.onMessage(rewardPlacement);
            // The object is null only once every rewarded id has failed; in that case no load is
            // retried.
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
            return;
        }
        // Cleared before each show, so a reward from an earlier display cannot pay this one.
        rewardEarned = false;
        rewardedAd.showAd();
    }

    /**
     * An inner class so it can update the bridge's reward fields and index; it adds reward and
     * close handling to Listener's empty defaults.
     */
    private class RewardedListener extends Listener implements MaxRewardedAdListener {
        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            // Only records the reward; the game hears of it when the ad is hidden.
            rewardEarned = true;
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (rewardEarned) {
                AdManager.callback.onEvent(rewardPlacement);
            } else {
                AdManager.callback.onMessage(rewardPlacement);
            }
            // Reloads the same object, so the id that last loaded stays in use.
            rewardedAd.loadAd();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            DebugLog.logError(TAG, "rewarded failed: " + error.getMessage());
            // Moves to the next id and replaces rewardedAd, or clears it after the last id.
            rewardedIndex++;
            loadRewarded();
        }
    }

    /**
     * Ignores the events that the bridge has no use for.
     */
    private static class Listener implements MaxAdViewAdListener {
        /**
         * One base class serves the view, interstitial and rewarded listeners because the banner
         * listener interface also carries the plain ad events; subclasses override only what they
         * use.
         */
        @Override
        public void onAdLoaded(MaxAd ad) {
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
        }
    }
}
