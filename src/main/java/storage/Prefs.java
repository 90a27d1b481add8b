/*
 * Static wrapper over the private SharedPreferences file "app_prefs". Writes take strings only,
 * and reads return whatever type is stored under the key.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own key-value store, kept in SharedPreferences. init must run before any other call.
 */
public abstract class Prefs {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is absent.
     */
    public static Object get(String key) {
        // Looking the key up in getAll returns the value under its stored type, without a typed
        // getter.
        return preferences.getAll().get(key);
    }

    public static Object getOrDefault(String key, Object defaultValue) {
        Object value = get(key);
        // Only an absent key yields defaultValue.
        return value == null ? defaultValue : value;
    }

    public static void put(String key, String value) {
        // apply writes in the background, while a get right after it already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
