/*
 * Adapts Bigo native ads to the mediation layer's native adapter contract. createNativeAd wraps
 * each request in a BigoNativeAdImpl, whose internalLoad builds a NativeAdRequest from the
 * instance key, an optional bid payload, user age and gender, and reads an AdChoices placement
 * from the extras. On success the loaded NativeAd is stored, its interaction events are forwarded
 * to the NativeAdCallback, and an AdInfo with the text fields and a BigoMediationController is
 * reported. registerNativeView then binds the host's views to the stored ad, and destroy releases
 * it.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseNativeAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.NativeAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdIconView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaController;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdOptionsView;
import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdLoader;
import sg.bigo.ads.api.NativeAdRequest;
import sg.bigo.ads.api.VideoController;

/**
 * Holds no per-ad state of its own; each createNativeAd call yields a separate BigoNativeAdImpl
 * with its own loaded ad and flags.
 */
public class BigoNative extends BaseNativeAdapter {
    private final String TAG = "BigoNative";
    /**
     * Marks views this adapter adds straight into the NativeAdView, so the next registerNativeView
     * can find and remove them instead of stacking another copy on each call.
     */
    private final String TAG_EXTRA_NATIVE_AD_VIEW = "tag_extra_native_ad_view";

    @Override
    public int getAdNetworkId() {
        // Same id that BigoSplash.getMediation returns, so both formats report as one network.
        return 25;
    }

    @Override
    protected AdNetworkingNativeAd createNativeAd(Activity activity, String instancesKey, Map<String, String> extras, NativeAdOptions adOptions, NativeAdCallback callback) {
        // Only the application context is handed on, so the ad object keeps no reference to the
        // Activity that asked for it.
        return new BigoNativeAdImpl(activity.getApplicationContext(), instancesKey, extras, adOptions, callback);
    }

    @Override
    public String getAdapterVersion() {
        return "4.4.0.1.9.12.0";
    }

    @Override
    public String getMediationVersion() {
        // Read from the SDK at run time, unlike the fixed adapter version string above.
        return BigoAdSdk.getSDKVersionName();
    }

    private class BigoNativeAdImpl extends AdNetworkingNativeAd {

        /**
         * Ad from the latest onAdLoaded; null before any load, after a null result and after
         * destroy.
         */
        private NativeAd mLoadedAd;

        /**
         * Set by destroy and never cleared, so a load that completes after destroy releases its ad
         * at once instead of reporting it.
         */
        private boolean mDestroyed;

        /**
         * Stays -1 until the extras give a parseable adChoicesPlacement; -1 and every value other
         * than 0, 2 or 3 put the options view top right.
         */
        private int mAdChoicePlacement = -1;

        protected BigoNativeAdImpl(Context context, String instancesKey, Map<String, String> extras, NativeAdOptions adOptions, NativeAdCallback callback) {
            super(context, instancesKey, extras, adOptions, callback);
        }

        @Override
        protected void destroy() {
            // Raised before releasing, so an onAdLoaded that arrives later sees it and discards
            // its ad.
            mDestroyed = true;
            if (mLoadedAd != null) {
                mLoadedAd.destroy();
                mLoadedAd = null;
            }
        }

