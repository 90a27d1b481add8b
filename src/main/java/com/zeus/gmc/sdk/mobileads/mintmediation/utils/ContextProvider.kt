/*
 * Holds the Application taken from a passed Context and reads the current Activity from the
 * ActLifecycle singleton on every access.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils

import android.app.Activity
import android.app.Application
import android.content.Context

object ContextProvider {
    private var application: Application? = null
    val activity: Activity?
        get() = ActLifecycle.getInstance().activity

    fun getApplication(): Application? {
        return application
    }

    /**
     * Gets the application context
     *
     * @return context
     */
    val context: Context?
        get() = application

    fun registerAppCallback(context: Context) {
        // Keeps the first stored Application, unlike setContext, which overwrites it; the
        // lifecycle tracker is initialised on every call.
        if (application == null) {
            application = context.applicationContext as Application
        }
        ActLifecycle.getInstance().init(context)
    }

    fun setContext(context: Context) {
        application = context.applicationContext as Application
    }
}
