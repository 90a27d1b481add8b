/*
 * Bridges MyTarget native ads into the mediation native adapter. initSDKInternal builds a config
 * with optional test devices, installs it, starts the SDK and reports success. createNativeAd
 * makes one MyTargetNativeImpl per request. Its internalLoad parses the slot id, creates a
 * NativeAd with the age and gender targeting, and loads it from a bid payload or normally. onLoad
 * turns the promo banner into an AdInfo and keeps both SDK objects. registerNativeView later uses
 * them to fill the icon and media views and to register the clickable views, so it does nothing
 * before onLoad or after destroy.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.my.target.common.MyTargetConfig;
import com.my.target.common.MyTargetManager;
import com.my.target.common.models.IAdLoadingError;
import com.my.target.common.models.ImageData;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.my.target.nativeads.views.MediaAdView;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseNativeAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.CustomAdInitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.NativeAdCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdIconView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.imageview.NetworkImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * MyTarget Native Ad
 *
 */
public class MyTargetNative extends BaseNativeAdapter {
    public MyTargetNative() {
    }

    /**
     * Children of a NativeAdView whose tag equals this string are removed at the start of
     * registerNativeView.
     */
    private final String TAG_EXTRA_NATIVE_AD_VIEW = "tag_extra_native_ad_view";

    private static final String PAY_LOAD = "pay_load";

    /**
     * The inner impl reads this at load time, so setUserAge must come before internalLoad to take
     * effect.
     */
    private int mUserAge = -1;

    private String mUserGender = null;

    @Override
    public int getAdNetworkId() {
        return 16;
    }

    @Override
    protected AdNetworkingNativeAd createNativeAd(Activity activity, @NonNull String instanceId, Map<String, String> extras, NativeAdOptions adOptions, NativeAdCallback callback) {
        // The impl keeps only the application context, not the Activity.
        return new MyTargetNativeImpl(activity.getApplicationContext(), instanceId, extras, adOptions, callback);
    }

    @Override
    protected void initSDKInternal(Context context, Map<String, Object> localExtra, CustomAdInitCallback initCallback) throws Exception {
        MyTargetConfig.Builder builder = new MyTargetConfig.Builder();
        // The list is raw; toArray into a String[] throws ArrayStoreException if an element is not
        // a String, and the throws clause passes that to the caller.
        List testDeviceList = getTestDeviceList(localExtra);
        if (testDeviceList != null) {
            builder.withTestDevices((String[]) testDeviceList.toArray(new String[0]));
        }
        MyTargetConfig config = builder.build();

        // The config is installed before initSdk runs, so test devices are part of the initialised
        // SDK.
        MyTargetManager.setSdkConfig(config);
        MyTargetManager.initSdk(context);
        // Success is reported right after initSdk returns; an exception thrown earlier skips this
        // and propagates instead.
        initCallback.onAdapterInitSucceed(getAdNetworkId());
    }

    @Override
    public String getAdapterVersion() {
        // Concatenates to "5.20.0.1.9.12.0".
        return getMediationVersion() + ".1.9.12.0";
    }

    @Override
    public String getMediationVersion() {
        return "5.20.0";
    }

    @Override
    public void setUserAge(Context context, int age) {
        super.setUserAge(context, age);
        mUserAge = age;
    }

    @Override
    public void setUserGender(Context context, String gender) {
        super.setUserGender(context, gender);
        mUserGender = gender;
    }

    /**
     * Custom Native Ad
     */
    private class MyTargetNativeImpl extends AdNetworkingNativeAd implements NativeAd.NativeAdListener {

        /**
         * Created in internalLoad, reassigned in onLoad, and used by registerNativeView to
         * register the views.
         */
        private NativeAd myTargetAd;

        /**
         * Null until onLoad; registerNativeView returns early while it is null.
         */
        private NativePromoBanner nativeAd;

        protected MyTargetNativeImpl(Context context, @NonNull String instanceId, Map<String, String> extras, NativeAdOptions adOptions, NativeAdCallback callback) {
            super(context, instanceId, extras, adOptions, callback);
        }

        @Override
        protected void destroy() {
            if (context != null) {
                context = null;
            }

            // Unregistering detaches the SDK ad from the views given to registerView before the
            // reference is dropped.
            if (myTargetAd != null) {
                myTargetAd.unregisterView();
                myTargetAd = null;
            }
            if (nativeAd != null) {
                nativeAd = null;
            }
        }

        @Override
        protected void internalLoad() {
            int slotId;
            try {
                // The instance key must parse as an int, for example "12345"; otherwise load error
                // 211 is reported and no NativeAd is created.
                slotId = Integer.parseInt(mInstancesKey);
            } catch (Exception e) {
                MLog.e(TAG, "Get SlotId Error", e);
                if (callback != null) {
                    callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadError("Native",
                            mAdapterName, 211, "Can Not Get SoltId"));
                }
                return;
            }

            myTargetAd = new NativeAd(slotId, context);

            //Set Custom Params
            MyTargetAdapter.setAdCustomParams(myTargetAd.getCustomParams(), mUserAge, mUserGender);

            myTargetAd.setListener(this);
            // The bid path passes the raw payload string straight to loadFromBid.
            if (extras != null && extras.containsKey(PAY_LOAD)) {
                myTargetAd.loadFromBid(this.extras.get(PAY_LOAD));
            } else {
                myTargetAd.load();
            }
        }

