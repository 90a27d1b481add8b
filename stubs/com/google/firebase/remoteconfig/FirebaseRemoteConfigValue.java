/*
 * Stand-in for Firebase Remote Config (Google's servers can't be had here): one value, read as a
 * string or a number; a value that is no number reads as 0.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }

    public long asLong() {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            // Firebase throws IllegalArgumentException here; this stub returns 0.
            return 0L;
        }
    }
}
