/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here):
 * starting the SDK only logs it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context) {
        Log.i("MobileAds", "initialize " + context.getPackageName());
    }
}
