/*
 * Serves PAG SDK banner ads for the mediation layer. loadAd validates the request, maps the
 * requested banner description to a fixed SDK size, optionally attaches a bid payload, and loads
 * on the UI thread. A loaded ad is kept in mCurrentBannerAd, gets a listener that forwards clicks
 * and impressions, and has its view handed to onInsReady. destroy releases that ad.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadCallback;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseBannerEvent;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.HandlerUtil;

import java.util.Map;

public class PangleBanner extends BaseBannerEvent {

    /**
     * Holds the most recently loaded banner so that destroy can release it; a new load overwrites
     * it.
     */
    private PAGBannerAd mCurrentBannerAd;

    /**
     * Converts the size description from extras into one of three fixed SDK sizes; for example
     * "RECTANGLE" yields 300x250.
     */
    private PAGBannerSize getBannerSize(Context context, Map<String, String> extras) {
        switch (getBannerDesc(extras)){
            case "BANNER":
                return PAGBannerSize.BANNER_W_320_H_50;
            case "LEADERBOARD":
                return PAGBannerSize.BANNER_W_728_H_90;
            case "RECTANGLE":
                return PAGBannerSize.BANNER_W_300_H_250;
            // SMART adapts to the device: 728x90 when isLargeScreen is true, otherwise 320x50.
            case "SMART":
                return isLargeScreen(context) ?
                        PAGBannerSize.BANNER_W_728_H_90
                        : PAGBannerSize.BANNER_W_320_H_50;
            // Any unrecognised description falls back to the standard 320x50 banner.
            default:
                return PAGBannerSize.BANNER_W_320_H_50;
        }
    }

    @Override
    public int getMediation() {
        return 13;
    }

    @Override
    public void destroy(Activity activity) {
        // Nulling the field after destroy makes a repeat call a no-op.
        if(mCurrentBannerAd != null){
           mCurrentBannerAd.destroy();
           mCurrentBannerAd = null;
        }
    }

    @Override
    public void loadAd(Activity activity, Map<String, String> extras) throws Throwable {
        super.loadAd(activity, extras);
        // If the base class check rejects the request, no SDK request is made.
        if (!check(activity, extras, "Banner")) {
            return;
        }
        PAGBannerSize size = getBannerSize(activity, extras);
        final PAGBannerRequest request = new PAGBannerRequest(size);
        // The bid payload, like the rewarded path, is used only when PangleAdapter's sBidEnabled
        // flag is on and the string is non-empty.
        if (PangleAdapter.sBidEnabled && extras != null && extras.containsKey(PangleAdapter.PAY_LOAD)) {
            String payload = extras.get(PangleAdapter.PAY_LOAD);
            if (!TextUtils.isEmpty(payload)) {
                request.setAdString(payload);
            }
        }
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The instance key set up by the base event serves as the SDK slot id.
                PAGBannerAd.loadAd(mInstancesKey, request, new PAGBannerAdLoadCallback() {
                    @Override
                    public void onError(@NonNull PAGErrorModel error) {
                        onInsError(AdapterErrorBuilder.buildLoadError("Banner",
                                mAdapterName,
                                PangleAdapter.loadCode2Mint(error.getErrorCode()),
                                "code=" + error.getErrorCode() + ",msg=" + error.getErrorMessage()));

                    }

                    @Override
                    public void onAdLoaded(PAGBannerAd ad) {
                        if(ad != null){
                            ad.setAdInteractionListener(new PGBannerCallback());
                        }
                        // The ad is stored before onInsReady so destroy can reach it as soon as
                        // the view is handed over.
                        mCurrentBannerAd = ad;
                        onInsReady(mCurrentBannerAd.getBannerView());
                    }
                });
            }
        });
    }

    /**
     * Forwards clicks and impressions to the base event's handlers; dismiss and show-failure
     * events produce no callback.
     */
    private class PGBannerCallback extends PAGBannerAdInteractionCallback {

        @Override
        public void onAdDismissed() {

        }

        @Override
        public void onAdClicked() {
            onInsClicked();
        }

        @Override
        public void onAdShowed() {
            onInsShowSuccess();
        }

        @Override
        public void onAdShowFailed(@NonNull PAGErrorModel pagErrorModel) {

        }
    }
}
