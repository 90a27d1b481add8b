/*
 * Registers itself for activity lifecycle callbacks at startup and tracks the live AppActivity, so
 * static helpers can reach it through getInstance().getActivity(). The reference is set when the
 * activity is created and cleared when it is destroyed. exit finishes that activity if there is
 * one and then kills the process.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The manifest's application. It keeps the running AppActivity for the helpers that need it.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static MyApplication instance;
    private AppActivity activity;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public AppActivity getActivity() {
        return activity;
    }

    /**
     * Finishes the game and ends its process.
     */
    public void exit() {
        if (activity != null) {
            activity.finish();
        }
        // Runs even when no activity is tracked.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
        if (created instanceof AppActivity) {
            // Only AppActivity is tracked; other activities leave the field unchanged.
            activity = (AppActivity) created;
        }
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        // Compares by identity, so the destruction of an older AppActivity does not clear a newer
        // one created before it went away.
        if (destroyed == activity) {
            activity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityResumed(Activity resumed) {
    }

    @Override
    public void onActivityPaused(Activity paused) {
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
