/*
 * Connects the PAG ad SDK to the mediation layer for interstitial and rewarded video ads. Static
 * setters hold app-wide settings: the icon and multi-process flag are read when initSDKInternal
 * builds a PAGConfig, while the bidding flag and rewarded extras are read on each load. Each load
 * posts a request to the UI thread, caches the loaded ad per slot id in a static synchronized map,
 * and attaches an interaction callback that forwards events to the mediation callback. Each show
 * takes the cached ad out of its map and displays it, so every load serves at most one show. SDK
 * error codes are translated through initCode2Mint and loadCode2Mint.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseAdsAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.InterstitialAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.RewardedVideoCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.HandlerUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PangleAdapter extends BaseAdsAdapter {

    /**
     * Json key for the app icon res id
     */
    private final  String         KEY_APP_ICON_RES = "AppIcon";
    /**
     * Json key for the app name
     */
    private final  String         KEY_APP_NAME     = "AppName";
    /**
     * The KEY being used in bid request
     */
    static final   String         PAY_LOAD         = "pay_load";
    /**
     * Icon resource set through setAppIconResId; while null, initSDKInternal falls back to the
     * "AppIcon" init extra.
     */
    private static Integer        sAppIconResId;
    /**
     * Passed to supportMultiProcess at init, so it only takes effect if set before initSDKInternal
     * runs.
     */
    private static boolean        sIsMultipleProcessApp;
    /**
     * Loaded rewarded ads keyed by slot id, static so every adapter instance shares one cache; an
     * entry lives from a successful load until the next show on that slot.
     */
    private static final Map<String, PAGRewardedAd> sRewardedAds
            = Collections.synchronizedMap(new HashMap<>());
    /**
     * Interstitial counterpart of sRewardedAds, with the same lifetime from load to show.
     */
    private static final Map<String, PAGInterstitialAd> sInterstitialAds
            = Collections.synchronizedMap(new HashMap<>());
    /**
     * Held by reference and read afresh on every rewarded load, so a later setter call affects
     * only later requests.
     */
    private static       Map<String, Object>        sRewardedVideoExtra;

    /**
     * Read by the rewarded load and by PangleBanner before they apply a bid payload; the
     * interstitial load does not read it.
     */
    static boolean sBidEnabled = false;

    /**
     * Builds the SDK config; the three Boolean flags are tri-state, where null leaves the SDK
     * default untouched and true/false become 1/0.
     */
    private static PAGConfig buildNewConfig(String appid, boolean isDebug, Boolean GDPR,
                                            Boolean USPrivacyLimit, Boolean isChild,
                                            boolean isMultiProcess, Integer resId) {
        PAGConfig.Builder builder = new PAGConfig.Builder()
                .appId(appid)
                .debugLog(isDebug);
        if (GDPR != null) {
            builder.setGDPRConsent(GDPR ? 1 : 0);
        }
        if (USPrivacyLimit != null) {
            builder.setDoNotSell(USPrivacyLimit ? 1 : 0);
        }
        if (isChild != null) {
            builder.setChildDirected(isChild ? 1 : 0);
        }
        if (resId != null) {
            builder.appIcon(resId);
        }
        // Always applied, unlike the nullable settings above, so an unset flag passes false.
        builder.supportMultiProcess(isMultiProcess);
        return builder.build();
    }

    /**
     * Returns null until setAppIconResId has been called.
     */
    public static Integer getAppIconResId() {
        return sAppIconResId;
    }

    // Maps Pangle init error codes to mediation error codes
    static int initCode2Mint(int code) {
        // -3 and the listed 4xxxx codes share one result, while -2 and 50001 each get their own;
        // any unlisted code falls to 151. For example 40025 gives 133 here, yet loadCode2Mint puts
        // it in its 245 group.
        switch (code) {
            case -3:
            case 40001:
            case 40004:
            case 40005:
            case 40006:
            case 40009:
            case 40016:
            case 40018:
            case 40019:
            case 40021:
            case 40025:
            case 40026:
            case 40034:
                return 133;
            case -2:
                return 121;
            case 50001:
                return 131;
            default:
                return 151;
        }
    }

    // Maps Pangle load error codes to mediation error codes
    static int loadCode2Mint(int code) {
        // Besides load failures, this table also translates show failures from the interaction
        // callbacks and banner load errors. For example 20001 gives 241, and an unlisted code such
        // as 12345 gives the default 251.
        switch (code) {
            case -3:
            case 40001:
            case 40004:
            case 40005:
            case 40006:
            case 40009:
            case 40016:
            case 40018:
            case 40019:
            case 40021:
            case 40026:
            case 40034:
                return 211;
            case -2:
                return 221;
            case 20001:
                return 241;
            case 40007:
            case 40022:
            case 40024:
            case 40025:
            case 40029:
                return 245;
            case 50001:
                return 231;
            default:
                return 251;
        }
    }

    /**
     * Must be called before initSDKInternal, because the value is only read when the config is
     * built.
     */
    public static void setAppIconResId(int appIconResId) {
        sAppIconResId = appIconResId;
    }

    /**
     * Takes effect on the next rewarded or banner load, because each load checks the flag when it
     * builds its request.
     */
    public static void setBidEnabled(boolean enabled) {
        sBidEnabled = enabled;
    }

    /**
     * Like the icon, this only matters if set before initSDKInternal runs.
     */
    public static void setMultipleProcess(boolean enabled) {
        sIsMultipleProcessApp = enabled;
    }

    public static void setRewardedVideoRequestExtraInfo(Map<String, Object> extraInfo) {
        sRewardedVideoExtra = extraInfo;
    }

    @Override
    public int getAdNetworkId() {
        return 13;
    }

    @Override
    public String getAdapterVersion() {
        return "5.6.0.3.1.9.12.0";
    }

    /**
     * Reports the linked SDK's own version, not the adapter version string.
     */
    @Override
    public String getMediationVersion() {
        return PAGSdk.getSDKVersion();
    }

    @Override
    protected void initSDKInternal(Context context, Map<String, Object> extras,
                                   CustomAdInitCallback callback) throws Throwable {
        // Config building and init run inside a posted Runnable, so this method returns before
        // init finishes and the result arrives only through callback.
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A value set through setAppIconResId wins over the "AppIcon" extra.
                Integer resId = sAppIconResId;
                if (resId == null && extras.containsKey(KEY_APP_ICON_RES)) {
                    try {
                        // The cast and the parse share one try, so a non-String or non-numeric
                        // extra leaves resId null and no icon is set, rather than failing init.
                        resId = Integer.parseInt((String) extras.get(KEY_APP_ICON_RES));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                PAGConfig config = buildNewConfig(mAppKey, isTestMode(extras),
                        mUserConsent, mUSPrivacyLimit, mAgeRestricted, sIsMultipleProcessApp, resId);

                PAGSdk.init(context, config, new PAGSdk.PAGInitCallback() {
                    @Override
                    public void success() {
                        callback.onAdapterInitSucceed(getAdNetworkId());
                    }

                    @Override
                    public void fail(int i, String s) {
                        // The failure message keeps the raw SDK code; for example fail(-2, "x")
                        // reports code 121 with "code=-2,msg=x".
                        callback.onAdapterInitFailed(getAdNetworkId(),
                                AdapterErrorBuilder.buildInitError(null,
                                        mAdapterName,
                                        initCode2Mint(i), "code=" + i + ",msg=" + s));
                    }
                });
            }
        });
    }

    /**
     * True only between a successful load and the next show for this slot, since show removes the
     * entry.
     */
    @Override
    public boolean isInterstitialAdAvailable(String slotId) {
        return sInterstitialAds.get(slotId) != null;
    }

    @Override
    public boolean isRewardedVideoAvailable(String slotId) {
        return sRewardedAds.get(slotId) != null;
    }

    @Override
    public boolean isSDKInitSucceed() {
        return PAGSdk.isInitSuccess();
    }

    @Override
    public void loadInterstitialAd(Context context, String slotId, Map<String, Object> extraInfo,
                                   final InterstitialAdCallback callback) {
        // An ad already cached for the slot is reported as loaded without a new request, so repeat
        // loads do not replace it.
        if (isInterstitialAdAvailable(slotId)) {
            if (callback != null) {
                callback.onInterstitialAdLoadSuccess();
            }
            return;
        }
        final PAGInterstitialRequest request = new PAGInterstitialRequest();
        // The bid payload is set only when present and non-empty; unlike the rewarded and banner
        // loads, this path does not consult sBidEnabled.
        if (extraInfo != null && extraInfo.containsKey(PAY_LOAD)) {
            String aps = (String) extraInfo.get(PAY_LOAD);
            if (!TextUtils.isEmpty(aps)) {
                request.setAdString(aps);
            }
        }
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PAGInterstitialAd.loadAd(slotId, request, new PAGInterstitialAdLoadListener() {
                    @Override
                    public void onError(int status, String message) {
                        callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadError(
                                "Interstitial", mAdapterName,
                                loadCode2Mint(status), "code=" + status + ",msg=" + message));
                    }

                    @Override
                    public void onAdLoaded(PAGInterstitialAd ad) {
                        // The interaction callback is attached before the ad is cached and success
                        // is reported, so any later show already forwards click, show and close
                        // events.
                        ad.setAdInteractionCallback(new PGInterstitialAdCallback(callback));
                        sInterstitialAds.put(slotId, ad);
                        callback.onInterstitialAdLoadSuccess();
                    }
                });
            }
        });
    }

    @Override
    public void loadRewardedVideo(Context context, String slotId,
                                  Map<String, Object> extraInfo,
                                  final RewardedVideoCallback callback) {
        if (isRewardedVideoAvailable(slotId)) {
            if (callback != null) {
                callback.onRewardedVideoLoadSuccess();
            }
            return;
        }

        PAGRewardedRequest request = new PAGRewardedRequest();
        // The static field is read once into a local, so the request sees one consistent value
        // even if the setter runs concurrently.
        Map<String, Object> rewardedVideoExtra = sRewardedVideoExtra;
        if (rewardedVideoExtra != null) {
            request.setExtraInfo(rewardedVideoExtra);
        }
        // The payload applies only when bidding is enabled and the string is non-empty; otherwise
        // the request goes out without an ad string.
        if (sBidEnabled && extraInfo != null && extraInfo.containsKey(PAY_LOAD)) {
            String aps = (String) extraInfo.get(PAY_LOAD);
            if (!TextUtils.isEmpty(aps)) {
                request.setAdString(aps);
            }
        }
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PAGRewardedAd.loadAd(slotId, request, new PAGRewardedAdLoadListener() {
                    @Override
                    public void onError(int status, String message) {
                        callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadError(
                                "Rewarded Video", mAdapterName,
                                loadCode2Mint(status), "code=" + status + ",msg=" + message));
                    }

                    @Override
                    public void onAdLoaded(PAGRewardedAd ad) {
                        ad.setAdInteractionCallback(new PGRewardedAdCallback(callback));
                        sRewardedAds.put(slotId, ad);
                        callback.onRewardedVideoLoadSuccess();
                    }
                });
            }
        });
    }

    @Override
    public void setGDPRConsent(Context context, boolean agreed) {
        super.setGDPRConsent(context, agreed);
    }

    @Override
    public void setUSPrivacyLimit(Context context, boolean agreed) {
        super.setUSPrivacyLimit(context, agreed);
    }

    @Override
    public void showInterstitialAd(Context context, final String slotId,
                                   final InterstitialAdCallback callback) {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing the ad before showing makes it single-use: a second show on the same
                // slot without a reload finds nothing and reports not ready.
                PAGInterstitialAd interstitialAd = sInterstitialAds.remove(slotId);
                if (interstitialAd == null) {
                    if (callback != null) {
                        // With no cached ad, the failure is reported through the callback with
                        // code 331, and nothing is shown.
                        callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError(
                                "Interstitial", mAdapterName,
                                331,
                                "Interstitial ad is not ready"));
                    }
                    return;
                }
                // Display needs an Activity, which requireActivity derives from the given context.
                interstitialAd.show(requireActivity(context));
            }
        });
    }

    @Override
    public void showRewardedVideo(Context context, final String slotId,
                                  final RewardedVideoCallback callback) {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PAGRewardedAd rewardedAd = sRewardedAds.remove(slotId);
                if (rewardedAd == null) {
                    if (callback != null) {
                        callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError(
                                "Rewarded Video", mAdapterName,
                                331,
                                "Rewarded video ad is not ready"));
                    }
                    return;
                }
                rewardedAd.show(requireActivity(context));
            }
        });
    }

    /**
     * Inner rather than static, so failures can be tagged with the outer adapter's mAdapterName;
     * every event is dropped when the mediation callback is null.
     */
    private class PGInterstitialAdCallback extends PAGInterstitialAdInteractionCallback {

        private final InterstitialAdCallback callback;

        private PGInterstitialAdCallback(InterstitialAdCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdClicked() {
            if (callback != null) {
                callback.onInterstitialAdClick();
            }
        }

        @Override
        public void onAdDismissed() {
            if (callback != null) {
                callback.onInterstitialAdClosed();
            }
        }

        @Override
        public void onAdShowed() {
            if (callback != null) {
                callback.onInterstitialAdShowSuccess();
            }
        }

        @Override
        public void onAdShowFailed(@NonNull PAGErrorModel error) {
            if (callback != null) {
                callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError(
                        "Interstitial", mAdapterName, loadCode2Mint(error.getErrorCode()), error.getErrorMessage()));
            }
        }
    }

    private class PGRewardedAdCallback extends PAGRewardedAdInteractionCallback {

        private final RewardedVideoCallback callback;

        private PGRewardedAdCallback(RewardedVideoCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdClicked() {
            if (callback != null) {
                callback.onRewardedVideoAdClicked();
            }
        }

        @Override
        public void onAdDismissed() {
            if (callback != null) {
                callback.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onAdShowed() {
            if (callback != null) {
                callback.onRewardedVideoAdShowSuccess();
            }
        }

        @Override
        public void onAdShowFailed(@NonNull PAGErrorModel error) {
            if (callback != null) {
                callback.onRewardedVideoAdShowFailed((AdapterErrorBuilder.buildShowError(
                        "Rewarded Video", mAdapterName, loadCode2Mint(error.getErrorCode()), error.getErrorMessage())));
            }
        }

        /**
         * The reward item's contents are not forwarded; the mediation callback only learns that a
         * reward was earned.
         */
        @Override
        public void onUserEarnedReward(PAGRewardItem item) {
            if (callback != null) {
                callback.onRewardedVideoAdRewarded();
            }
        }

        @Override
        public void onUserEarnedRewardFail(@NonNull PAGErrorModel error) {

        }
    }
}
