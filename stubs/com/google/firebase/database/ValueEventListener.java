/*
 * Stand-in for Firebase Realtime Database (Google's servers can't be had here): told what a read
 * found.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
