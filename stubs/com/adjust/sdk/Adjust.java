/*
 * Stand-in for the Adjust SDK (attribution for ads, not rebuilt here): a tracked event is written
 * to the log with its token and revenue.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {

    public static void trackEvent(AdjustEvent event) {
        // Only logs; the Adjust SDK sends the event to its servers.
        Log.i("Adjust", "trackEvent " + event.eventToken
                + (event.revenue == null ? "" : " revenue " + event.revenue + " " + event.currency));
    }
}
