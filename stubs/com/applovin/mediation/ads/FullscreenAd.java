/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here):
 * what its interstitial and rewarded ads share. A load completes on the main looper and succeeds
 * for a non-empty ad unit id; showing a loaded ad reports it displayed, then (rewarded) the reward,
 * then hidden.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {
    private final String adUnitId;
    private boolean ready;
    private final MaxAd ad = new MaxAd() {
    };

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    abstract MaxAdListener listener();

    void onDisplayed(MaxAd shown) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                MaxError error = () -> "No ad unit id";
                listener().onAdLoadFailed(adUnitId, error);
            } else {
                ready = true;
                listener().onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Displayed and hidden fire back to back inside this call with nothing drawn; the real SDK
     * reports hidden only once the user closes the ad.
     */
    public void showAd() {
        if (!ready) {
            MaxError error = () -> "No ad ready";
            listener().onAdDisplayFailed(ad, error);
            return;
        }
        ready = false;
        listener().onAdDisplayed(ad);
        onDisplayed(ad);
        listener().onAdHidden(ad);
    }
}
