/*
 * Wraps one manager object, created from placementId when the loader is built, and forwards every
 * load, fetch and destroy call to it. Each public call is logged with the placement id, and each
 * load request passes on the listener given at construction.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.nativead

import android.app.Activity
import com.zeus.gmc.sdk.mobileads.mintmediation.core.imp.nativead.b
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.SdkUtil

class NativeAdLoader(var activity: Activity? = null, val placementId: String, val adListener: NativeAdListener) {
    private val nativeManager = b(placementId)

    /**
     * 销毁[NativeAdLoader]
     */
    fun destroy() {
        // The activity reference is dropped before the manager is told to tear down.
        activity = null
        nativeManager.O()
    }

    fun getNativeAd(): NativeAd? {
        val nativeAd = nativeManager.P()
        SdkUtil.printApiLog("native getNativeAd", placementId, nativeAd)
        return nativeAd
    }

    fun getNativeAdList(): MutableList<NativeAd> {
        val nativeAdList = nativeManager.Q()
        SdkUtil.printApiLog("native getNativeAdList", placementId, nativeAdList)
        return nativeAdList
    }

    /**
     * Callers that pass no options get a fresh default from an unconfigured builder.
     */
    fun loadAd(nativeAdOptions: NativeAdOptions = NativeAdOptions.newBuilder().build()) {
        SdkUtil.printApiLog("native loadAd", placementId, nativeAdOptions)
        nativeManager.a(adListener, nativeAdOptions)
    }

    fun loadAds(count: Int, nativeAdOptions: NativeAdOptions = NativeAdOptions.newBuilder().build()) {
        SdkUtil.printApiLog("native loadAds", placementId, nativeAdOptions)
        nativeManager.a(adListener, count, nativeAdOptions)
    }
}
