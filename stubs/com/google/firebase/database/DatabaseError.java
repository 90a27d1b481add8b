/*
 * Stand-in for Firebase Realtime Database (Google's servers can't be had here): why a read was
 * cancelled.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
