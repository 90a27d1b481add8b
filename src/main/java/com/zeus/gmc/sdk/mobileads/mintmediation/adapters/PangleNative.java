/*
 * Adapts the PAG native-ad SDK to the mediation layer's native-ad contract. createNativeAd builds
 * one PangleNativeAdImpl per request and binds it to the application context. internalLoad sends
 * the request from the UI thread. On success it keeps the returned ad in mCurrentAd and reports
 * its title, description and button text through an AdInfo. registerNativeView depends on that
 * stored ad, so it must run after a successful load. It fills the host NativeAdView's icon and
 * media slots, passes the clickable views to the SDK, and forwards clicks and the first impression
 * to the callback.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseNativeAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.NativeAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdIconView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.HandlerUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.imageview.NetworkImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PangleNative extends BaseNativeAdapter {

    /**
     * Marks child views of the NativeAdView that registerNativeView removes before it registers
     * anything. A child matches only when its tag equals this exact string.
     */
    private final String TAG_EXTRA_NATIVE_AD_VIEW = "tag_extra_native_ad_view";

    @Override
    protected AdNetworkingNativeAd createNativeAd(
            Activity activity,
            String adOptions,
            Map<String, String> extras,
            NativeAdOptions nativeAdOptions,
            NativeAdCallback callback
    ) {
        // Only the application context is passed on, not the Activity. adOptions becomes the
        // adUnit argument, which internalLoad later passes to PAGNativeAd.loadAd.
        return new PangleNativeAdImpl(activity.getApplicationContext(), adOptions, extras, nativeAdOptions, callback);
    }

    @Override
    public int getAdNetworkId() {
        return 13;
    }

    @Override
    public String getAdapterVersion() {
        return "5.6.0.3.1.9.12.0";
    }

    @Override
    public String getMediationVersion() {
        return PAGSdk.getSDKVersion();
    }

    private class PangleNativeAdImpl extends AdNetworkingNativeAd {

        /**
         * Holds the ad from the latest successful load. It is null until onAdLoaded runs and null
         * again after destroy. registerNativeView reads it, so registering before a load completes
         * does nothing.
         */
        private PAGNativeAd mCurrentAd;

        protected PangleNativeAdImpl(Context context, String adUnit, Map<String, String> extras, NativeAdOptions options, NativeAdCallback callback) {
            super(context, adUnit, extras, options, callback);
        }

        @Override
        protected void destroy() {
            // Only the reference is dropped, which makes later registerNativeView calls return
            // early.
            if (mCurrentAd != null) {
                mCurrentAd = null;
            }
        }

        @Override
        protected void internalLoad() {
            PAGNativeRequest request = new PAGNativeRequest();
            // Bid markup stored in extras under "pay_load" is attached only when PangleAdapter's
            // bidding flag is on and the value is non-empty. Otherwise the request goes out
            // without an ad string.
            if (PangleAdapter.sBidEnabled) {
                if (extras != null && extras.containsKey("pay_load")) {
                    String adMarkup = extras.get("pay_load");
                    if (!TextUtils.isEmpty(adMarkup)) {
                        request.setAdString(adMarkup);
                    }
                }
            }

            // The SDK load is started from the UI thread through HandlerUtil. Both listener
            // methods report through the callback inherited from the base ad.
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PAGNativeAd.loadAd(adUnit, request, new PAGNativeAdLoadListener() {
                        @Override
                        public void onError(int code, String message) {
                            // With no callback there is nobody to notify, so the error is dropped.
                            if (callback == null) {
                                return;
                            }

                            if (callback != null) {
                                // PangleAdapter.loadCode2Mint translates the SDK code for the
                                // mediation layer, while the raw code and message stay in the
                                // text. For example, code 5 with message "x" yields
                                // "code=5,message=x".
                                callback.onNativeAdLoadFailed(
                                        AdapterErrorBuilder.buildLoadError(
                                                "Native",
                                                mAdapterName,
                                                PangleAdapter.loadCode2Mint(code),
                                                "code=" + code + ",message=" + message
                                        )
                                );
                            }
                        }

                        @Override
                        public void onAdLoaded(PAGNativeAd ad) {
                            // The ad is stored even when callback is null, so a later
                            // registerNativeView can still use it.
                            mCurrentAd = ad;
                            if (callback != null) {
                                AdInfo adInfo = new AdInfo();
                                PAGNativeAdData nativeAdData = ad.getNativeAdData();
                                // Native data may be null. The load is then still reported as a
                                // success, but the AdInfo has no title, description or
                                // call-to-action text.
                                if (nativeAdData != null) {
                                    adInfo.setTitle(nativeAdData.getTitle());
                                    adInfo.setDesc(nativeAdData.getDescription());
                                    adInfo.setCallToActionText(nativeAdData.getButtonText());
                                }
                                // The AdInfo carries this wrapper as its ad object, not the SDK's
                                // PAGNativeAd.
                                adInfo.setAdObject(PangleNativeAdImpl.this);
                                callback.onNativeAdLoadSuccess(adInfo);
                            }
                        }
                    });
                }
            });
        }

        @Override
        protected void registerNativeView(NativeAdView view) {
            // The field is read once into a local, so the checks and the final registration all
            // use the same ad even if mCurrentAd changes meanwhile.
            PAGNativeAd ad = mCurrentAd;
            // Nothing is registered without a view, a loaded ad and its native data.
            if (view == null || ad == null) {
                return;
            }
            PAGNativeAdData nativeAdData = ad.getNativeAdData();
            if (nativeAdData == null) {
                return;
            }

            List<View> clickableViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();

            List<View> extraViewList = new ArrayList<>();
            // Tagged children are collected first and removed in a second loop. Removing them
            // while indexing would shift the later children and skip some.
            int viewCount = view.getChildCount();
            for (int i = 0; i < viewCount; i++) {
                View childView = view.getChildAt(i);
                Object tag = childView.getTag();
                if (TAG_EXTRA_NATIVE_AD_VIEW.equals(tag)) {
                    extraViewList.add(childView);
                }
            }

            for (View v : extraViewList) {
                view.removeView(v);
            }

            // icon
            AdIconView iconView = view.getAdIconView();
            // The icon slot is filled only when the ad has an icon. Old children are cleared, then
            // a NetworkImageView loading the icon URL is added with -1, -1, which is MATCH_PARENT
            // for width and height.
            if (iconView != null && nativeAdData.getIcon() != null) {
                iconView.removeAllViews();
                NetworkImageView networkImageView = new NetworkImageView(iconView.getContext());
                networkImageView.setImageURL(nativeAdData.getIcon().getImageUrl());
                iconView.addView(networkImageView, -1, -1);
                clickableViews.add(iconView);
                creativeViews.add(iconView);
            }

            // media
            ViewGroup mediaView = view.getMediaView();
            // The slot is cleared before the SDK's media view is added full-size, so repeated
            // registration leaves exactly one media child.
            if (mediaView != null) {
                mediaView.removeAllViews();
                mediaView.addView(nativeAdData.getMediaView(), -1, -1);
                clickableViews.add(mediaView);
                creativeViews.add(mediaView);
            }

            // Each present call-to-action, title or description view goes into both lists, as the
            // icon and media slots do.
            View callToActionView = view.getCallToActionView();
            if (callToActionView != null) {
                clickableViews.add(callToActionView);
                creativeViews.add(callToActionView);
            }
            View titleView = view.getTitleView();
            if (titleView != null) {
                clickableViews.add(titleView);
                creativeViews.add(titleView);
            }
            View descView = view.getDescView();
            if (descView != null) {
                clickableViews.add(descView);
                creativeViews.add(descView);
            }

            PAGNativeAdInteractionCallback interactionListener = new PAGNativeAdInteractionCallback() {
                // Per-registration flag, so onNativeAdShowSuccess reaches the callback at most
                // once even if the SDK reports showing several times.
                private boolean mIsShown = false;

                @Override
                public void onAdClicked() {
                    if (callback != null) {
                        callback.onNativeAdClick();
                    }
                }

                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onAdShowed() {
                    if (mIsShown) {
                        return;
                    }
                    mIsShown = true;
                    if (callback != null) {
                        callback.onNativeAdShowSuccess();
                    }
                }
            };

            // The whole NativeAdView is registered as the container. The two lists decide which
            // parts respond to taps and which count as creative.
            ad.registerViewForInteraction(view, clickableViews, creativeViews, null, interactionListener);
        }
    }

}
