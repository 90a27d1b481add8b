/*
 * Loads a Columbus rewarded video ad for AdMob mediation and relays its events back to AdMob.
 * loadRewardedAd checks that the SDK is initialized and that a placement id and context are
 * present, replaces any earlier ad, then attaches a listener holding a MediationRewardedAd wrapper
 * around the new ad. When the SDK reports a load, the listener hands that wrapper to AdMob's load
 * callback and keeps the event callback it returns. Later completion, click, impression and close
 * events are forwarded through that callback only once it exists, and showing always runs on the
 * main thread.
 */
package com.zeus.gmc.sdk.mobileads.columbus.mediationadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.videoads.RewardedVideoAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.videoads.RewardedVideoAdListener;

public class ColumbusAdmobRewardedAdapter {

    /**
     * Domain set on every AdError this class reports, both its own request failures and errors
     * passed on from the SDK.
     */
    private static final String ERROR_DOMAIN = "com.zeus.gmc.sdk.mobileads.columbus.mediationadapter.ColumbusAdmobRewardedAdapter";

    /**
     * Holds only the ad from the latest load on this adapter instance.
     */
    private RewardedVideoAd mRewardedAd;

    @MainThread
    void loadRewardedAd(@NonNull MediationRewardedAdConfiguration cfg, @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        ColumbusAdmobMediationAdapter.log("load rewarded");

        // If initialization has still not happened, for example because no app id could be parsed,
        // the request fails with ERROR_CODE_INVALID_REQUEST and nothing is loaded.
        if (!ColumbusAdmobAdapterInitHelper.isInitialized()) {
            ColumbusAdmobMediationAdapter.logE("load rewarded failed, Columbus SDK is not initialized");
            callback.onFailure(new com.google.android.gms.ads.AdError(ColumbusAdmobMediationAdapter.ERROR_CODE_INVALID_REQUEST, ColumbusAdmobMediationAdapter.ERROR_MESSAGE_INVALID_REQUEST, ERROR_DOMAIN));
            return;
        }

        // The placement id is read from the JSON string under the "parameter" server key. It is
        // null when that key or the field is missing or the JSON does not parse, and a null or
        // empty id fails the request.
        String adUnitId = ColumbusAdmobMediationAdapter.parsePlacementId(cfg.getServerParameters());
        if (TextUtils.isEmpty(adUnitId)) {
            ColumbusAdmobMediationAdapter.logE("load rewarded failed, ad unit id is null");
            callback.onFailure(new com.google.android.gms.ads.AdError(ColumbusAdmobMediationAdapter.ERROR_CODE_INVALID_REQUEST, ColumbusAdmobMediationAdapter.ERROR_MESSAGE_INVALID_REQUEST, ERROR_DOMAIN));
            return;
        }

        Context context = cfg.getContext();
        if (context == null) {
            ColumbusAdmobMediationAdapter.logE("load rewarded failed, context is null");
            callback.onFailure(new com.google.android.gms.ads.AdError(ColumbusAdmobMediationAdapter.ERROR_CODE_INVALID_REQUEST, ColumbusAdmobMediationAdapter.ERROR_MESSAGE_INVALID_REQUEST, ERROR_DOMAIN));
            return;
        }

        // The previous ad is destroyed before a new one is created, so a repeated load never
        // leaves two ads held by this adapter.
        if (mRewardedAd != null) {
            mRewardedAd.destroy();
            mRewardedAd = null;
        }

        mRewardedAd = new RewardedVideoAd(context, adUnitId);

        // The wrapper is built before loading so the listener can pass this same object to
        // onSuccess when the ad arrives.
        ColumbusAdMobMediationRewardedAd mediationRewardedAd = new ColumbusAdMobMediationRewardedAd(mRewardedAd);

        ColumbusRewardedAdListener listener = new ColumbusRewardedAdListener(mediationRewardedAd, callback);
        // The listener must be attached before loadAd so that load success or failure is not
        // missed.
        mRewardedAd.setAdListener(listener);

        mRewardedAd.loadAd();
    }

    /**
     * Columbus 广告适配器-激励-Admob Mediation Ad.
     */
    private static class ColumbusAdMobMediationRewardedAd implements MediationRewardedAd {

        @NonNull
        private final RewardedVideoAd mRewardedAd;

        private ColumbusAdMobMediationRewardedAd(@NonNull RewardedVideoAd ad) {
            this.mRewardedAd = ad;
        }

        @Override
        public void showAd(@NonNull Context context) {
            // When already on the main looper, the ad is shown directly; from any other thread the
            // show call is posted to a main-thread Handler.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                mRewardedAd.show();
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRewardedAd.show();
                    }
                });
            }
        }
    }

    /**
     * Columbus 广告适配器-激励-Admob Mediation Ad Interaction Listener
     */

    private static class ColumbusRewardedAdListener implements RewardedVideoAdListener {

        @NonNull
        final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mCallback;
        @NonNull
        final ColumbusAdMobMediationRewardedAd mAd;

        /**
         * Stays null until onAdLoaded stores the result of onSuccess. Every event handler below
         * checks for null, so events that arrive before a successful load are dropped.
         */
        private MediationRewardedAdCallback mRewardedCallback;

        ColumbusRewardedAdListener(@NonNull ColumbusAdMobMediationRewardedAd ad, @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
            this.mAd = ad;
            this.mCallback = callback;
        }

        @Override
        public void onRewardedVideoCompleted() {
            ColumbusAdmobMediationAdapter.log("rewarded onRewardedVideoCompleted");

            // Completing the video both reports completion and grants RewardItem.DEFAULT_REWARD;
            // no reward data comes from the SDK.
            if (null != mRewardedCallback) {
                mRewardedCallback.onVideoComplete();
                mRewardedCallback.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
            }
        }

        @Override
        public void onAdLoaded() {
            ColumbusAdmobMediationAdapter.log("load rewarded success");
            /**
             * onSuccess() must be called to report successful ad request.
             * This method should return a MediationAdCallback that AdMob will use to report ad events.
             */
            this.mRewardedCallback = mCallback.onSuccess(mAd);
        }

        @Override
        public void onError(NativeAdError error) {
            // A null error is reported as code 0 with the message "unknown", so onFailure always
            // receives an AdError.
            int adapterErrorCode = error == null ? 0 : error.getErrorCode();
            String message = error == null ? "unknown" : error.getErrorMessage();
            ColumbusAdmobMediationAdapter.logE("load rewarded failed, errorCode=" + adapterErrorCode + ", errorMessage=" + message);
            AdError adError = new AdError(adapterErrorCode, message, ERROR_DOMAIN);
            mCallback.onFailure(adError);
        }

        @Override
        public void onAdClosed() {
            ColumbusAdmobMediationAdapter.log("rewarded onAdClosed");
            if (null != mRewardedCallback) {
                mRewardedCallback.onAdClosed();
            }
        }

        @Override
        public void onAdClicked() {
            ColumbusAdmobMediationAdapter.log("rewarded onAdClicked");
            if (null != mRewardedCallback) {
                mRewardedCallback.reportAdClicked();
            }
        }

        /**
         * <p>
         * 开发者可以收到该回调同时用来打点并开始统计广告，从而计算出有效展示。
         * </p>
         */
        @Override
        public void onLoggingImpression() {
            ColumbusAdmobMediationAdapter.log("rewarded onLoggingImpression");

            if (null != mRewardedCallback) {
                // The SDK gives no separate open event, so its impression callback reports both ad
                // opened and the impression to AdMob.
                mRewardedCallback.onAdOpened();
                mRewardedCallback.reportAdImpression();
            }
        }
    }

}
