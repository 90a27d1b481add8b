/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here):
 * the banner's load events.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
