/*
 * Loads and shows three AdMob formats for AdManager: a banner view that AdManager places, one
 * interstitial and one rewarded ad. Each is held in static fields that its callbacks share. init
 * must run first, on AdManager.activity, because every other method uses the view and indices it
 * sets up. A failed load bumps that format's index and retries with the next id. A shown
 * full-screen ad is taken out of its field at once, and a fresh load starts when it is dismissed.
 * Rewarded results go back through AdManager.callback.
 */
package app.admob;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads.AdManager;
import app.ads.AdUnitIds;
import app.ads.DebugLog;

/**
 * AdMob behind AdManager: a bottom banner, one interstitial and one rewarded ad. Each format takes
 * the ad unit ids of its AdUnitIds list in turn, moving on after a failed load until the list ends.
 */
public abstract class AdMobBridge {
    private static final String TAG = "AdMobBridge";

    private static AdView bannerView;
    /**
     * Pixel height of the AdSize.BANNER slot, measured once in init and reported only while
     * bannerShown is true.
     */
    private static int bannerHeight;
    /**
     * Passed to each replacement view through placeBanner, so a retry keeps the visibility the
     * game last asked for.
     */
    private static boolean bannerShown;
    /**
     * Position in AdUnitIds.bannerUnitIds of the id that the current view loads.
     */
    private static int bannerIndex;

    /**
     * Null until a load succeeds, and null again from the moment the ad is shown, so
     * hasInterstitial is false while one is on screen.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Moves only forward on failure; a success leaves it where it is, so reloads after dismissal
     * reuse the id that last worked. Once it reaches the list length, loadInterstitial does
     * nothing until init resets it.
     */
    private static int interstitialIndex;
    /**
     * Read only by the close log line.
     */
    private static String interstitialPlacement;

    private static RewardedAd rewardedAd;
    private static int rewardedIndex;
    private static String rewardPlacement;
    /**
     * Set by the reward listener during display and read when the ad is dismissed.
     */
    private static boolean rewardEarned;

    public static void init() {
        MobileAds.initialize(AdManager.activity);
        // Starting every index at 0 makes a repeated init try each list again from its first id.
        bannerIndex = 0;
        interstitialIndex = 0;
        rewardedIndex = 0;
        interstitialAd = null;
        rewardedAd = null;
        bannerShown = false;
        // Depends on the activity's display density, so it is measured here rather than fixed.
        bannerHeight = AdSize.BANNER.getHeightInPixels(AdManager.activity);
        loadBanner();
        loadInterstitial();
        loadRewarded();
    }

    /**
     * An AdView keeps the ad unit id it was given, so each id gets a view of its own.
     */
    private static void loadBanner() {
        // Kept so AdManager.placeBanner can swap it for the new view; on the first call it is
        // null.
        AdView oldBanner = bannerView;
        bannerView = new AdView(AdManager.activity);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(AdUnitIds.bannerUnitIds[bannerIndex]);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                DebugLog.logError(TAG, "banner failed: " + error.getMessage());
                // Pre-increment: with three ids, failures on 0 and 1 build views for ids 1 and 2,
                // and a failure on 2 makes bannerIndex 3 and stops, leaving the last failed view
                // in place.
                if (++bannerIndex < AdUnitIds.bannerUnitIds.length) {
                    loadBanner();
                }
            }
        });
        // Handed over with the last requested visibility before the load starts, so a view built
        // by a retry shows or hides as the previous one did.
        AdManager.placeBanner(oldBanner, bannerView, bannerHeight, bannerShown);
        bannerView.loadAd(new AdRequest.Builder().build());
    }

    private static void loadInterstitial() {
        // Ends the retry chain: with an empty list, or after every id has failed, no request is
        // made and interstitialAd stays null.
        if (interstitialIndex >= AdUnitIds.interstitialUnitIds.length) {
            return;
        }
        InterstitialAd.load(AdManager.activity, AdUnitIds.interstitialUnitIds[interstitialIndex],
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // A retry chain therefore stops at the first id that loads.
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        DebugLog.logError(TAG, "interstitial failed: " + error.getMessage());
                        // Advances past the failed id and tries the next one through the same
                        // method; later reloads start from this index.
                        interstitialIndex++;
                        loadInterstitial();
                    }
                });
    }

    private static void loadRewarded() {
        if (rewardedIndex >= AdUnitIds.rewardedUnitIds.length) {
            return;
        }
        RewardedAd.load(AdManager.activity, AdUnitIds.rewardedUnitIds[rewardedIndex],
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        DebugLog.logError(TAG, "rewarded failed: " + error.getMessage());
                        rewardedIndex++;
                        loadRewarded();
                    }
                });
    }

    public static void showBanner(int placement) {
        bannerShown = true;
        bannerView.setVisibility(View.VISIBLE);
    }

    public static void hideBanner() {
        bannerShown = false;
        bannerView.setVisibility(View.GONE);
    }

    public static int getBannerHeight() {
        return bannerShown ? bannerHeight : 0;
    }

    public static boolean hasInterstitial(int placement) {
        return interstitialAd != null;
    }

    public static boolean hasRewarded() {
        return rewardedAd != null;
    }

    public static void showInterstitial(String placement) {
        // Stored before the null check, so the close log names the placement of the call that
        // showed the ad.
        interstitialPlacement = placement;
        if (interstitialAd == null) {
            return;
        }
        // Taking the ad out of the field before showing makes it one-shot: hasInterstitial turns
        // false at once, and a second call during display does nothing.
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.i(TAG, "interstitial closed at " + interstitialPlacement);
                // The reload uses the current interstitialIndex, which is the id that last loaded.
                loadInterstitial();
            }
        });
        ad.show(AdManager.activity);
    }

    /**
     * Reports onEvent when the shown ad paid its reward, onMessage when it did not or none was
     * loaded.
     */
    public static void showRewarded(String placement) {
        rewardPlacement = placement;
        // With nothing loaded, the game is told at once through onMessage and a load is tried
        // again; once the id list is exhausted, loadRewarded returns without a request.
        if (rewardedAd == null) {
            AdManager.callback.onMessage(rewardPlacement);
            loadRewarded();
            return;
        }
        RewardedAd ad = rewardedAd;
        rewardedAd = null;
        // Cleared before each show, so a reward from an earlier ad cannot pay this one.
        rewardEarned = false;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (rewardEarned) {
                    AdManager.callback.onEvent(rewardPlacement);
                } else {
                    AdManager.callback.onMessage(rewardPlacement);
                }
                loadRewarded();
            }
        });
        // The reward listener only sets the flag; the verdict is delivered on dismissal, after the
        // user has closed the ad.
        ad.show(AdManager.activity, reward -> rewardEarned = true);
    }
}
