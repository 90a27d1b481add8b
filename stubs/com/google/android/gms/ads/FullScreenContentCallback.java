/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here):
 * a full-screen ad's show events.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
