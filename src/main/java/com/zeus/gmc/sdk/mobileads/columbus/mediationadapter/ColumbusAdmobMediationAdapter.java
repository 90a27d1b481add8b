package com.zeus.gmc.sdk.mobileads.columbus.mediationadapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.zeus.gmc.sdk.mobileads.columbus.a_2;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * AdMob mediation adapter for the Columbus ad network (banner, interstitial, rewarded and rewarded interstitial).
 */
public class ColumbusAdmobMediationAdapter extends Adapter {

    /**
     * Adapter error code.
     */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    /**
     * Adapter error message.
     */
    public static final String ERROR_MESSAGE_INVALID_REQUEST = "Invalid request";

    /**
     * Server-parameter key whose value is a JSON string carrying app_id and placement_id, e.g.
     * {"app_id":"A","placement_id":"P"}.
     */
    public static final String ARG_KEY_PARAMETER = "parameter";

    public static final String ARG_APP_ID = "app_id";
    public static final String ARG_PLACEMENT_ID = "placement_id";

    public static final String TAG = "ColumbusAdmobAdapter";

    /**
     * Static, so openLog() switches logging on for every adapter instance at once. It is false
     * until openLog() is called, so nothing is logged before that.
     */
    private static boolean sIsLogOpen;

    /**
     * Handler bound to the main looper. SDK initialization and every ad load are posted through
     * it.
     */
    private final Handler mMainHandler;

    /**
     * These sub-adapters are created and used only inside runnables posted to mMainHandler, so
     * they are touched only on the main thread.
     */
    private ColumbusAdmobBannerAdapter mBanner;
    private ColumbusAdmobInterstitialAdapter mInterstitial;
    private ColumbusAdmobRewardedAdapter mRewardedVideo;
    /**
     * Kept apart from mRewardedVideo because the rewarded adapter destroys its previous ad on each
     * load. Sharing one instance would let a rewarded-interstitial load destroy a loaded rewarded
     * video.
     */
    private ColumbusAdmobRewardedAdapter mRewardedInterstitial;

    public ColumbusAdmobMediationAdapter() {
        mMainHandler = new Handler(Looper.getMainLooper());
        log("constructor");
    }

    /**
     * A null message is logged as the text "null" rather than passed to android.util.Log.
     */
    static void log(String msg) {
        if (sIsLogOpen) {
            Log.v(TAG, msg == null ? "null" : msg);
        }
    }

    static void logE(String msg) {
        if (sIsLogOpen) {
            Log.e(TAG, msg == null ? "null" : msg);
        }
    }

    static void logW(String msg) {
        if (sIsLogOpen) {
            Log.w(TAG, msg == null ? "null" : msg);
        }
    }

    /**
     * Turns on adapter logging and the Columbus SDK debug mode.
     */
    public static void openLog() {
        // The flag is set before log() so that this "openLog" call is itself logged.
        sIsLogOpen = true;
        AdGlobalSdk.setDebugOn(true);
        log("openLog");
    }

