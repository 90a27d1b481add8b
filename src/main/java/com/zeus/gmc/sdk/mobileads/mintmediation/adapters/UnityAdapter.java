/*
 * Bridges the Unity Ads SDK into the mediation layer for interstitial and rewarded-video ads.
 * initSDKInternal commits mediation metadata, then starts the SDK with the app key and test-mode
 * flag, unless it is already initialized. It reports success or a mapped failure to the init
 * callback. Loading and showing for both formats go through the shared UnitySingleTon, keyed by
 * instance id. This adapter only asks the singleton for readiness and tells it to load or show.
 * The three code2Mint helpers turn Unity error enums into numeric mediation codes, and the privacy
 * setters write Unity MetaData keys.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.MetaData;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseAdsAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.InterstitialAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.RewardedVideoCallback;

import java.util.Map;

public class UnityAdapter extends BaseAdsAdapter {

    private static final String TAG = "UnityAdapter";

    /**
     * Every construction sets the adapter name on the shared singleton, so the name it holds comes
     * from the adapter built most recently.
     */
    public UnityAdapter() {
        UnitySingleTon.getInstance().setAdapterName(mAdapterName);
    }

    /**
     * INVALID_ARGUMENT maps to 133. Null and every other error map to 151.
     */
    static int initCode2Mint(UnityAds.UnityAdsInitializationError error) {
        if (error == null) {
            return 151;
        }
        switch (error) {
            case INVALID_ARGUMENT:
                return 133;
            default:
                return 151;
        }
    }

    /**
     * INVALID_ARGUMENT, NO_FILL and INITIALIZE_FAILED each have their own code: 211, 261 and 242.
     * Null and any other value fall back to 251. For example, NO_FILL returns 261.
     */
    static int loadCode2Mint(UnityAds.UnityAdsLoadError error) {
        if (error == null) {
            return 251;
        }
        switch (error) {
            case INVALID_ARGUMENT:
                return 211;
            case NO_FILL:
                return 261;
            case INITIALIZE_FAILED:
                return 242;
            default:
                return 251;
        }
    }

    /**
     * INVALID_ARGUMENT, NOT_READY and NOT_INITIALIZED map to 311, 341 and 342. Null or an unlisted
     * error gives 351.
     */
    static int showCode2Mint(UnityAds.UnityAdsShowError error) {
        if (error == null) {
            return 351;
        }
        switch (error) {
            case INVALID_ARGUMENT:
                return 311;
            case NOT_READY:
                return 341;
            case NOT_INITIALIZED:
                return 342;
            default:
                return 351;
        }
    }

    @Override
    public int getAdNetworkId() {
        return 4;
    }

    @Override
    public String getAdapterVersion() {
        return "4.9.2.1.9.12.0";
    }

    @Override
    public String getMediationVersion() {
        return UnityAds.getVersion();
    }

    @Override
    protected void initSDKInternal(Context context, Map<String, Object> infoMap, final CustomAdInitCallback callback)
            throws Exception {

        // When the SDK is already initialized, success is reported at once. No metadata is written
        // and initialize is not called a second time.
        if (UnityAds.isInitialized()) {
            callback.onAdapterInitSucceed(getAdNetworkId());
            return;
        }

        // The metadata is committed before initialize is called. The version written is the same
        // string getAdapterVersion returns, so the two must change together.
        MediationMetaData mediationMetaData = new MediationMetaData(context);
        mediationMetaData.setName("Mint");
        mediationMetaData.setVersion("4.9.2.1.9.12.0");
        mediationMetaData.commit();

        IUnityAdsInitializationListener listener = new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                log("onInitializationComplete");
                callback.onAdapterInitSucceed(getAdNetworkId());
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                log("onInitializationFailed error=" + error + " message=" + message);
                // The message text is "NAME" or "NAME,message", where NAME is the enum constant.
                // For example, INVALID_ARGUMENT with message "bad key" gives code 133 and text
                // "code=<ordinal>,message=INVALID_ARGUMENT,bad key". The "code" part holds the
                // enum's ordinal position.
                String msg = message == null ? error.name() : (error.name() + "," + message);
                callback.onAdapterInitFailed(getAdNetworkId(),
                        AdapterErrorBuilder.buildInitError("", mAdapterName, initCode2Mint(error), "code=" + error.ordinal() + ",message=" + msg));
            }
        };

        boolean testMode = isTestMode(infoMap);
        // The SDK is started with the application context, and the result arrives through the
        // listener above.
        UnityAds.initialize(context.getApplicationContext(), mAppKey, testMode, listener);
    }

    @Override
    public boolean isInterstitialAdAvailable(String instanceId) {
        // Both formats use the singleton's per-instance readiness.
        return UnitySingleTon.getInstance().isReady(instanceId);
    }

    @Override
    public boolean isRewardedVideoAvailable(String instanceId) {
        return UnitySingleTon.getInstance().isReady(instanceId);
    }

    @Override
    public boolean isSDKInitSucceed() {
        return UnityAds.isInitialized();
    }

    @Override
    public void loadInterstitialAd(Context context, String instanceId, Map<String, Object> infoMap, InterstitialAdCallback callback) {
        super.loadInterstitialAd(context, instanceId, infoMap, callback);

        // check returns an error message, or an empty one when the inputs pass. A non-empty
        // message ends the load with a check error.
        String msg = check(context, instanceId);
        if (!TextUtils.isEmpty(msg)) {
            if (callback != null) {
                callback.onInterstitialAdLoadFailed(
                        AdapterErrorBuilder.buildLoadCheckError("Interstitial",
                                mAdapterName,
                                msg
                        )
                );
            }
            return;
        }

        // A ready instance counts as loaded at once, unless infoMap marks this as a refresh load.
        // In that case the singleton is asked to load again with the refresh flag.
        boolean isLoadInRefresh = isRefreshAvailableInstance(infoMap);
        if (UnitySingleTon.getInstance().isReady(instanceId) && !isLoadInRefresh) {
            if (callback != null) {
                callback.onInterstitialAdLoadSuccess();
            }
            return;
        }
        UnitySingleTon.getInstance().load(instanceId, isLoadInRefresh, callback);
    }

    @Override
    public void loadRewardedVideo(Context context, String instanceId, Map<String, Object> infoMap, RewardedVideoCallback callback) {
        super.loadRewardedVideo(context, instanceId, infoMap, callback);

        String msg = check(context, instanceId);
        if (!TextUtils.isEmpty(msg)) {
            if (callback != null) {
                callback.onRewardedVideoLoadFailed(
                        AdapterErrorBuilder.buildLoadCheckError("Rewarded Video",
                                mAdapterName,
                                msg
                        )
                );
            }
            return;
        }

        boolean isLoadInRefresh = isRefreshAvailableInstance(infoMap);
        if (UnitySingleTon.getInstance().isReady(instanceId) && !isLoadInRefresh) {
            if (callback != null) {
                callback.onRewardedVideoLoadSuccess();
            }
            return;
        }
        // Same flow as the interstitial load, using rewarded-video callbacks.
        UnitySingleTon.getInstance().load(instanceId, isLoadInRefresh, callback);
    }

    @Override
    public void setAgeRestricted(Context context, boolean isAgeRestricted) {
        super.setAgeRestricted(context, isAgeRestricted);
        if (context != null) {
            MetaData coppaMeta = new MetaData(context);
            // Unity's flag is stated the other way round: passing isAgeRestricted true writes
            // privacy.useroveragelimit false.
            coppaMeta.set("privacy.useroveragelimit", !isAgeRestricted);
            coppaMeta.commit();
        }
    }

    @Override
    public void setGDPRConsent(Context context, boolean consent) {
        super.setGDPRConsent(context, consent);
        if (context != null) {
            MetaData metaData = new MetaData(context);
            // Consent is written as given. With a null context nothing is written to Unity.
            metaData.set("gdpr.consent", consent);
            metaData.commit();
        }
    }

    @Override
    public void setUSPrivacyLimit(Context context, boolean isLimit) {
        super.setUSPrivacyLimit(context, isLimit);
        if (context != null) {
            MetaData metaData = new MetaData(context);
            // The value is inverted: isLimit true writes privacy.consent false.
            metaData.set("privacy.consent", !isLimit);
            metaData.commit();
        }
    }

    @Override
    public void showInterstitialAd(Context context, String instanceId, InterstitialAdCallback callback) {
        super.showInterstitialAd(context, instanceId, callback);

        // A failed input check is reported as show error 311 with the check's message.
        String msg = check(context, instanceId);
        if (!TextUtils.isEmpty(msg)) {
            if (callback != null) {
                callback.onInterstitialAdShowFailed(
                        AdapterErrorBuilder.buildShowError("Interstitial",
                                mAdapterName,
                                311,
                                msg
                        )
                );
            }
            return;
        }

        // Even a ready instance needs an Activity from requireActivity. If there is none, or the
        // instance is not ready, the failure is reported as 341 with "No Ad Ready".
        if (UnitySingleTon.getInstance().isReady(instanceId)) {
            Activity resumeActivity = requireActivity(context);
            if (resumeActivity != null) {
                UnitySingleTon.getInstance().show(resumeActivity, instanceId, callback);
            }
            else if (callback != null) {
                callback.onInterstitialAdShowFailed(
                        AdapterErrorBuilder.buildShowError("Interstitial",
                                mAdapterName,
                                341,
                                "No Ad Ready"
                        )
                );
            }
        }
        else {
            if (callback != null) {
                callback.onInterstitialAdShowFailed(
                        AdapterErrorBuilder.buildShowError("Interstitial",
                                mAdapterName,
                                341,
                                "No Ad Ready"
                        )
                );
            }
        }

    }

    @Override
    public void showRewardedVideo(Context context, String instanceId, RewardedVideoCallback callback) {
        super.showRewardedVideo(context, instanceId, callback);

        String msg = check(context, instanceId);
        if (!TextUtils.isEmpty(msg)) {
            if (callback != null) {
                callback.onRewardedVideoAdShowFailed(
                        AdapterErrorBuilder.buildShowError("Rewarded Video",
                                mAdapterName,
                                311,
                                msg
                        )
                );
            }
            return;
        }

        // Same show flow as interstitials, using rewarded-video callbacks and the same 311 and 341
        // codes.
        if (UnitySingleTon.getInstance().isReady(instanceId)) {
            Activity resumeActivity = requireActivity(context);
            if (resumeActivity != null) {
                UnitySingleTon.getInstance().show(resumeActivity, instanceId, callback);
            }
            else if (callback != null) {
                callback.onRewardedVideoAdShowFailed(
                        AdapterErrorBuilder.buildShowError("Rewarded Video",
                                mAdapterName,
                                341,
                                "No Ad Ready"
                        )
                );
            }
        }
        else {
            if (callback != null) {
                callback.onRewardedVideoAdShowFailed(
                        AdapterErrorBuilder.buildShowError("Rewarded Video",
                                mAdapterName,
                                341,
                                "No Ad Ready"
                        )
                );
            }
        }

    }
}
