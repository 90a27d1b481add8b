/*
 * Turns JSON report objects into Bundles of string values and logs them as Firebase Analytics
 * events named MintEvent or MintLR, through an instance stored by init. Until init runs, events
 * and user properties are dropped without notice, because every call goes through a nullable
 * reference.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog
import org.json.JSONObject

object MintFirebaseHelper {
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var tag = MintFirebaseHelper::class.java.simpleName

    /**
     * Event name: MintEvent
     */
    fun logEvent(reportType: Int, reportJsonObject: JSONObject) {
        // reportType is not added to this event's params, unlike logLR.
        reportEvent("MintEvent", toBundle(reportJsonObject))
    }

    /**
     * Event name: MintLR
     */
    fun logLR(reportType: Int, reportJsonObject: JSONObject) {
        val bundle = toBundle(reportJsonObject)
        // Added after the JSON keys, so a JSON key named reportType is replaced by this int.
        bundle.putInt("reportType", reportType)
        reportEvent("MintLR", bundle)
    }

    fun init(firebaseAnalytics: FirebaseAnalytics) {
        MintFirebaseHelper.firebaseAnalytics = firebaseAnalytics
        MLog.d(tag, "MintFirebaseHelper init success")
    }

    private fun reportEvent(eventName: String, params: Bundle) {
        try {
            firebaseAnalytics?.apply {
                logEvent(eventName, params)
                MLog.d(tag, "Mint report $eventName to firebase $params")
            }
        } catch (e: Exception) {
            MLog.e(tag, "Mint report to firebase error", e)
        }
    }

    private fun toBundle(jsonObject: JSONObject): Bundle {
        val bundle = Bundle()
        try {
            for (key in jsonObject.keys()) {
                // getString coerces numbers and booleans to text, so every param reaches Firebase
                // as a string. On an error, the keys copied so far are kept.
                val value = jsonObject.getString(key)
                bundle.putString(key, value)
            }
        } catch (e: Exception) {
            MLog.e(tag, "JSONObject to Bundle error", e)
        }
        return bundle
    }

    fun setUserProperty(propertyName: String, propertyValue: String) {
        firebaseAnalytics?.setUserProperty(propertyName, propertyValue)
    }
}
