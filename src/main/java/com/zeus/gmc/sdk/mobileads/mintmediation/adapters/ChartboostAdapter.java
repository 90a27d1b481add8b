/*
 * Connects the mediation framework's interstitial and rewarded-video requests to the Chartboost
 * SDK. Initialization splits the "AppKey" parameter into an app id and an app signature and starts
 * the SDK, then reports success or failure through the init callback. Each real load records the
 * caller's callback in a map keyed by ad unit, marks that unit as awaiting a load result, builds a
 * new Chartboost ad object and calls cache(). The SDK's callbacks then look up the stored callback
 * to report load, show, click, reward and close. Only one interstitial and one rewarded object are
 * held at a time, so the availability and show methods act on whichever was created last.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.CCPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseAdsAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.InterstitialAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.RewardedVideoCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

public class ChartboostAdapter extends BaseAdsAdapter {
    private final static String TAG = "ChartboostAdapter";
    private final static String PAY_LOAD = "pay_load";

    /**
     * Interstitial created by the latest real load; null until the first load, and replaced (not
     * reused) on each later one.
     */
    private Interstitial interstitial = null;
    private Rewarded rewarded = null;
    /**
     * Ad unit ids still waiting for their first load result. The queue allows duplicates and
     * remove() drops one occurrence, so two loads of unit "A" add "A" twice and both of the next
     * two onAdLoaded calls for "A" get reported.
     */
    private final ConcurrentLinkedQueue<String> mIsLoadTriggerIds = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<String> mRvLoadTriggerIds = new ConcurrentLinkedQueue<>();
    /**
     * Latest callback per ad unit; load and show both overwrite the entry, so SDK events go to the
     * most recent caller, and entries are never removed here.
     */
    private final ConcurrentMap<String, RewardedVideoCallback> mRvCallbacks = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, InterstitialAdCallback> mIsCallbacks = new ConcurrentHashMap<>();

    @Override
    protected void initSDKInternal(final Context context, Map<String, Object> parameter, final CustomAdInitCallback customAdInitCallback) throws Exception {
        // The key must look like "appId#signature", for example "abc#xyz" gives id "abc" and
        // signature "xyz"; a key with no "#" throws ArrayIndexOutOfBoundsException out of this
        // method, and a missing key throws NullPointerException.
        String appKey = (String) parameter.get("AppKey");
        String[] appKeys = appKey.split("#");
        String appId = appKeys[0];
        String appSignature = appKeys[1];

        // The SDK invokes this lambda once start-up completes; a null StartError is the only
        // success signal.
        Chartboost.startWithAppId(context, appId, appSignature, (StartError error) -> {
            if (error == null) {
                log("ChartboostAdapter - initSuccess");
                customAdInitCallback.onAdapterInitSucceed(getAdNetworkId());
            } else {
                log("ChartboostAdapter - initFailure");
                // The error is built with an empty code string and a fixed message, so the SDK's
                // StartError details are not passed on.
                customAdInitCallback.onAdapterInitFailed(getAdNetworkId(), AdapterErrorBuilder.buildInitError("", mAdapterName, "ChartboostAdapter - initFailure"));
            }
        });
    }

    @Override
    public int getAdNetworkId() {
        // Fixed network id that the init callbacks use to identify this adapter to the mediation
        // layer.
        return 12;
    }

    @Override
    public String getAdapterVersion() {
        return "9.6.0.1.9.12.0";
    }

    @Override
    public String getMediationVersion() {
        return Chartboost.getSDKVersion();
    }

    @Override
    public boolean isInterstitialAdAvailable(String location) {
        // The location argument is ignored; the answer comes from the cached state of the last
        // created interstitial, whichever ad unit it was loaded for.
        if (interstitial == null) {
            return false;
        }
        return interstitial.isCached();
    }

    @Override
    public boolean isRewardedVideoAvailable(String location) {
        if (rewarded == null) {
            return false;
        }
        return rewarded.isCached();
    }

    @Override
    public void loadInterstitialAd(final Context context, final String adUnitId, Map<String, Object> parameter, final InterstitialAdCallback interstitialAdCallback) {
        super.loadInterstitialAd(context, adUnitId, parameter, interstitialAdCallback);
        // An empty result from check means the inputs passed; any other text is treated as the
        // error message reported in the final else branch.
        String errorMsg = check(context, adUnitId);
        if (TextUtils.isEmpty(errorMsg)) {
            // If an ad is already cached and the parameters do not ask for a refreshed instance,
            // success is reported at once with no new request; this test does not compare the
            // cached ad's unit with adUnitId.
            if (interstitial != null && interstitial.isCached() && !isRefreshAvailableInstance(parameter)) {
                if (interstitialAdCallback != null) {
                    interstitialAdCallback.onInterstitialAdLoadSuccess();
                }
                return;
            }
            // The pending id and the callback are stored before cache() is called, so a load
            // result that arrives right away still finds both.
            mIsLoadTriggerIds.add(adUnitId);
            if (interstitialAdCallback != null) {
                mIsCallbacks.put(adUnitId, interstitialAdCallback);
            }
            // Creating a new object drops the previous one; each SDK callback object captures its
            // own adUnitId, so events are still routed by unit through the maps.
            interstitial = new Interstitial(adUnitId, new InterstitialCallback() {
                @Override
                public void onAdShown(@NonNull ShowEvent showEvent, @Nullable ShowError showError) {
                    log("ChartboostAdapter - didDisplayInterstitial location=" + adUnitId);
                    InterstitialAdCallback callback = mIsCallbacks.get(adUnitId);
                    // A non-null ShowError turns the shown event into a show failure with code
                    // 351; otherwise it counts as a successful show.
                    if (callback != null && showError != null) {
                        callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName, 351, showError.toString()));
                    } else if (callback != null) {
                        callback.onInterstitialAdShowSuccess();
                    }
                }

                @Override
                public void onAdDismiss(@NonNull DismissEvent dismissEvent) {
                    log("ChartboostAdapter - didDismissInterstitial location=" + adUnitId);
                    InterstitialAdCallback callback = mIsCallbacks.get(adUnitId);
                    if (callback != null) {
                        callback.onInterstitialAdClosed();
                    }
                }

                @Override
                public void onImpressionRecorded(@NonNull ImpressionEvent impressionEvent) {

                }

                @Override
                public void onAdLoaded(@NonNull CacheEvent cacheEvent, @Nullable CacheError cacheError) {
                    if (cacheError == null) {
                        log("ChartboostAdapter - didCacheInterstitial location=" + adUnitId);
                        InterstitialAdCallback callback = mIsCallbacks.get(adUnitId);
                        // A load result is forwarded only while the unit is pending, and the id is
                        // removed afterwards, so later cache events for the same unit are not
                        // reported as load results.
                        if (callback != null && mIsLoadTriggerIds.contains(adUnitId)) {
                            callback.onInterstitialAdLoadSuccess();
                            mIsLoadTriggerIds.remove(adUnitId);
                        }
                    } else {
                        log("ChartboostAdapter - didFailToLoadInterstitial location=" + adUnitId + " error=" + cacheError);
                        InterstitialAdCallback callback = mIsCallbacks.get(adUnitId);
                        String errorMessage = cacheError.toString();
                        if (callback != null && mIsLoadTriggerIds.contains(adUnitId)) {
                            // The SDK error is converted to a framework code by error2Mint, and
                            // its text is kept as the message.
                            callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadError("Interstitial", mAdapterName, error2Mint(cacheError), errorMessage));
                            mIsLoadTriggerIds.remove(adUnitId);
                        }
                    }

                }

                @Override
                public void onAdRequestedToShow(@NonNull ShowEvent showEvent) {

                }

                @Override
                public void onAdClicked(@NonNull ClickEvent clickEvent, @Nullable ClickError clickError) {
                    log("ChartboostAdapter - didClickInterstitial location=" + adUnitId);
                    InterstitialAdCallback callback = mIsCallbacks.get(adUnitId);
                    if (callback != null) {
                        callback.onInterstitialAdClick();
                    }
                }
            }, null);
            // cache() starts an asynchronous request; its outcome arrives only through onAdLoaded
            // above.
            interstitial.cache();
        } else if (interstitialAdCallback != null) {
            interstitialAdCallback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadCheckError("Interstitial", mAdapterName, errorMsg));
        }
    }

    @Override
    public void loadRewardedVideo(final Context context, final String adUnitId, Map<String, Object> parameter, final RewardedVideoCallback rewardedVideoCallback) {
        super.loadRewardedVideo(context, adUnitId, parameter, rewardedVideoCallback);
        String errorMsg = check(context, adUnitId);
        if (TextUtils.isEmpty(errorMsg)) {
            // Same shortcut as the interstitial path: a cached rewarded ad without a refresh
            // request answers success immediately.
            if (rewarded != null && rewarded.isCached() && !isRefreshAvailableInstance(parameter)) {
                if (rewardedVideoCallback != null) {
                    rewardedVideoCallback.onRewardedVideoLoadSuccess();
                }
                return;
            }
            // Registered before cache() for the same reason as in loadInterstitialAd.
            mRvLoadTriggerIds.add(adUnitId);
            if (rewardedVideoCallback != null) {
                mRvCallbacks.put(adUnitId, rewardedVideoCallback);
            }

            rewarded = new Rewarded(adUnitId, new RewardedCallback() {
                @Override
                public void onAdShown(@NonNull ShowEvent showEvent, @Nullable ShowError showError) {
                    log("ChartboostAdapter - didDisplayRewardedVideo location=" + adUnitId);
                    RewardedVideoCallback callback = mRvCallbacks.get(adUnitId);
                    if (callback != null && showError != null) {
                        callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName, 351, showError.toString()));
                    } else if (callback != null) {
                        // Show success is followed straight away by video start, since the SDK
                        // gives no separate start event.
                        callback.onRewardedVideoAdShowSuccess();
                        callback.onRewardedVideoAdStarted();
                    }
                }

                @Override
                public void onRewardEarned(@NonNull RewardEvent rewardEvent) {
                    log("ChartboostAdapter - didCompleteRewardedVideo location=" + adUnitId + " reward=" + rewardEvent.getReward());
                    RewardedVideoCallback callback = mRvCallbacks.get(adUnitId);
                    if (callback != null) {
                        // Both ended and rewarded fire from the reward event, in that order, so
                        // the framework sees completion before the reward.
                        callback.onRewardedVideoAdEnded();
                        callback.onRewardedVideoAdRewarded();
                    }
                }

                @Override
                public void onAdDismiss(@NonNull DismissEvent dismissEvent) {
                    log("ChartboostAdapter - didDismissRewardedVideo location=" + adUnitId);
                    RewardedVideoCallback callback = mRvCallbacks.get(adUnitId);
                    if (callback != null) {
                        callback.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onImpressionRecorded(@NonNull ImpressionEvent impressionEvent) {

                }

                @Override
                public void onAdLoaded(@NonNull CacheEvent cacheEvent, @Nullable CacheError cacheError) {
                    if (cacheError == null) {
                        log("ChartboostAdapter - didCacheRewardedVideo location=" + adUnitId);
                        RewardedVideoCallback callback = mRvCallbacks.get(adUnitId);
                        if (callback != null && mRvLoadTriggerIds.contains(adUnitId)) {
                            callback.onRewardedVideoLoadSuccess();
                            mRvLoadTriggerIds.remove(adUnitId);
                        }
                    } else {
                        log("ChartboostAdapter - didFailToLoadRewardedVideo location=" + adUnitId + " error=" + cacheError);
                        RewardedVideoCallback callback = mRvCallbacks.get(adUnitId);
                        String errorMessage = cacheError.toString();
                        if (callback != null && mRvLoadTriggerIds.contains(adUnitId)) {
                            // The rewarded load error uses the same code mapping as the
                            // interstitial path.
                            callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadError("Rewarded Video", mAdapterName, error2Mint(cacheError), errorMessage));
                            mRvLoadTriggerIds.remove(adUnitId);
                        }
                    }
                }

                @Override
                public void onAdRequestedToShow(@NonNull ShowEvent showEvent) {

                }

                @Override
                public void onAdClicked(@NonNull ClickEvent clickEvent, @Nullable ClickError clickError) {
                    log("ChartboostAdapter - didClickRewardedVideo location=" + adUnitId);
                    RewardedVideoCallback callback = mRvCallbacks.get(adUnitId);
                    if (callback != null) {
                        callback.onRewardedVideoAdClicked();
                    }
                }
            }, null);
            // Starts the asynchronous rewarded request; the result comes back through onAdLoaded.
            rewarded.cache();
        } else if (rewardedVideoCallback != null) {
            rewardedVideoCallback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadCheckError("Rewarded Video", mAdapterName, errorMsg));
        }
    }

    @Override
    public void setGDPRConsent(Context context, boolean consent) {
        super.setGDPRConsent(context, consent);
        // With a null context, only the base class records the choice and the SDK is not told.
        if (context != null) {
            if (consent) {
                // Consent maps to behavioral data use; refusal maps to non-behavioral.
                Chartboost.addDataUseConsent(context, new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL));
            } else {
                Chartboost.addDataUseConsent(context, new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL));
            }
        }
    }

    @Override
    public void setUSPrivacyLimit(Context context, boolean isLimit) {
        super.setUSPrivacyLimit(context, isLimit);
        if (context != null) {
            // The opt-out value is built first but sent only when isLimit is true; otherwise an
            // opt-in value is sent instead.
            CCPA ccpa = new CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE);
            if (isLimit) {
                Chartboost.addDataUseConsent(context, ccpa);
            } else {
                Chartboost.addDataUseConsent(context, new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE));
            }
        }
    }

    @Override
    public void showInterstitialAd(Context context, String adUnitId, InterstitialAdCallback interstitialAdCallback) {
        super.showInterstitialAd(context, adUnitId, interstitialAdCallback);
        String errorMsg = check(context, adUnitId);
        if (TextUtils.isEmpty(errorMsg)) {
            // The stored interstitial is shown whatever adUnitId is passed; the id only selects
            // which callback entry gets replaced.
            if (interstitial != null && interstitial.isCached()) {
                if (interstitialAdCallback != null) {
                    // Replacing the entry sends this show's events to the caller passed here, not
                    // the one given at load time.
                    mIsCallbacks.put(adUnitId, interstitialAdCallback);
                }
                interstitial.show();
            } else if (interstitialAdCallback != null) {
                // Code 341 means nothing is cached to show, and code 311 below means the input
                // check failed.
                interstitialAdCallback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName, 341, "No Ad Ready"));
            }
        } else if (interstitialAdCallback != null) {
            interstitialAdCallback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName, 311, errorMsg));
        }
    }

    @Override
    public void showRewardedVideo(Context context, String adUnitId, RewardedVideoCallback rewardedVideoCallback) {
        String errorMsg = check(context, adUnitId);
        if (TextUtils.isEmpty(errorMsg)) {
            // Works like showInterstitialAd: the last created rewarded ad is shown, and the
            // callback for adUnitId is replaced first.
            if (rewarded != null && rewarded.isCached()) {
                if (rewardedVideoCallback != null) {
                    mRvCallbacks.put(adUnitId, rewardedVideoCallback);
                }
                rewarded.show();
            } else if (rewardedVideoCallback != null) {
                rewardedVideoCallback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName, 341, "No Ad Ready"));
            }
        } else if (rewardedVideoCallback != null) {
            rewardedVideoCallback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName, 311, errorMsg));
        }
    }

    /**
     * Maps a cache error to a framework load-error code: null gives 251, INTERNET_UNAVAILABLE or
     * NETWORK_FAILURE give 221, SESSION_NOT_STARTED gives 242, NO_AD_FOUND gives 261, and any
     * other code falls back to 251, so an unknown error and a null one get the same code.
     */
    static int error2Mint(CacheError error) {
        if (error == null) {
            return 251;
        }
        switch (error.getCode()) {
            case INTERNET_UNAVAILABLE:
            case NETWORK_FAILURE:
                return 221;
            case SESSION_NOT_STARTED:
                return 242;
            case NO_AD_FOUND:
                return 261;
            default:
                return 251;
        }
    }
}