        @Override
        protected void internalLoad() {
            NativeAdRequest.Builder builder = new NativeAdRequest.Builder();
            // The instance key held in adUnit is the slot id.
            builder.withSlotId(adUnit);

            // With a pay_load bid response the request is tied to that bid; without it this is a
            // plain slot load.
            if (extras != null && extras.containsKey("pay_load")) {
                String bidResponse = extras.get("pay_load");
                if (bidResponse != null) {
                    builder.withBid(bidResponse);
                }
            }

            if (mUserAge != null) {
                builder.withAge(mUserAge);
            }
            // A gender value other than male or female adds nothing to the request.
            if (mUserGender != null) {
                // Bigo gender codes: 2 = male, 1 = female
                if ("male".equals(mUserGender)) {
                    builder.withGender(2);
                } else if ("female".equals(mUserGender)) {
                    builder.withGender(1);
                }
            }
            if (extras != null) {
                String adChoicesPlacement = extras.get("adChoicesPlacement");
                if (adChoicesPlacement != null) {
                    try {
                        // For example "2" later places the options view bottom right; a non-number
                        // such as "x" is printed and leaves the earlier value, which is -1 on a
                        // first load.
                        mAdChoicePlacement = Integer.parseInt(adChoicesPlacement);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            NativeAdRequest request = builder.build();
            // Every outcome reaches the callback through this listener; internalLoad itself
            // reports nothing.
            NativeAdLoader loader = new NativeAdLoader.Builder()
                    .withAdLoadListener(new AdLoadListener<NativeAd>() {
                        @Override
                        public void onAdLoaded(final NativeAd nativeAd) {
                            // An older ad is released first. The newest ad is then assigned, so
                            // registerNativeView and destroy act on it.
                            if (mLoadedAd != null && mLoadedAd != nativeAd) {
                                mLoadedAd.destroy();
                            }
                            mLoadedAd = nativeAd;
                            // A null ad leaves mLoadedAd null and reports neither success nor
                            // failure.
                            if (mLoadedAd == null) {
                                return;
                            }
                            // If destroy ran while the load was pending, destroy is called again
                            // to release this new ad and no success is reported.
                            if (mDestroyed) {
                                destroy();
                                return;
                            }
                            nativeAd.setAdInteractionListener(new AdInteractionListener() {

                                @Override
                                public void onAdError(AdError adError) {
                                    // Errors after a successful load are reported as show
                                    // failures, not load failures.
                                    MLog.e(TAG, "onAdError:" + adError.getMessage() + ",code=" + adError.getCode());
                                    if (callback != null) {
                                        callback.onNativeAdShowFailed(AdapterErrorBuilder.buildShowError(
                                                "Native",
                                                mAdapterName,
                                                adError.getCode(),
                                                adError.getMessage()));
                                    }
                                }

                                @Override
                                public void onAdImpression() {
                                    MLog.v(TAG, "onAdImpression");
                                    if (callback != null) {
                                        // A bid-backed ad passes its price along with the
                                        // impression; an ordinary load reports success without
                                        // one.
                                        AdBid adBid = nativeAd.getBid();
                                        if (adBid == null) {
                                            callback.onNativeAdShowSuccess();
                                        } else {
                                            callback.onNativeAdShowSuccess(adBid.getPrice());
                                        }
                                    }
                                }

                                @Override
                                public void onAdClicked() {
                                    MLog.v(TAG, "onAdClicked");
                                    if (callback != null) {
                                        callback.onNativeAdClick();
                                    }
                                }

                                // Open and close events are only logged and reach no callback.
                                @Override
                                public void onAdOpened() {
                                    MLog.v(TAG, "onAdOpened");
                                }

                                @Override
                                public void onAdClosed() {
                                    MLog.v(TAG, "onAdClosed");
                                }
                            });

                            if (callback != null) {
                                AdInfo adInfo = new AdInfo();
                                adInfo.setCallToActionText(nativeAd.getCallToAction());
                                adInfo.setTitle(nativeAd.getTitle());
                                adInfo.setDesc(nativeAd.getDescription());
                                adInfo.setSponsored(nativeAd.getAdvertiser());
                                adInfo.setWarning(nativeAd.getWarning());
                                // The ad object handed to the host is this wrapper rather than the
                                // SDK's NativeAd.
                                adInfo.setAdObject(BigoNativeAdImpl.this);
                                VideoController videoController = nativeAd.getVideoController();

                                // A controller is built even when the ad has no video; its play
                                // and pause then only run the base class logic.
                                BigoMediationController mediationController = new BigoMediationController(videoController);
                                adInfo.setMediaController(mediationController);
                                if (videoController != null) {
                                    // Only an explicit true mutes; null or false leaves the SDK's
                                    // default sound setting.
                                    if (Boolean.TRUE.equals(mMuted)) {
                                        videoController.mute(true);
                                    }
                                }
                                callback.onNativeAdLoadSuccess(adInfo);
                            }
                        }

                        @Override
                        public void onError(AdError adError) {
                            // Load errors carry the SDK's code and message unchanged into the load
                            // error.
                            if (callback != null) {
                                callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadError(
                                        "Native",
                                        mAdapterName,
                                        adError.getCode(),
                                        adError.getMessage()));
                            }
                        }
                    })
                    .build();
            loader.loadAd(request);
        }

        @Override
        protected void registerNativeView(com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView nativeAdView) {
            // Without a host view there is nothing to bind, so the call is a no-op.
            if (nativeAdView == null) {
                return;
            }

            try {
                // Remove views added by a previous registration
                List<View> extraNativeViews = new ArrayList<>();
                // Matches are collected first and removed after the loop, because removing while
                // indexing up to getChildCount would shift later children and skip some.
                int viewGroupCount = nativeAdView.getChildCount();
                for (int i = 0; i < viewGroupCount; i++) {
                    View view = nativeAdView.getChildAt(i);
                    if (TAG_EXTRA_NATIVE_AD_VIEW.equals(view.getTag())) {
                        extraNativeViews.add(view);
                    }
                }
                for (View view : extraNativeViews) {
                    nativeAdView.removeView(view);
                }

                com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaView mediaView = nativeAdView.getMediaView();
                ImageView imageView = null;
                sg.bigo.ads.api.MediaView bigoMediaView = null;

                if (mediaView != null) {
                    // The host media container is emptied and given a fresh SDK MediaView each
                    // time, so repeated registrations do not pile up players.
                    mediaView.removeAllViews();
                    bigoMediaView = new sg.bigo.ads.api.MediaView(mediaView.getContext());
                    mediaView.addView(bigoMediaView);
                }

                AdIconView adIconView = nativeAdView.getAdIconView();
                if (adIconView != null) {
                    adIconView.removeAllViews();
                    // The icon container likewise gets one new ImageView for the SDK to fill.
                    imageView = new ImageView(adIconView.getContext());
                    adIconView.addView(imageView);
                }

                View titleView = nativeAdView.getTitleView();
                if (titleView != null) {
                    // Each integer tag set here replaces whatever tag the host had put on that
                    // view.
                    titleView.setTag(2);
                }
                View descriptionView = nativeAdView.getDescView();
                if (descriptionView != null) {
                    descriptionView.setTag(6);
                }
                View callToActionView = nativeAdView.getCallToActionView();
                if (callToActionView != null) {
                    callToActionView.setTag(7);
                }
                View warningView = nativeAdView.getWarningView();
                if (warningView != null) {
                    warningView.setTag(8);
                }

                // Placement: 0 = top left, 2 = bottom right, 3 = bottom left, otherwise top right
                RelativeLayout.LayoutParams laypoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mAdChoicePlacement == 0) {
                    laypoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    laypoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (2 == mAdChoicePlacement) {
                    laypoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    laypoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else if (3 == mAdChoicePlacement) {
                    laypoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    laypoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else {
                    laypoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    laypoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                // A new options view is created on every registration and tagged so the next call
                // removes it first.
                AdOptionsView adOptionsView = new AdOptionsView(nativeAdView.getContext());
                adOptionsView.setLayoutParams(laypoutParams);
                adOptionsView.setTag(TAG_EXTRA_NATIVE_AD_VIEW);
                nativeAdView.addView(adOptionsView);

                //Mandatory Views
                View[] clickableViews = {titleView, descriptionView, callToActionView};
                // bigoMediaView and imageView are null when the host has no media or icon
                // container. Any exception from this block is printed and swallowed, so the caller
                // gets no failure signal.
                mLoadedAd.registerViewForInteraction(nativeAdView, bigoMediaView, imageView, adOptionsView, Arrays.asList(clickableViews));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Wraps the ad's VideoController, which may be null. Play and pause reach it and the host
     * callback only when it exists; time, duration, stop and icon binding are not backed by it.
     */
    private static class BigoMediationController extends MediaController {

        private final String TAG = "BIGO_MEDIA_CTR";

        private final VideoController controller;

        private BigoMediationController(VideoController controller) {
            this.controller = controller;
        }

        @Override
        public void bindIconView(android.view.View iconView) {
            super.bindIconView(iconView);
            MLog.w(TAG, "bindIconView is not support");
        }

        @Override
        public float getVideoCurrentTime() {
            // The controller is never queried for position, so time and duration always read -1.
            return -1f;
        }

        @Override
        public float getVideoDuration() {
            return -1f;
        }

        @Override
        public void pause() {
            super.pause();
            if (this.controller != null) {
                this.controller.pause();
                // The host callback fires only after the controller call, and not at all when
                // there is no video.
                if (mediaControllerCallback != null) {
                    mediaControllerCallback.onVideoPause();
                }
            }
        }

        @Override
        public void play() {
            super.play();
            if (this.controller != null) {
                this.controller.play();
                if (mediaControllerCallback != null) {
                    mediaControllerCallback.onVideoPlay();
                }
            }
        }

        @Override
        public void stop() {
            super.stop();
            MLog.w(TAG, "stop is not support");
        }

    }

}
