/*
 * Stand-in for Firebase Realtime Database (Google's servers can't be had here): a path in the
 * in-process tree. A write replaces what lay at and below the path; a single-value listener gets
 * the snapshot taken when it was added, on the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public Task<Void> setValue(Object value) {
        synchronized (database) {
            database.values.keySet().removeIf(key -> DataSnapshot.isAtOrBelow(key, path));
            if (value != null) {
                // Stores the object itself under this one key; the real database splits maps and
                // objects into child paths.
                database.values.put(path, value);
            }
        }
        return new Task<>(true);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot;
        synchronized (database) {
            snapshot = new DataSnapshot(path, new HashMap<>(database.values));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
