/*
 * Stand-in for Google Play services' tasks (Google's servers can't be had here): told when a task
 * completes.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
