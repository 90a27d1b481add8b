/*
 * Loads and holds one Bigo banner per event instance. loadAd passes the base check, then builds a
 * request from the instance key as slot id, a size chosen from the server banner description, an
 * optional bid payload, and the user's age and gender. When a banner loads, it replaces and
 * destroys any earlier one and gets a listener that forwards impressions, clicks and errors to the
 * base event. Its view is then handed over through onInsReady. The isDestroyed flag, set by
 * destroy, gates every forwarded callback.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseBannerEvent;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.util.Map;

import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;

public class BigoBanner extends BaseBannerEvent {

    private static final String TAG = "BigoBanner";

    /**
     * The banner currently held, if any. It is replaced on each successful load and released and
     * nulled by destroy.
     */
    private BannerAd mBannerAd;

    @Override
    public void destroy(Activity context) {
        // Destroy sets the flag and releases the loaded banner. Every listener below checks the
        // flag and drops callbacks that arrive later; a late load result is destroyed at once.
        isDestroyed = true;
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    @Override
    public int getMediation() {
        // Returns 25, the same network id that BigoAdapter.getAdNetworkId reports.
        return 25;
    }

    @Override
    public void loadAd(Activity activity, Map<String, String> serverExtra) throws Throwable {
        super.loadAd(activity, serverExtra);
        // A failed base check ends the load before any request is built.
        if (!check(activity, serverExtra, "Banner")) {
            return;
        }

        // The instance key serves as the slot id, and getAdSize turns the server banner
        // description into a size.
        BannerAdRequest.Builder builder = new BannerAdRequest.Builder()
                .withAdSizes(getAdSize(activity, serverExtra))
                .withSlotId(mInstancesKey);

        // The payload is already typed String here, and, unlike in the interstitial and rewarded
        // loads, an empty payload is skipped.
        if (serverExtra != null && serverExtra.containsKey(BigoAdapter.PAY_LOAD)) {
            String bid = serverExtra.get(BigoAdapter.PAY_LOAD);
            if (!TextUtils.isEmpty(bid)) {
                builder.withBid(bid);
            }
        }

        if (mUserAge != null) {
            builder.withAge(mUserAge);
        }

        if (mUserGender != null) {
            if ("male".equals(mUserGender)) {
                builder.withGender(2);
            } else if ("female".equals(mUserGender)) {
                builder.withGender(1);
            }
        }

        BannerAdRequest request = builder.build();

        BannerAdLoader loader = new BannerAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<BannerAd>() {
                    @Override
                    public void onError(AdError adError) {
                        log("onError: " + adError.getMessage());

                        // A load error that arrives after destroy is logged but not forwarded, so
                        // a released instance sends no error.
                        if (isDestroyed) {
                            return;
                        }

                        onInsError(AdapterErrorBuilder.
                                buildLoadError("Banner", mAdapterName, adError.getCode(), adError.getMessage()));
                    }

                    @Override
                    public void onAdLoaded(BannerAd ad) {
                        log("onAdLoaded");

                        // A banner that arrives after destroy is destroyed at once and never
                        // stored. Otherwise any earlier banner is destroyed before the new one
                        // takes its place, so only one is held.
                        if (isDestroyed) {
                            ad.destroy();
                            return;
                        }
                        if (mBannerAd != null) {
                            mBannerAd.destroy();
                        }
                        mBannerAd = ad;

                        ad.setAdInteractionListener(new AdInteractionListener() {
                            @Override
                            public void onAdImpression() {
                                log("onAdImpression");
                                if (isDestroyed) {
                                    return;
                                }

                                // Show success carries the bid price when the SDK returns an AdBid
                                // for this banner.
                                AdBid bid = ad.getBid();
                                if (bid != null) {
                                    onInsShowSuccess(bid.getPrice());
                                } else {
                                    onInsShowSuccess();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                log("onAdClosed");
                            }

                            @Override
                            public void onAdClicked() {
                                log("onAdClicked");
                                if (isDestroyed) {
                                    return;
                                }
                                onInsClicked();
                            }

                            @Override
                            public void onAdError(AdError adError) {
                                log("onAdError: " + adError.getMessage());

                                if (isDestroyed) {
                                    return;
                                }

                                // Errors raised after loading also reach onInsError, and they are
                                // built with the load error builder.
                                onInsError(AdapterErrorBuilder.
                                        buildLoadError("Banner", mAdapterName, adError.getCode(), adError.getMessage()));
                            }

                            @Override
                            public void onAdOpened() {
                                log("onAdOpened");
                            }
                        });

                        //Show BannerAd view.
                        onInsReady(ad.adView());
                    }
                })
                .build();

        loader.loadAd(request);
    }

    /**
     * Picks the size from the banner description. "SMART" gives LARGE_RECTANGLE on a large screen
     * and BANNER otherwise, "RECTANGLE" gives MEDIUM_RECTANGLE and "LEADERBOARD" gives
     * LARGE_RECTANGLE. Any other text, for example "BANNER", falls back to BANNER.
     */
    private AdSize getAdSize(Context context, Map<String, String> serverExtra) {
        //AdSize 要根据service后台传回来的bannerDesc填
        String adSizeDesc = getBannerDesc(serverExtra);
        switch (adSizeDesc) {
            case "SMART":
                if (isLargeScreen(context)) {
                    return AdSize.LARGE_RECTANGLE;
                } else {
                    return AdSize.BANNER;
                }
            case "RECTANGLE":
                return AdSize.MEDIUM_RECTANGLE;
            case "LEADERBOARD":
                return AdSize.LARGE_RECTANGLE;
            default:
                return AdSize.BANNER;
        }
    }

    private void log(String msg) {
        // Sends verbose log lines under the class tag.
        MLog.v(TAG, msg);
    }
}
