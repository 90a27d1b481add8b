/*
 * Loads and shows a PAG app-open ad as a splash for the mediation layer's splash event. loadAd
 * checks its inputs and builds a request with the shared timeout and optional bid markup. It then
 * loads on the UI thread. The loaded ad is kept in mCurrentAppOpenAd, given a SplashAdCallback and
 * reported ready. show displays that ad on the UI thread and clears the field, so each load allows
 * a single show and isReady turns false afterwards. SplashAdCallback forwards click, dismiss, show
 * and show-failure events to the base event.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseSplashEvent;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.HandlerUtil;

import java.util.Map;

public class PangleSplash extends BaseSplashEvent {

    /**
     * Load ad timeout.
     */
    private static int LOAD_TIMEOUT = 3000;

    public static void setLoadTimeout(int loadTimeout) {
        LOAD_TIMEOUT = loadTimeout;
    }

    /**
     * Holds the loaded ad between onAdLoaded and show. isReady depends only on whether it is
     * non-null.
     */
    private PAGAppOpenAd mCurrentAppOpenAd;

    @Override
    public void destroy(Activity context) {
        if (mCurrentAppOpenAd != null) {
            mCurrentAppOpenAd = null;
        }
    }

    @Override
    public int getMediation() {
        return 13;
    }

    @Override
    public boolean isReady() {
        return mCurrentAppOpenAd != null;
    }

    @Override
    public void loadAd(Activity context, Map<String, String> extras) throws Throwable {
        super.loadAd(context, extras);

        // When this check fails, the method returns without calling onInsError here. The Activity
        // check below does report "Activity is null".
        if (!check(context, extras, "Splash")) {
            return;
        }

        if (!check(context)) {
            onInsError(AdapterErrorBuilder.buildLoadCheckError("Splash", mAdapterName, "Activity is null"));
            return;
        }

        final PAGAppOpenRequest request = new PAGAppOpenRequest();
        request.setTimeout(LOAD_TIMEOUT);
        // Bid markup under "pay_load" is attached only when bidding is enabled and the value is
        // non-empty.
        if (PangleAdapter.sBidEnabled) {
            if (extras != null && extras.containsKey("pay_load")) {
                String adMarkup = extras.get("pay_load");
                if (!TextUtils.isEmpty(adMarkup)) {
                    request.setAdString(adMarkup);
                }
            }
        }
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mInstancesKey is passed as the placement id. Load failures carry the SDK code
                // translated by PangleAdapter.loadCode2Mint and only the SDK message as text.
                PAGAppOpenAd.loadAd(mInstancesKey, request, new PAGAppOpenAdLoadListener() {
                    @Override
                    public void onError(int code, String message) {
                        onInsError(
                                AdapterErrorBuilder.buildLoadError(
                                        "Splash",
                                        mAdapterName,
                                        PangleAdapter.loadCode2Mint(code),
                                        message
                                )
                        );
                    }

                    @Override
                    public void onAdLoaded(PAGAppOpenAd ad) {
                        mCurrentAppOpenAd = ad;
                        // The interaction listener is attached before readiness is reported, so a
                        // show started right after onInsReady already has its events routed.
                        mCurrentAppOpenAd.setAdInteractionListener(new SplashAdCallback());
                        onInsReady(ad);
                    }
                });
            }
        });
    }

    @Override
    public void show(Activity context) {
        super.show(context);
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is cleared right after show. A second show call then finds null and
                // reports "show failed, ad is null" instead of showing the same ad again.
                PAGAppOpenAd currentAppOpenAd = mCurrentAppOpenAd;
                if (currentAppOpenAd != null) {
                    currentAppOpenAd.show(context);
                    mCurrentAppOpenAd = null;
                } else {
                    onInsShowFailed(
                            AdapterErrorBuilder.buildShowError(
                                    "Splash",
                                    mAdapterName,
                                    "show failed, ad is null"
                            )
                    );
                }
            }
        });
    }

    @Override
    public void show(Activity context, ViewGroup containerView) {
        // The container is not used; display goes through show(Activity).
        super.show(context);
        show(context);
    }

    private class SplashAdCallback extends PAGAppOpenAdInteractionCallback {

        @Override
        public void onAdClicked() {
            onInsClicked();
        }

        @Override
        public void onAdDismissed() {
            onInsDismissed();
        }

        @Override
        public void onAdShowFailed(@NonNull PAGErrorModel pagErrorModel) {
            // Any exception thrown while reading the error model or reporting the failure is
            // printed rather than propagated into the SDK callback.
            try {
                onInsShowFailed(
                        AdapterErrorBuilder.buildShowError(
                                "Splash",
                                mAdapterName,
                                pagErrorModel.getErrorCode(),
                                pagErrorModel.getErrorMessage()
                        ));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onAdShowed() {
            onInsShowSuccess();
        }
    }
}
