/*
 * Loads and shows Bigo splash ads for the mediation layer's splash event. loadAd validates its
 * inputs, releases any earlier ad, builds a SplashAdRequest from the instance key, an optional bid
 * payload, user age and gender and optional app logo and name, and starts the load on the main
 * thread. The result is stored in mSplashAd and reported through onInsReady or onInsError. Both
 * show overloads go through showSplashAd, which checks isReady, then on the main thread attaches a
 * listener mapping impression, click, skip, finish and error onto the base event's callbacks
 * before showing full screen or in the given container.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseSplashEvent;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.util.Map;

import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public class BigoSplash extends BaseSplashEvent {

    private final String TAG = "BigoSplash";

    private final String KEY_APP_ICON_RES = "AppIcon";

    private final String KEY_APP_NAME = "AppName";

    /**
     * Latest loaded ad; cleared before each new load and when a shown ad that is still current is
     * released.
     */
    private SplashAd mSplashAd;

    @Override
    public void loadAd(Activity activity, Map<String, String> extraHint) throws Throwable {
        super.loadAd(activity, extraHint);
        // A failed first check returns without reporting here; a failed activity check reports a
        // load error.
        if (!check(activity, extraHint, "Splash")) {
            return;
        }
        if (!check(activity)) {
            this.onInsError(AdapterErrorBuilder.buildLoadCheckError("Splash", this.mAdapterName, "Activity is null"));
            return;
        }
        // The earlier ad is released before requesting, so at most one ad is held between loads.
        if (mSplashAd != null) {
            mSplashAd.destroy();
            mSplashAd = null;
        }
        SplashAdRequest.Builder builder = new SplashAdRequest.Builder();

        builder.withSlotId(mInstancesKey);

        if (extraHint != null && extraHint.containsKey("pay_load")) {
            String bidResponse = extraHint.get("pay_load");
            if (bidResponse != null) {
                builder.withBid(bidResponse);
            }
        }
        if (mUserAge != null) {
            builder.withAge(mUserAge);
        }
        if (mUserGender != null) {
            // Bigo gender codes: 2 = male, 1 = female
            if ("male".equals(mUserGender)) {
                builder.withGender(2);
            } else if ("female".equals(mUserGender)) {
                builder.withGender(1);
            }
        }
        // The icon value must parse to a non-zero int: "0" leaves the logo unset, and a non-number
        // is printed and skipped.
        if (extraHint.containsKey(KEY_APP_ICON_RES)) {
            try {
                int iconRes = Integer.parseInt(extraHint.get(KEY_APP_ICON_RES));
                if (iconRes != 0) {
                    builder.withAppLogo(iconRes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (extraHint.containsKey(KEY_APP_NAME)) {
            try {
                // A null name is skipped, so the request keeps the SDK's default.
                String appName = extraHint.get(KEY_APP_NAME);
                if (appName != null) {
                    builder.withAppName(appName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final SplashAdRequest request = builder.build();
        final SplashAdLoader loader = new SplashAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<SplashAd>() {
                    @Override
                    public void onAdLoaded(SplashAd splashAd) {
                        MLog.v(TAG, "onAdLoaded, splashAd = " + splashAd);
                        // A load finishing after destroy is dropped without storing or reporting
                        // the ad.
                        if (isDestroyed) {
                            return;
                        }
                        mSplashAd = splashAd;
                        onInsReady(mSplashAd);
                    }

                    @Override
                    public void onError(AdError adError) {
                        MLog.e(TAG, "onError, adError = " + adError);
                        if (isDestroyed) {
                            return;
                        }
                        onInsError(AdapterErrorBuilder.buildLoadError("Splash", mAdapterName, adError.getCode(), adError.getMessage()));
                    }
                })
                .build();

        // The load always starts on the main thread: called there it runs at once, otherwise it is
        // posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loader.loadAd(request);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loader.loadAd(request);
                }
            });
        }
    }

    @Override
    public void destroy(Activity activity) {
        try {
            // Errors from the SDK's destroy are printed and swallowed.
            if (mSplashAd != null) {
                mSplashAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        // An expired ad counts as not ready, so showSplashAd fails with code 341 instead of
        // showing it.
        return mSplashAd != null && !mSplashAd.isExpired();
    }

    @Override
    public void show(Activity activity) {
        super.show(activity);
        showSplashAd(activity, null);
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        super.show(activity, container);
        showSplashAd(activity, container);
    }

    /**
     * Destroys an ad after its showing, and clears mSplashAd when it still holds that ad.
     */
    private void destroyShownAd(SplashAd ad) {
        ad.destroy();
        // Comparing by reference keeps a newer ad loaded in the meantime from being cleared.
        if (mSplashAd == ad) {
            mSplashAd = null;
        }
    }

    private void showSplashAd(Activity activity, ViewGroup container) {
        if (!isReady()) {
            onInsShowFailed(AdapterErrorBuilder.buildShowError("Splash", mAdapterName, 341, "SplashAd not ready"));
            return;
        }
        // The ad is captured before posting, so the listener and show act on this ad even if
        // mSplashAd changes before the runnable runs.
        final SplashAd ad = this.mSplashAd;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    ad.setAdInteractionListener(new SplashAdInteractionListener() {
                        @Override
                        public void onAdError(AdError adError) {
                            MLog.e(TAG, "onAdError splashAd = " + ad + ", adError = " + adError);
                            if (isDestroyed) {
                                return;
                            }
                            onInsShowFailed(AdapterErrorBuilder.buildShowError("Splash", mAdapterName, adError.getCode(), adError.getMessage()));
                            // A show error reports failure and releases the ad, after which
                            // isReady is false.
                            destroyShownAd(ad);
                        }

                        @Override
                        public void onAdImpression() {
                            MLog.v(TAG, "onAdImpression splashAd = " + ad);
                            if (isDestroyed) {
                                return;
                            }
                            AdBid adBid = ad.getBid();
                            // A bid-backed ad passes its price with the impression; otherwise
                            // success has no price.
                            if (adBid != null) {
                                onInsShowSuccess(adBid.getPrice());
                            } else {
                                onInsShowSuccess();
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            MLog.v(TAG, "onAdClicked splashAd = " + ad);
                            if (isDestroyed) {
                                return;
                            }
                            onInsClicked();
                        }

                        // Open and close events are ignored; dismissal comes only from skip or
                        // finish.
                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdClosed() {

                        }

                        @Override
                        public void onAdSkipped() {
                            MLog.v(TAG, "onAdSkipped splashAd = " + ad);
                            if (isDestroyed) {
                                return;
                            }
                            // Skip and finish end the splash the same way: dismissal first, then
                            // release of the ad.
                            onInsDismissed();
                            destroyShownAd(ad);
                        }

                        @Override
                        public void onAdFinished() {
                            MLog.v(TAG, "onAdFinished splashAd = " + ad);
                            if (isDestroyed) {
                                return;
                            }
                            onInsDismissed();
                            destroyShownAd(ad);
                        }

                    });
                    if (container == null) {
                        ad.show();
                    } else {
                        ad.showInAdContainer(container);
                    }
                } catch (Exception ex) {
                    // Exceptions from setting up or showing become show failures with code 345;
                    // this path does not check isDestroyed.
                    onInsShowFailed(AdapterErrorBuilder.buildShowError("Splash", mAdapterName, 345, ex.getMessage()));
                }
            }
        });
    }

    @Override
    public int getMediation() {
        // Same id as BigoNative.getAdNetworkId, so both formats report as one network.
        return 25;
    }
}
