/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (the engine is not part of this project):
 * the game's key-value storage, kept in SharedPreferences as the engine keeps it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static SharedPreferences sPrefs;

    public static void init(Activity activity) {
        sPrefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolForKey(String key, boolean defaultValue) {
        return sPrefs.getBoolean(key, defaultValue);
    }

    public static void setBoolForKey(String key, boolean value) {
        sPrefs.edit().putBoolean(key, value).apply();
    }

    public static void setStringForKey(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    public static void setIntegerForKey(String key, int value) {
        sPrefs.edit().putInt(key, value).apply();
    }

    public static void onPause() {
        Log.d("Cocos2dxHelper", "onPause");
    }
}
