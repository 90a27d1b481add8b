/*
 * Stand-in for Firebase Realtime Database (Google's servers can't be had here): what lay at and
 * below a path when it was read.
 */
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final String path;
    private final Map<String, Object> values;

    DataSnapshot(String path, Map<String, Object> values) {
        this.path = path;
        this.values = values;
    }

    static boolean isAtOrBelow(String key, String path) {
        return key.equals(path) || key.startsWith(path + "/");
    }

    public boolean exists() {
        for (String key : values.keySet()) {
            if (isAtOrBelow(key, path)) {
                return true;
            }
        }
        return false;
    }

    public DataSnapshot child(String pathString) {
        return new DataSnapshot(path + "/" + pathString, values);
    }

    /**
     * Casts only the value stored at exactly this path; the real snapshot converts numbers and
     * assembles children.
     */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(values.get(path));
    }
}
