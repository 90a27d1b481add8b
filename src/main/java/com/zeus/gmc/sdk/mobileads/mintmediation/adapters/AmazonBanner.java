/*
 * Loads Amazon banner ads for the mediation layer, acting as both the bid callback and the banner
 * listener. loadAd picks a DTBAdSize from the banner description, stops any earlier loader and
 * starts a bid request. onSuccess turns the bid into a DTBAdView fetch, and onAdLoaded wraps the
 * view at the chosen size and hands it over as ready. mAdSize is shared between the load and
 * onAdLoaded, and the forwarding callbacks are skipped once destroy has set isDestroyed.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdLoader;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseBannerEvent;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ContextProvider;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.util.Map;

public class AmazonBanner extends BaseBannerEvent implements DTBAdCallback, DTBAdBannerListener {

    private static final String TAG = "AmazonBanner";

    private DTBAdLoader mLoader;
    private DTBAdSize mAdSize;
    private DTBAdView mAdView;

    /**
     * Maps the description to a width and height, with the instance key as slot: LEADERBOARD gives
     * 728x90, RECTANGLE 300x250, and SMART 728x90 on a large screen or 320x50 otherwise. BANNER
     * and any other text give 320x50.
     */
    private DTBAdSize getAdSize(Context context, Map<String, String> taskLocalExtra) {
        String bannerDesc = getBannerDesc(taskLocalExtra);
        DTBAdSize adSize;
        switch (bannerDesc) {
            case "LEADERBOARD":
                adSize = new DTBAdSize(728, 90, mInstancesKey);
                break;
            case "RECTANGLE":
                adSize = new DTBAdSize(300, 250, mInstancesKey);
                break;
            case "SMART":
                if (isLargeScreen(context)) {
                    adSize = new DTBAdSize(728, 90, mInstancesKey);
                } else {
                    adSize = new DTBAdSize(320, 50, mInstancesKey);
                }
                break;
            case "BANNER":
            default:
                adSize = new DTBAdSize(320, 50, mInstancesKey);
                break;
        }
        return adSize;
    }

    private void log(String log) {
        MLog.v(TAG, log);
    }

    @Override
    public void destroy(Activity activity) {
        // Stops the loader and destroys the view; an exception from either is printed and
        // swallowed. The finally block clears all fields and sets isDestroyed in either case.
        try {
            if (mLoader != null) {
                mLoader.stop();
            }

            if (mAdView != null) {
                mAdView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            mLoader = null;
            mAdView = null;
            mAdSize = null;
            isDestroyed = true;
        }
    }

    @Override
    public int getMediation() {
        // The same value that AmazonAdapter returns as its network id.
        return 22;
    }

    @Override
    public void loadAd(final Activity activity, Map<String, String> taskLocalExtra) throws Throwable {
        super.loadAd(activity, taskLocalExtra);
        if (!check(activity, taskLocalExtra, "Banner")) {
            return;
        }

        // The size is kept in mAdSize because onAdLoaded sizes the wrapper from it.
        mAdSize = getAdSize(activity, taskLocalExtra);
        // An earlier request is stopped before it is replaced.
        if (mLoader != null) {
            mLoader.stop();
        }
        mLoader = new DTBAdRequest(activity);
        mLoader.setSizes(mAdSize);
        mLoader.loadAd(this);
    }

    @Override
    public void onAdClicked(View view) {
        log("onAdClicked");
        if (isDestroyed) {
            return;
        }

        onInsClicked();
    }

    @Override
    public void onAdClosed(View view) {
        log("onAdClosed");
    }

    @Override
    public void onAdFailed(View view) {
        log("onAdFailed");
        if (isDestroyed) {
            return;
        }

        // Failure of the view fetch after a successful bid, reported with the generic code 251.
        onInsError(AdapterErrorBuilder.buildLoadError("Banner",
                mAdapterName, 251, "Load Unknown Internal Error"));
    }

    @Override
    public void onAdLeftApplication(View view) {
        log("onAdLeftApplication");
    }

    @Override
    public void onAdLoaded(View view) {
        log("onAdLoaded");
        if (isDestroyed) {
            return;
        }

        // wrapper
        if (view.getParent() instanceof ViewGroup) {
            // A view that already has a parent cannot be added to another container, so it is
            // detached before wrapping.
            ViewGroup parentView = (ViewGroup) view.getParent();
            parentView.removeView(view);
        }

        // The wrapper takes the width and height of the requested size with zero offsets and a
        // transparent background; the wrapper, not the raw view, is passed to onInsReady.
        View adViewWrap = DTBAdUtil.getAdViewWrapper(view, mAdSize.getWidth(), mAdSize.getHeight(), 0, 0);
        adViewWrap.setBackgroundColor(Color.TRANSPARENT);

        onInsReady(adViewWrap);
    }

    @Override
    public void onAdOpen(View view) {
        log("onAdOpen");
    }

    @Override
    public void onFailure(AdError adError) {
        log("onFailure");
        if (isDestroyed) {
            return;
        }

        // Failure of the bid stage, mapped by the shared table in AmazonAdapter.
        int error = AmazonAdapter.loadCode2Mint(adError);
        onInsError(AdapterErrorBuilder.buildLoadError("Banner",
                mAdapterName, error, adError.getMessage()));
    }

    @Override
    public void onImpressionFired(View view) {
        log("onImpressionFired");
        if (isDestroyed) {
            return;
        }

        // The impression counts as show success.
        onInsShowSuccess();
    }

    @Override
    public void onSuccess(DTBAdResponse dtbAdResponse) {
        log("onSuccess");
        if (isDestroyed) {
            return;
        }

        String bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
        // The view is created with the application context rather than the loading activity. An
        // earlier view is destroyed first.
        if (mAdView != null) {
            mAdView.destroy();
        }
        mAdView = new DTBAdView(ContextProvider.INSTANCE.getContext(), this);
        mAdView.fetchAd(bidInfo);
    }
}
