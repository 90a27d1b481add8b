/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here):
 * starting the SDK only logs it.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {

    public static void initializeSdk(Context context) {
        Log.i("AppLovinSdk", "initializeSdk " + context.getPackageName());
    }
}
