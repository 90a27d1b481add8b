/*
 * Adapts MyTarget's banner view to the mediation banner event. loadAd checks its input, replaces
 * any earlier MyTargetView, and applies the stored age and gender targeting. It then sets the
 * numeric slot id and a size chosen from the banner description, and loads either from a bid
 * payload or normally. The SDK answers through the MyTargetViewListener methods, which pass load,
 * no-fill, show and click to the base event unless destroy has set isDestroyed. Age and gender
 * reach a request only if they are set before loadAd.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.my.target.ads.MyTargetView;
import com.my.target.common.models.IAdLoadingError;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseBannerEvent;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.util.Map;

/**
 * MyTarget Banner Ad
 *
 */
public class MyTargetBanner extends BaseBannerEvent implements MyTargetView.MyTargetViewListener {
    public MyTargetBanner() {
    }

    /**
     * Extras key whose value, when present, is loaded as a bid response instead of a plain
     * request.
     */
    private static final String PAY_LOAD = "pay_load";

    private final String TAG = "MyTargetBanner";

    private MyTargetView mAdView;

    /**
     * Stays -1 until setUserAge is called; it is read only when loadAd builds the custom params.
     */
    private int mUserAge = -1;

    /**
     * Stays null until setUserGender is called; like the age, it affects only later loadAd calls.
     */
    private String mUserGender = null;

    @Override
    public void destroy(Activity activity) {
        if (mAdView != null) {
            this.mAdView.destroy();
            this.mAdView = null;
        }
        // Set even when no view exists, so every listener callback arriving after destroy is
        // dropped.
        this.isDestroyed = true;
    }

    @Override
    public int getMediation() {
        // Same value that MyTargetNative returns from getAdNetworkId.
        return 16;
    }

    /**
     * Load Ad
     */
    @Override
    public void loadAd(final Activity activity, Map<String, String> extras) {
        if (!check(activity, extras, "Banner")) {
            return;
        }

        // A repeated loadAd destroys the previous view before replacing it, so only one
        // MyTargetView is alive per event.
        if (mAdView != null) {
            mAdView.destroy();
        }

        mAdView = new MyTargetView(activity);
        int slotId;
        try {
            // The instance key must be a decimal slot id: "12345" gives 12345, while "abc" throws
            // and is reported as load error 211.
            slotId = Integer.parseInt(mInstancesKey);
        } catch (Exception e) {
            MLog.e(TAG, "Load Ad Failed", e);
            onInsError(AdapterErrorBuilder.buildLoadError("Banner",
                    mAdapterName, 211, "Can Not Get SoltId"));
            return;
        }

        //Set Custom Params
        MyTargetAdapter.setAdCustomParams(mAdView.getCustomParams(), mUserAge, mUserGender);

        mAdView.setSlotId(slotId);
        mAdView.setAdSize(getAdSize(activity, extras));
        mAdView.setListener(this);
        // A "pay_load" entry switches to loadFromBid; without it the slot is loaded normally.
        if (extras != null && extras.containsKey(PAY_LOAD)) {
            mAdView.loadFromBid(String.valueOf(extras.get(PAY_LOAD)));
        } else {
            mAdView.load();
        }
    }

    private MyTargetView.AdSize getAdSize(Context context, Map<String, String> extras) {
        // Maps the description to a fixed size, for example "SMART" gives 728x90 on a large screen
        // and 320x50 otherwise, and any unlisted value falls back to 320x50.
        switch (this.getBannerDesc(extras)) {
            case "LEADERBOARD":
                return MyTargetView.AdSize.ADSIZE_728x90;
            case "SMART":
                if (BaseBannerEvent.isLargeScreen(context)) {
                    return MyTargetView.AdSize.ADSIZE_728x90;
                } else {
                    return MyTargetView.AdSize.ADSIZE_320x50;
                }
            case "BANNER":
                return MyTargetView.AdSize.ADSIZE_320x50;
            case "RECTANGLE":
                return MyTargetView.AdSize.ADSIZE_300x250;
            default:
                return MyTargetView.AdSize.ADSIZE_320x50;
        }
    }

    private void log(String message) {
        MLog.v(TAG, message);
    }

    @Override
    public void setUserAge(Context context, int age) {
        super.setUserAge(context, age);
        mUserAge = age;
    }

    @Override
    public void setUserGender(Context context, String gender) {
        super.setUserGender(context, gender);
        mUserGender = gender;
    }

    @Override
    public void onClick(@NonNull MyTargetView myTargetView) {
        log("onClick view=" + myTargetView);
        if (isDestroyed) {
            return;
        }
        onInsClicked();
    }

    @Override
    public void onLoad(@NonNull MyTargetView myTargetView) {
        log("onLoad view=" + myTargetView);
        if (isDestroyed) {
            return;
        }
        // The MyTargetView itself is handed over as the ready banner.
        onInsReady(myTargetView);
    }

    @Override
    public void onNoAd(@NonNull IAdLoadingError iAdLoadingError, @NonNull MyTargetView myTargetView) {
        String errorMsg = iAdLoadingError.getMessage();
        log("onNoAd view=" + myTargetView + " message=" + errorMsg);
        if (isDestroyed) {
            return;
        }
        // No-fill is reported as code 251, apart from 211 for an unusable slot id.
        onInsError(AdapterErrorBuilder.buildLoadError("Banner",
                mAdapterName, 251, errorMsg));
    }

    @Override
    public void onShow(@NonNull MyTargetView myTargetView) {
        log("onShow view=" + myTargetView);
        if (isDestroyed) {
            return;
        }
        onInsShowSuccess();
    }
}
