/*
 * Stand-in for the LevelPlay mediation SDK (an ad service, not rebuilt here): each setting is
 * written to the log.
 */
package com.unity3d.mediation;

import android.util.Log;

public class LevelPlay {
    private static final String TAG = "LevelPlay";

    public static void setConsent(boolean consent) {
        // LevelPlay passes consent to its networks; here it is only logged.
        Log.i(TAG, "setConsent " + consent);
    }

    public static void setMetaData(String key, String value) {
        Log.i(TAG, "setMetaData " + key + "=" + value);
    }
}
