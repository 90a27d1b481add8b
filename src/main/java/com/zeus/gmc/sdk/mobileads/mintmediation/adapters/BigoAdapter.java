/*
 * Connects the Bigo ads SDK to the mediation layer for interstitial and rewarded video ads.
 * Initialization builds an AdConfig from test mode, the user's age and gender, static extra data
 * and a server-supplied host rule, then reports success once the SDK calls back. Each load sends a
 * slot request, which may carry a bid payload, and on success caches the ad by ad unit id and
 * marks it ready in mAdStatus, a map that both formats share. Show takes the cached ad out of its
 * map and attaches a listener that forwards SDK events to the mediation callback. That listener
 * clears the ready flag on impression or error and destroys the ad after close or error.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseAdsAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.InterstitialAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.RewardedVideoCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.ConsentOptions;
import sg.bigo.ads.api.Ad;
import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class BigoAdapter extends BaseAdsAdapter {

    /**
     * Key under which server extras carry a bid payload; BigoBanner reads the same key. A String
     * value found under it is passed to the request's withBid.
     */
    static final String PAY_LOAD = "pay_load";

    /**
     * Static, so one map serves every adapter instance. It is read only in initSDKInternal, so
     * setExtraData must run before initialization for its entries to reach the AdConfig.
     */
    private static Map<String, String> sUserExtraData;
    /**
     * Ready flag per ad unit id, shared by interstitial and rewarded units. A successful load sets
     * it TRUE; an impression, a show error or a detected interstitial expiry sets it FALSE.
     */
    private final Map<String, Boolean> mAdStatus = new ConcurrentHashMap<>();
    /**
     * Loaded rewarded ads waiting to be shown. showRewardedVideo removes the entry, so an ad in
     * this map can be handed to show only once.
     */
    private final Map<String, RewardVideoAd> mRewardVideoAds = new ConcurrentHashMap<>();
    /**
     * Loaded interstitials keyed by ad unit id; a later successful load for the same unit replaces
     * the entry. showInterstitialAd removes the entry, and the availability check removes expired
     * ones.
     */
    private final Map<String, InterstitialAd> mInterstitialAds = new ConcurrentHashMap<>();

    public static void setExtraData(Map<String, String> userExtraData) {
        sUserExtraData = userExtraData;
    }

    //errorcode转换
    public int bigoLoadCode2MintCode(int errorCode) {
        // Maps SDK load codes to mediation codes. 1001 and 1002 both give 211, 1003 gives 221 and
        // 1004 gives 261. Any other code, for example 9999, falls through to 251.
        if (errorCode == 1001 || errorCode == 1002) {
            return 211;
        }
        if (errorCode == 1003) {
            return 221;
        }
        if (errorCode == 1004) {
            return 261;
        }
        return 251;
    }

    @Override
    public void clearAdCache() {
        // Clears all three maps after the base cleanup, so every availability check returns false
        // until a new load succeeds.
        super.clearAdCache();
        mAdStatus.clear();
        mRewardVideoAds.clear();
        mInterstitialAds.clear();
    }

    @Override
    public int getAdNetworkId() {
        return 25;
    }

    @Override
    public String getAdapterVersion() {
        return "4.4.0.1.9.12.0";
    }

    @Override
    public String getMediationVersion() {
        return BigoAdSdk.getSDKVersionName();
    }

    @Override
    protected void initSDKInternal(Context context, Map<String, Object> serverExtras, final CustomAdInitCallback callback) throws Throwable {
        AdConfig.Builder builder = new AdConfig.Builder();
        // Test mode in the server extras turns on SDK debug mode; otherwise the builder keeps its
        // default.
        if (isTestMode(serverExtras)) {
            builder.setDebug(true);
        }

        // Age and gender are read from base-class fields and added only when known. A gender other
        // than "male" or "female", including null, sets no gender.
        if (mUserAge != null) {
            builder.setAge(mUserAge);
        }

        // Bigo 性别取值：2 男，1 女
        if ("male".equals(mUserGender)) {
            builder.setGender(2);
        } else if ("female".equals(mUserGender)) {
            builder.setGender(1);
        }

        if (sUserExtraData != null) {
            // An exception while copying the entries is printed and swallowed. Initialization then
            // goes on with whatever entries were already added.
            try {
                for (Map.Entry<String, String> entry : sUserExtraData.entrySet()) {
                    builder.addExtra(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Server extra "u" is forwarded as the host_rules extra only when it is a non-empty
        // String. Other types and empty text are ignored.
        if (serverExtras.containsKey("u")) {
            Object u = serverExtras.get("u");
            if (u instanceof String) {
                String hostRules = (String) u;
                if (!TextUtils.isEmpty(hostRules)) {
                    builder.addExtra("host_rules", hostRules);
                }
            }
        }

        // The app key becomes the SDK app id. The listener has only a success method, so the init
        // callback fires only through onInitialized.
        BigoAdSdk.initialize(context, builder.setAppId(mAppKey).build(), new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                log("BigoAdSdk onInitialized");
                if (callback != null) {
                    callback.onAdapterInitSucceed(getAdNetworkId());
                }
            }
        });
    }

    @Override
    public boolean isInterstitialAdAvailable(String s) {
        try {
            // Step one: the unit must be flagged TRUE. A null id or a missing or FALSE flag
            // returns false, and so does any exception caught below.
            boolean isCache = s != null && mAdStatus.containsKey(s) && Boolean.TRUE.equals(mAdStatus.get(s));
            if (!isCache) {
                return false;
            }

            // Step two: a missing or expired ad is dropped and its flag set FALSE, so the next
            // check already fails at step one.
            Ad interstitialAd = mInterstitialAds.get(s);
            if (interstitialAd == null || interstitialAd.isExpired()) {
                mInterstitialAds.remove(s);
                mAdStatus.put(s, Boolean.FALSE);
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isRewardedVideoAvailable(String s) {
        // Reads only the shared ready flag; unlike the interstitial check, it does not look at
        // mRewardVideoAds or at expiry.
        return s != null && mAdStatus.containsKey(s) && Boolean.TRUE.equals(mAdStatus.get(s));
    }

    @Override
    public boolean isSDKInitSucceed() {
        // Delegates to the SDK's own state, which becomes true once BigoAdSdk.initialize has
        // completed.
        return BigoAdSdk.isInitialized();
    }

    @Override
    public void loadInterstitialAd(Context context, final String adUnitId, Map<String, Object> serverExtras, final InterstitialAdCallback callback) {
        super.loadInterstitialAd(context, adUnitId, serverExtras, callback);

        // check returns an error message, or empty text when the input is valid. A non-empty
        // message fails the load through the callback before any request is built.
        String checkError = check(context, adUnitId);
        if (!TextUtils.isEmpty(checkError)) {
            if (callback != null) {
                callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadCheckError("Interstitial", mAdapterName, checkError));
            }
            return;
        }

        InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder().withSlotId(adUnitId);

        // Only a String payload becomes the bid; any other type is ignored. An empty string is
        // still passed on, because no emptiness test is made here.
        if (serverExtras != null && serverExtras.containsKey(PAY_LOAD)) {
            Object object = serverExtras.get(PAY_LOAD);
            if (object instanceof String) {
                builder.withBid((String) object);
            }
        }

        if (mUserAge != null) {
            builder.withAge(mUserAge);
        }

        if (mUserGender != null) {
            if ("male".equals(mUserGender)) {
                builder.withGender(2);
            } else if ("female".equals(mUserGender)) {
                builder.withGender(1);
            }
        }

        InterstitialAdRequest request = builder.build();

        InterstitialAdLoader.Builder loadBuilder = new InterstitialAdLoader.Builder();

        InterstitialAdLoader loader = loadBuilder.withAdLoadListener(new AdLoadListener<InterstitialAd>() {
            @Override
            public void onError(AdError adError) {
                log("onError: " + adError.getMessage());
                // The SDK error code and message go unchanged to the load error builder.
                int thirdCode = adError.getCode();
                String errorMsg = adError.getMessage();
                if (callback != null) {
                    callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadError("Interstitial", mAdapterName, thirdCode, errorMsg));
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                log("onAdLoaded: " + adUnitId);
                // The ad is stored and flagged before the success callback runs. A caller that
                // checks availability from inside that callback therefore already sees the ad.
                mInterstitialAds.put(adUnitId, interstitialAd);
                mAdStatus.put(adUnitId, Boolean.TRUE);
                if (callback != null) {
                    //回调，插屏广告加载成功
                    callback.onInterstitialAdLoadSuccess();
                }
            }
        }).build();

        loader.loadAd(request);
    }

    @Override
    public void loadRewardedVideo(Context context, final String adUnitId, Map<String, Object> serverExtras, final RewardedVideoCallback callback) {
        super.loadRewardedVideo(context, adUnitId, serverExtras, callback);

        // Follows the same steps as loadInterstitialAd: validation, optional bid payload, age and
        // gender. Only the request, loader and callback types differ.
        String checkError = check(context, adUnitId);
        if (!TextUtils.isEmpty(checkError)) {
            if (callback != null) {
                callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadCheckError("Rewarded Video", mAdapterName, checkError));
            }
            return;
        }

        RewardVideoAdRequest.Builder builder = new RewardVideoAdRequest.Builder().withSlotId(adUnitId);
        if (serverExtras != null && serverExtras.containsKey(PAY_LOAD)) {
            Object object = serverExtras.get(PAY_LOAD);
            if (object instanceof String) {
                builder.withBid((String) object);
            }
        }

        if (mUserAge != null) {
            builder.withAge(mUserAge);
        }

        if (mUserGender != null) {
            if ("male".equals(mUserGender)) {
                builder.withGender(2);
            } else if ("female".equals(mUserGender)) {
                builder.withGender(1);
            }
        }

        RewardVideoAdRequest request = builder.build();

        RewardVideoAdLoader.Builder loadBuilder = new RewardVideoAdLoader.Builder();

        RewardVideoAdLoader loader = loadBuilder.withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
            @Override
            public void onError(AdError adError) {
                log("onError: " + adError.getMessage());
                int thirdCode = adError.getCode();
                String errorMsg = adError.getMessage();
                if (callback != null) {
                    callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadError("Rewarded Video", mAdapterName, thirdCode, errorMsg));
                }
            }

            @Override
            public void onAdLoaded(RewardVideoAd rewardVideoAd) {
                log("onAdLoaded: " + adUnitId);
                // Cached and flagged before the success callback, for the same reason as in the
                // interstitial load.
                mRewardVideoAds.put(adUnitId, rewardVideoAd);
                mAdStatus.put(adUnitId, Boolean.TRUE);
                if (callback != null) {
                    //回调，激励视频广告加载成功
                    callback.onRewardedVideoLoadSuccess();
                }
            }
        }).build();
        loader.loadAd(request);
    }

    @Override
    public void setGDPRConsent(Context context, boolean gdprConsent) {
        super.setGDPRConsent(context, gdprConsent);
        // The GDPR consent value is passed straight to the SDK after the base class records it.
        BigoAdSdk.setUserConsent(context, ConsentOptions.GDPR, gdprConsent);
    }

    @Override
    public void setUSPrivacyLimit(Context context, boolean isLimit) {
        super.setUSPrivacyLimit(context, isLimit);
        // CCPA consent is the inverse of the limit flag: isLimit true sends consent false, and
        // false sends true.
        BigoAdSdk.setUserConsent(context, ConsentOptions.CCPA, !isLimit);
    }

    @Override
    public void setUserAge(Context context, int ageNum) {
        // Only records the age in the base class. It takes effect at the next init or load, since
        // those read mUserAge.
        super.setUserAge(context, ageNum);
    }

    @Override
    public void showInterstitialAd(Context context, String s, final InterstitialAdCallback callback) {
        super.showInterstitialAd(context, s, callback);

        final String adUnitId = s;

        String checkError = check(context, adUnitId);
        if (!TextUtils.isEmpty(checkError)) {
            if (callback != null) {
                callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName, checkError));
            }
            return;
        }

        // Removing the ad before showing it means a second show for the same unit, made before a
        // reload, finds null and fails. The ready flag stays TRUE until impression or error, but
        // isInterstitialAdAvailable then finds no cached ad and resets it.
        final InterstitialAd interstitialAd = mInterstitialAds.remove(adUnitId);
        if (interstitialAd != null) {

            // The listener is attached before show() is called, so every event from that show goes
            // through it.
            interstitialAd.setAdInteractionListener(new AdInteractionListener() {
                @Override
                public void onAdImpression() {
                    log("onAdImpression");
                    // The impression marks the unit as used. The success callback carries the
                    // price only when the SDK returns an AdBid for this ad.
                    mAdStatus.put(adUnitId, Boolean.FALSE);
                    if (callback != null) {
                        //回调，插屏广告展示成功，有竞价信息时带上价格
                        AdBid bid = interstitialAd.getBid();
                        if (bid == null) {
                            callback.onInterstitialAdShowSuccess();
                        } else {
                            callback.onInterstitialAdShowSuccess(bid.getPrice());
                        }
                    }
                }

                @Override
                public void onAdClosed() {
                    log("onAdClosed");
                    if (callback != null) {
                        //回调，插屏广告关闭
                        callback.onInterstitialAdClosed();
                    }
                    // The ad is destroyed after the closed callback has run. This listener holds
                    // the only reference kept here, because the ad left the map when show began.
                    interstitialAd.destroy();

                }

                @Override
                public void onAdClicked() {
                    log("onAdClicked");
                    if (callback != null) {
                        //回调，插屏广告点击
                        callback.onInterstitialAdClick();
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    log("onAdError: " + adError);
                    // A show error also clears the flag and destroys the ad, so the unit needs a
                    // fresh load before it can be shown again.
                    mAdStatus.put(adUnitId, Boolean.FALSE);
                    if (callback != null) {
                        //回调，插屏广告展示失败
                        callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName, adError.getCode(), adError.getMessage()));
                    }
                    interstitialAd.destroy();
                }

                @Override
                public void onAdOpened() {
                    //Unnecessary
                }
            });
            // Ad will be shown here.
            interstitialAd.show();
        } else {
            if (callback != null) {
                // Reached when nothing was loaded for this unit, or when the ad was already taken
                // by an earlier show or dropped as expired.
                callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName, "interstitialAd is null"));
            }
        }
    }

    @Override
    public void showRewardedVideo(Context context, String s, final RewardedVideoCallback callback) {
        super.showRewardedVideo(context, s, callback);

        final String adUnitId = s;

        String checkError = check(context, adUnitId);
        if (!TextUtils.isEmpty(checkError)) {
            if (callback != null) {
                callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName, checkError));
            }
            return;
        }

        // Removed before showing, as in showInterstitialAd, so a repeated show before a reload
        // fails with "rewardVideoAd is null".
        final RewardVideoAd rewardVideoAd = mRewardVideoAds.remove(adUnitId);
        if (rewardVideoAd != null) {

            rewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
                @Override
                public void onAdImpression() {
                    log("onAdImpression");
                    // The impression reports show success first, with the bid price when one
                    // exists, and then reports that the video started.
                    mAdStatus.put(adUnitId, Boolean.FALSE);
                    if (callback != null) {
                        //回调，激励视频广告展示成功，有竞价信息时带上价格
                        AdBid bid = rewardVideoAd.getBid();
                        if (bid != null) {
                            callback.onRewardedVideoAdShowSuccess(bid.getPrice());
                        } else {
                            callback.onRewardedVideoAdShowSuccess();
                        }
                        callback.onRewardedVideoAdStarted();
                    }
                }

                @Override
                public void onAdRewarded() {
                    log("onAdRewarded");
                    if (callback != null) {
                        //回调，激励视频广告播放完成(满足奖励条件)
                        callback.onRewardedVideoAdRewarded();
                    }
                }

                @Override
                public void onAdClosed() {
                    log("onAdClosed");
                    if (callback != null) {
                        //回调，激励视频广告播放完成
                        callback.onRewardedVideoAdEnded();
                        //回调，激励视频广告关闭
                        callback.onRewardedVideoAdClosed();
                    }
                    // On close, the callback hears ended and then closed, and only after both is
                    // the ad destroyed.
                    rewardVideoAd.destroy();
                }

                @Override
                public void onAdClicked() {
                    log("onAdClicked");
                    if (callback != null) {
                        //回调，激励视频广告点击
                        callback.onRewardedVideoAdClicked();
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    log("onAdError: " + adError);
                    // A show error clears the flag, reports the SDK code and message, and destroys
                    // the ad, so the unit must be loaded again.
                    mAdStatus.put(adUnitId, Boolean.FALSE);
                    if (callback != null) {
                        //回调，激励视频广告展示失败
                        callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName, adError.getCode(), adError.getMessage()));
                    }
                    rewardVideoAd.destroy();
                }

                @Override
                public void onAdOpened() {
                    //Unnecessary
                }
            });

            // Ad will be shown here.
            rewardVideoAd.show();

        } else {
            if (callback != null) {
                callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName, "rewardVideoAd is null"));
            }
        }
    }
}
