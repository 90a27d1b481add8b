/*
 * Stand-in for Firebase Remote Config (Google's servers can't be had here). The defaults come from
 * the app's defaults XML (defaultsMap / entry / key / value). A fetch completes successfully, but
 * with no server there is nothing new to activate, so the active values are the defaults.
 */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;
    private final Map<String, FirebaseRemoteConfigValue> defaults = new LinkedHashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return new Task<>(true);
    }

    /**
     * Reads the XML through the default FirebaseApp, so FirebaseApp.getApps must run first;
     * otherwise getInstance throws, the catch logs it and the task reports failure.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext()
                .getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(parser.getName()) && key != null && value != null) {
                        defaults.put(key, new FirebaseRemoteConfigValue(value));
                        key = null;
                        value = null;
                    }
                }
            }
            return new Task<>(true);
        } catch (Exception e) {
            Log.e(TAG, "defaults not read", e);
            return new Task<>(false);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        Log.i(TAG, "fetch, minimum interval " + settings.minimumFetchIntervalInSeconds + " s: no server, defaults stay active");
        return new Task<>(true);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        return new LinkedHashMap<>(defaults);
    }

    public String getString(String key) {
        FirebaseRemoteConfigValue value = defaults.get(key);
        return value == null ? "" : value.asString();
    }

    public long getLong(String key) {
        FirebaseRemoteConfigValue value = defaults.get(key);
        return value == null ? 0L : value.asLong();
    }
}