    /**
     * Parse Columbus AppId And Secret from ad configuration sever parameter.
     *
     * @param serverParameters ad configuration sever parameter
     * @return the app id, or null if it is missing or cannot be parsed
     */
    @Nullable
    static String parseAppIdFromParameter(Bundle serverParameters) {
        // A null bundle, an empty parameter, malformed JSON or a missing app_id key all yield
        // null. A missing key throws JSONException, which is caught here.
        if (serverParameters != null) {
            String configMsg = serverParameters.getString(ARG_KEY_PARAMETER);
            if (TextUtils.isEmpty(configMsg)) {
                return null;
            }
            try {
                JSONObject obj = new JSONObject(configMsg);
                String appId = obj.getString(ARG_APP_ID);
                return appId;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Parse Columbus placementId from ad configuration sever parameter.
     *
     * @param serverParameters ad configuration sever parameter
     * @return the placement id, or null if it is missing or cannot be parsed
     */
    @Nullable
    static String parsePlacementId(Bundle serverParameters) {
        // Same rules as parseAppIdFromParameter: any missing or unparsable input yields null.
        if (serverParameters != null) {
            String configMsg = serverParameters.getString(ARG_KEY_PARAMETER);
            if (TextUtils.isEmpty(configMsg)) {
                return null;
            }
            try {
                JSONObject obj = new JSONObject(configMsg);
                String placementId = obj.getString(ARG_PLACEMENT_ID);
                return placementId;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    private void initSdkWithConfig(@NonNull final MediationAdConfiguration mediationAdConfiguration) {
        // appId may be null here and is passed on unchanged.
        String appId = parseAppIdFromParameter(mediationAdConfiguration.getServerParameters());
        // No completion callback is given on this path; the caller goes straight on to load.
        ColumbusAdmobAdapterInitHelper.initialize(mediationAdConfiguration.getContext(), null, appId);
    }

    /**
     * Returns the version of the ad network SDK.
     *
     * @return the VersionInfo object containing the version information of the ad network SDK. You may
     * return {@code getAdapterVersion()} if the adapter and the ad network SDK versions match.
     */
    @NonNull
    @Override
    public VersionInfo getSDKVersionInfo() {
        String version = null;
        try {
            // The SDK version is held in a private static field of the SDK class.
            Class<?> clz = a_2.class;
            Field field = clz.getDeclaredField("f");
            field.setAccessible(true);
            version = (String) field.get(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Used when the field is absent, unreadable or null.
        if (version == null) {
            version = "1.0.0";
        }
        return parseVersion(version);
    }

    /**
     * Returns the version of the ad adapter. To gauge the versions that your adapter was tested
     * with, see the <a href=
     * "https://developers.google.com/admob/android/mediation#list_of_third-party_rereleases_for_mobile_ads_sdk">list
     * of third-party ad network releases</a>.
     *
     * @return VersionInfo object containing the version information of the ad adapter.
     */
    @NonNull
    @Override
    public VersionInfo getVersionInfo() {
        // parseVersion drops the "-SNAPSHOT" suffix and folds the fourth part into patch, giving
        // 22.5.1.
        String adaptersVersion = "22.5.0.1-SNAPSHOT";
        return parseVersion(adaptersVersion);
    }

    VersionInfo parseVersion(@NonNull String version) {
        if (version.contains("-")) {
            version = version.split("-")[0];
        }
        int[] result = new int[3];
        String[] versionSplit = version.split("\\.");
        for (int i = 0; i < versionSplit.length; ++i) {
            if (i >= result.length) {
                result[2] = result[2] * 100 + Integer.parseInt(versionSplit[i]);
            } else {
                result[i] = Integer.parseInt(versionSplit[i]);
            }
        }
        return new VersionInfo(result[0], result[1], result[2]);
    }

    /**
     * Initializes the Ad SDK.
     *
     * @param context
     * @param initializationCompleteCallback Callback for reporting initialization status. To be called
     *                                       by the adapter upon initialization completion of all mediation configurations.
     * @param mediationConfigurations        List of mediation configurations associated with the adapter.
     */
    @Override
    public void initialize(
            @NonNull Context context,
            @NonNull InitializationCompleteCallback initializationCompleteCallback,
            @NonNull List<MediationConfiguration> mediationConfigurations) {
        // Collect all the configurations for the Columbus SDK and initialize it with them.
        Set<String> appIdSet = new HashSet<>();
        // Configurations without a parsable app id are skipped. Repeated ids collapse in the set.
        for (MediationConfiguration adConfiguration : mediationConfigurations) {
            Bundle serverParameters = adConfiguration.getServerParameters();
            String appId = parseAppIdFromParameter(serverParameters);
            if (appId != null) {
                appIdSet.add(appId);
            }
        }

        int appIdCount = appIdSet.size();
        // Initialization goes ahead only when exactly one distinct app id was found. Zero ids or
        // several different ids log an error and report the failure to the callback.
        if (appIdCount != 1) {
            logE("ColumbusAdmobMediationAdapter: init failed appIdCount=" + appIdCount);
            initializationCompleteCallback.onInitializationFailed("init failed appIdCount=" + appIdCount);
            return;
        }

        final String appIdAndSecret = appIdSet.iterator().next();
        // The SDK is initialized on the main thread, in order with the loads posted to the same
        // handler.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ColumbusAdmobAdapterInitHelper.initialize(context, initializationCompleteCallback, appIdAndSecret);
            }
        });
    }


    /**
     * Loads Banner ad.
     */
    @Override
    public void loadBannerAd(@NonNull final MediationBannerAdConfiguration cfg, @NonNull final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        // The load runs on the main thread, which ColumbusAdmobRewardedAdapter.loadRewardedAd
        // requires through @MainThread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {

                // If initialize() did not set the SDK up, initialization is tried here with this
                // ad's own app id.
                if (!ColumbusAdmobAdapterInitHelper.isInitialized()) {
                    initSdkWithConfig(cfg);
                }

                // One sub-adapter per format is created lazily and reused for later loads.
                if (mBanner == null) {
                    mBanner = new ColumbusAdmobBannerAdapter();
                }

                mBanner.loadBannerAd(cfg, callback);
            }
        });

    }

    /**
     * Loads Interstitial ad.
     */
    @Override
    public void loadInterstitialAd(@NonNull final MediationInterstitialAdConfiguration cfg, @NonNull final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (!ColumbusAdmobAdapterInitHelper.isInitialized()) {
                    initSdkWithConfig(cfg);
                }

                if (mInterstitial == null) {
                    mInterstitial = new ColumbusAdmobInterstitialAdapter();
                }

                mInterstitial.loadInterstitialAd(cfg, callback);
            }
        });

    }

    @Override
    public void loadRewardedAd(@NonNull final MediationRewardedAdConfiguration cfg, @NonNull final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!ColumbusAdmobAdapterInitHelper.isInitialized()) {
                    initSdkWithConfig(cfg);
                }

                if (mRewardedVideo == null) {
                    mRewardedVideo = new ColumbusAdmobRewardedAdapter();
                }

                mRewardedVideo.loadRewardedAd(cfg, callback);
            }
        });
    }

    @Override
    public void loadRewardedInterstitialAd(@NonNull final MediationRewardedAdConfiguration cfg, @NonNull final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (!ColumbusAdmobAdapterInitHelper.isInitialized()) {
                    initSdkWithConfig(cfg);
                }

                if (mRewardedInterstitial == null) {
                    mRewardedInterstitial = new ColumbusAdmobRewardedAdapter();
                }

                mRewardedInterstitial.loadRewardedAd(cfg, callback);
            }
        });
    }
}
