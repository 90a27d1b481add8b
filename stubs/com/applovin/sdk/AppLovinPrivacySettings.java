/*
 * Stand-in for the AppLovin SDK's privacy settings (an ad service, not rebuilt here): each setting
 * is written to the log.
 */
package com.applovin.sdk;

import android.util.Log;

public class AppLovinPrivacySettings {
    private static final String TAG = "AppLovinPrivacySettings";

    public static void setHasUserConsent(boolean hasUserConsent) {
        Log.i(TAG, "setHasUserConsent " + hasUserConsent);
    }

    public static void setDoNotSell(boolean doNotSell) {
        Log.i(TAG, "setDoNotSell " + doNotSell);
    }
}
