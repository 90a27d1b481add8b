/*
 * Stand-in for the Fyber (Inneractive) SDK (an ad service, not rebuilt here): each setting is
 * written to the log.
 */
package com.fyber.inneractive.sdk.external;

import android.util.Log;

public class InneractiveAdManager {
    private static final String TAG = "InneractiveAdManager";

    public static void setGdprConsent(boolean consent) {
        Log.i(TAG, "setGdprConsent " + consent);
    }

    public static void setGdprConsentString(String consentString) {
        Log.i(TAG, "setGdprConsentString " + consentString);
    }

    public static void setUSPrivacyString(String privacyString) {
        Log.i(TAG, "setUSPrivacyString " + privacyString);
    }
}
