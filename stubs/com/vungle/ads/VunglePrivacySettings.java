/*
 * Stand-in for the Vungle SDK's privacy settings (an ad service, not rebuilt here): each setting
 * is written to the log.
 */
package com.vungle.ads;

import android.util.Log;

public class VunglePrivacySettings {

    public static void setCCPAStatus(boolean optIn) {
        // Only logged; Vungle stores this status.
        Log.i("VunglePrivacySettings", "setCCPAStatus " + optIn);
    }
}