        @Override
        public void onClick(@NonNull NativeAd ad) {
            log("onClick ad=" + ad);
            if (callback != null) {
                callback.onNativeAdClick();
            }
        }

        @Override
        public void onLoad(@NonNull NativePromoBanner promoBanner, @NonNull NativeAd ad) {
            log("onLoad ad=" + ad + " banner=" + promoBanner);
            // Title, description, call-to-action and rating are copied from the banner, and
            // setAdObject links the info back to this impl.
            AdInfo adInfo = new AdInfo();
            adInfo.setTitle(promoBanner.getTitle());
            adInfo.setAdObject(this);
            adInfo.setDesc(promoBanner.getDescription());
            adInfo.setType(getAdNetworkId());
            adInfo.setCallToActionText(promoBanner.getCtaText());
            adInfo.setStarRating(promoBanner.getRating());

            // Both objects are kept because registerNativeView needs the banner's icon and the ad
            // for registration.
            this.nativeAd = promoBanner;
            this.myTargetAd = ad;

            if (callback != null) {
                callback.onNativeAdLoadSuccess(adInfo);
            }
        }

        @Override
        public void onNoAd(@NonNull IAdLoadingError ade, @NonNull NativeAd ad) {
            String errorMsg;
            // A null error is reported with the message "unknown" rather than failing.
            if (ade != null) {
                errorMsg = ade.getMessage();
            } else {
                errorMsg = "unknown";
            }

            log("onNoAd ad=" + ad + " message=" + errorMsg);
            if (callback != null) {
                callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadError("Native",
                        mAdapterName, 251, errorMsg));
            }
        }

        @Override
        public void onShow(@NonNull NativeAd ad) {
            log("onShow ad=" + ad);
            if (callback != null) {
                callback.onNativeAdShowSuccess();
            }
        }

        @Override
        public void onVideoComplete(@NonNull NativeAd ad) {
            // Video events are only logged and are not forwarded to the callback.
            log("onVideoComplete ad=" + ad);
        }

        @Override
        public void onVideoPause(@NonNull NativeAd ad) {
            log("onVideoPause ad=" + ad);
        }

        @Override
        public void onVideoPlay(@NonNull NativeAd ad) {
            log("onVideoPlay ad=" + ad);
        }

        @Override
        protected void registerNativeView(NativeAdView adView) {
            if (nativeAd == null) {
                return;
            }

            try {
                List<View> findViews = new ArrayList<>();
                // Tagged children are gathered first and removed afterwards, because removing
                // inside the index loop would shift later children and skip some.
                for (int ia = 0; ia < adView.getChildCount(); ia++) {
                    View child = adView.getChildAt(ia);
                    Object tag = child.getTag();
                    if (TAG_EXTRA_NATIVE_AD_VIEW.equals(tag)) {
                        findViews.add(child);
                    }
                }

                for (View child : findViews) {
                    adView.removeView(child);
                }

                // Title, description, icon and call-to-action views are collected when present and
                // handed to registerView as the clickable set.
                List<View> clickView = new ArrayList<>();
                View titleView = adView.getTitleView();
                if (titleView != null) {
                    clickView.add(titleView);
                }

                View descView = adView.getDescView();
                if (descView != null) {
                    clickView.add(descView);
                }

                AdIconView iconView = adView.getAdIconView();
                if (iconView != null) {
                    // Old icon content is cleared so a repeated registration does not stack a
                    // second image.
                    iconView.removeAllViews();
                    clickView.add(iconView);

                    ImageData iconData = nativeAd.getIcon();
                    if (iconData != null) {
                        NetworkImageView networkImageView = new NetworkImageView(iconView.getContext());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        networkImageView.setLayoutParams(layoutParams);
                        // An icon bitmap that the SDK already holds is shown directly; otherwise
                        // the image is loaded from the icon URL.
                        Bitmap bitmap = iconData.getBitmap();
                        if (bitmap != null) {
                            networkImageView.setImageBitmap(bitmap);
                        } else {
                            networkImageView.setImageURL(iconData.getUrl());
                        }
                        iconView.addView(networkImageView);
                    }
                }

                View callActionButton = adView.getCallToActionView();
                if (callActionButton != null) {
                    clickView.add(callActionButton);
                }

                // A fresh MediaAdView is built on every call; it is placed in the MediaView when
                // one exists and registered either way.
                MediaAdView mediaAdView = new MediaAdView(adView.getContext().getApplicationContext());
                MediaView innerView = adView.getMediaView();
                if (innerView != null) {
                    innerView.removeAllViews();
                    if (mediaAdView.getParent() != null) {
                        ViewParent parent = mediaAdView.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(mediaAdView);
                        }
                    }
                    innerView.addView(mediaAdView);
                    innerView.setVisibility(View.VISIBLE);
                }

                // Links the loaded ad to the media view and the clickable views; clicks and
                // impressions then come back through onClick and onShow.
                myTargetAd.registerView(mediaAdView, clickView);
                mediaAdView.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                // Any failure while building or registering the views is only logged; the callback
                // is not told.
                MLog.e(TAG, "Register Native View Error", e);
            }
        }
    }
}
