/*
 * Writes error-level log lines only while the shared debugEnabled flag is true.
 */
package app.ads;

import android.util.Log;

public abstract class DebugLog {
    public static Boolean debugEnabled = true;

    public static void logError(String tag, String content) {

        if (debugEnabled) {
            Log.e(tag, content);
        }

    }
}
