/*
 * Serves Amazon interstitial ads to the mediation layer and supplies the Amazon load-error mapping
 * that the banner also uses. Each instance key gets one AmazonIsAdImpl in mIsAdCache, reused
 * across loads, and the latest load callback for that key in mIsCallbacks. A load runs in two
 * stages: a DTBAdRequest bid whose onSuccess creates a DTBAdInterstitial and fetches it with the
 * bid info, after which onAdLoaded marks the ad available. Showing removes the impl from the
 * cache, so availability ends and the next load builds a new impl; forwarded SDK events go through
 * the callback stored at load time.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdLoader;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;
import com.amazon.device.ads.b0;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseAdsAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.InterstitialAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ContextProvider;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AmazonAdapter extends BaseAdsAdapter {

    /**
     * One ad object per instance key; entries are added on load and removed on show.
     */
    private final ConcurrentHashMap<String, AmazonIsAdImpl> mIsAdCache = new ConcurrentHashMap<>();
    /**
     * Latest load callback per key; a later load for the same key replaces it, and the click,
     * close and impression events of a shown ad also go to it.
     */
    private final ConcurrentHashMap<String, InterstitialAdCallback> mIsCallbacks = new ConcurrentHashMap<>();

    @Override
    public String getAdapterVersion() {
        return "9.8.6.1.9.12.0";
    }

    @Override
    public int getAdNetworkId() {
        return 22;
    }

    @Override
    protected void initSDKInternal(Context context, Map<String, Object> globalExtra, CustomAdInitCallback callback) throws Exception {
        // An SDK that is already initialized reports success at once without registering again.
        if (AdRegistration.isInitialized()) {
            callback.onAdapterInitSucceed(getAdNetworkId());
            return;
        }

        // Registers with the app key; success is reported straight after, without waiting for any
        // SDK signal.
        AdRegistration.getInstance(mAppKey, context);
        boolean isTest = isTestMode(globalExtra);
        if (isTest) {
            AdRegistration.enableTesting(true);
            AdRegistration.enableLogging(true);
        }
        callback.onAdapterInitSucceed(getAdNetworkId());
    }


    @Override
    public String getMediationVersion() {
        return AdRegistration.getVersion();
    }

    @Override
    public boolean isInterstitialAdAvailable(String instancesKey) {
        AmazonIsAdImpl amazonIsAd = mIsAdCache.get(instancesKey);
        if (amazonIsAd == null) {
            return false;
        }

        // True only between onAdLoaded and the next load, a failure, or the show that removes the
        // entry.
        return amazonIsAd.isAvailable;
    }

    @Override
    public boolean isSDKInitSucceed()   {
        return AdRegistration.isInitialized();
    }

    @Override
    public void loadInterstitialAd(Context context, String instancesKey, Map<String, Object> taskLocalExtra, InterstitialAdCallback callback) {
        // An empty check result means the context and key passed; otherwise the text becomes the
        // load-check error.
        String checkError = check(context, instancesKey);
        if (TextUtils.isEmpty(checkError)) {
            AmazonIsAdImpl amazonIsAd = mIsAdCache.get(instancesKey);
            if (amazonIsAd == null) {
                amazonIsAd = new AmazonIsAdImpl(instancesKey);
                mIsAdCache.put(instancesKey, amazonIsAd);
            }

            // The callback is stored before the load starts, so every SDK callback for this key
            // can find it.
            mIsCallbacks.put(instancesKey, callback);
            amazonIsAd.loadAd(instancesKey);
        } else {
            callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadCheckError("Interstitial",
                    mAdapterName, checkError));
        }
    }

    @Override
    public void showInterstitialAd(Context context, String instancesKey, InterstitialAdCallback callback) {
        // Removing here makes the ad single-use: even a failed show leaves no cached entry, so
        // isInterstitialAdAvailable returns false afterwards.
        AmazonIsAdImpl amazonIsAd = mIsAdCache.remove(instancesKey);
        if (amazonIsAd == null || amazonIsAd.mAd == null) {
            callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial",
                    mAdapterName, 351, "Can't find amazon ad"));
            return;
        }

        Activity activity = requireActivity(context);
        if (activity == null || activity.isFinishing()) {
            callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial",
                    mAdapterName, 351, "Activity not available"));
            return;
        }

        // A false result means there was no ad, or an exception occurred while swapping the
        // context or showing. Success is reported later by onImpressionFired through the stored
        // load callback; the callback given here only receives failures.
        boolean result = amazonIsAd.showAd(activity);
        if (!result) {
            callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial",
                    mAdapterName, 351, "Show Unknown Internal Error"));
        }
    }

    private class AmazonIsAdImpl implements DTBAdCallback, DTBAdInterstitialListener {

        private DTBAdLoader mLoader;
        private DTBAdInterstitial mAd;

        private final String mAdUnitId;
        /**
         * Set by onAdLoaded; cleared by a new load, onAdFailed and onFailure.
         */
        private boolean isAvailable;

        private AmazonIsAdImpl(String instancesKey) {
            this.mAdUnitId = instancesKey;
        }

        /**
         * Starts the bid stage, using the instance key as the slot of the interstitial size. Each
         * call replaces the loader and clears availability.
         */
        void loadAd(String instancesKey) {
            mLoader = new DTBAdRequest();
            mLoader.setSizes(new DTBAdSize.DTBInterstitialAdSize(instancesKey));
            mLoader.loadAd(this);
            isAvailable = false;
        }

        @Override
        public void onAdClicked(View view) {
            log("onAdClicked");
            InterstitialAdCallback callback = mIsCallbacks.get(mAdUnitId);
            if (callback == null) {
                return;
            }

            callback.onInterstitialAdClick();
        }

        @Override
        public void onAdClosed(View view) {
            log("onAdClosed");
            InterstitialAdCallback callback = mIsCallbacks.get(mAdUnitId);
            if (callback == null) {
                return;
            }

            callback.onInterstitialAdClosed();
        }

        @Override
        public void onAdFailed(View view) {
            // Failure of the fetch stage after a successful bid, reported with the generic code
            // 251.
            log("onAdFailed");
            isAvailable = false;
            InterstitialAdCallback callback = mIsCallbacks.get(mAdUnitId);
            if (callback == null) {
                return;
            }

            callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadError("Interstitial",
                    mAdapterName, 251, "Load Unknown Internal Error"));
        }

        @Override
        public void onAdLeftApplication(View view) {
            log("onAdLeftApplication");
        }

        @Override
        public void onAdLoaded(View view) {
            log("onAdLoaded");
            isAvailable = true;

            InterstitialAdCallback callback = mIsCallbacks.get(mAdUnitId);
            if (callback == null) {
                return;
            }

            callback.onInterstitialAdLoadSuccess();
        }

        @Override
        public void onAdOpen(View view) {
            log("onAdOpen");
        }

        @Override
        public void onFailure(AdError adError) {
            // Failure of the bid stage; the SDK code is translated by loadCode2Mint.
            log("onFailure");
            isAvailable = false;

            InterstitialAdCallback callback = mIsCallbacks.get(mAdUnitId);
            if (callback == null) {
                return;
            }

            int error = loadCode2Mint(adError);

            callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadError("Interstitial",
                    mAdapterName, error, adError.getMessage()));
        }

        @Override
        public void onImpressionFired(View view) {
            log("onImpressionFired");

            InterstitialAdCallback callback = mIsCallbacks.get(mAdUnitId);
            if (callback == null) {
                return;
            }

            callback.onInterstitialAdShowSuccess();
        }

        @Override
        public void onSuccess(DTBAdResponse dtbAdResponse) {
            log("onSuccess");
            // Second stage: the bid info from the response feeds a new interstitial built on the
            // application context, with this object as listener so that onAdLoaded or onAdFailed
            // follows. onSuccess itself reports nothing to the mediation layer.
            String bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
            mAd = new DTBAdInterstitial(ContextProvider.INSTANCE.getContext(),this);
            mAd.fetchAd(bidInfo);
        }

        @Override
        public void onVideoCompleted(View view) {
            b0.a(this, view);
        }

        boolean showAd(final Activity activity) {
            // The ad keeps its own Context; swap in the activity while showing, then restore it
            try {
                if (mAd != null) {

                    Context fieldContext = null;
                    Field mTargetField = null;
                    // Only fields declared on the ad's own runtime class are searched, not
                    // inherited ones. The first field whose value is a Context is swapped and
                    // remembered; if none is found, the ad is shown with its context unchanged.
                    Field[] declaredFields = mAd.getClass().getDeclaredFields();
                    for (Field field : declaredFields) {
                        if (field == null) {
                            continue;
                        }
                        field.setAccessible(true);
                        Object o = field.get(mAd);
                        if (o instanceof Context) {
                            mTargetField = field;
                            fieldContext = (Context)o;
                            field.set(mAd, activity);
                            break;
                        }
                    }

                    mAd.show();

                    if (mTargetField != null) {
                        // Puts the original Context back, so the field no longer holds the
                        // activity once show returns.
                        mTargetField.set(mAd, fieldContext);
                    }

                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }

    /**
     * Maps an Amazon load error to a mediation code: NO_FILL gives 261, NETWORK_TIMEOUT or
     * NETWORK_ERROR give 221, and anything else stays 251. For example, a timeout returns 221.
     */
    static int loadCode2Mint(AdError adError) {
        int error = 251;
        if (AdError.ErrorCode.NO_FILL == adError.getCode()) {
            error = 261;
        } else if ((AdError.ErrorCode.NETWORK_TIMEOUT == adError.getCode())
                || (AdError.ErrorCode.NETWORK_ERROR == adError.getCode())) {
            error = 221;
        }
        return error;
    }

}
