/*
 * Stand-in for the Chartboost SDK (an ad service, not rebuilt here): each consent is written to
 * the log.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.privacy.model.DataUseConsent;

public class Chartboost {

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        Log.i("Chartboost", "addDataUseConsent " + consent);
    }
}
