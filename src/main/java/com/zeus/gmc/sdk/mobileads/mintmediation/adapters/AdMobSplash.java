/*
 * Loads and shows an AdMob app-open ad as a splash for the mediation layer. loadAd validates the
 * activity, then loadSplashAd builds an AdRequest with the privacy flags and calls AppOpenAd.load
 * on the UI thread. A successful load stores the ad and its elapsedRealtime timestamp. isReady
 * accepts the ad only while not destroyed and less than four hours old, and show checks readiness
 * before posting the actual show to the main looper. Showing hands the ad to AdMob once and clears
 * the stored ad and time, so another load is needed before the next show.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseSplashEvent;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.HandlerUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.util.Map;

public class AdMobSplash extends BaseSplashEvent {

    public static final String TAG = "AdMobSplash";

    /**
     * Time of the last successful load, in SystemClock.elapsedRealtime milliseconds; reset to 0 on
     * show and destroy so that the > 0 test in isReady fails.
     */
    private Long mAdLoadTime;

    // a loaded ad expires after 4 hours
    private static final long mTimeTimeLess = 4 * 60 * 60 * 1000;

    /**
     * The loaded ad; non-null only between onAdLoaded and the next show or destroy.
     */
    private AppOpenAd mAppOpenAd;

    private void log(String msg) {
        MLog.v(TAG, msg);
    }

    /**
     * Both checks run on the calling thread and report at once: a failed activity check goes to
     * onInsError with 311, and an ad that is not ready goes to onInsShowFailed with 341. Only when
     * both pass is the show posted to the main looper, where any exception it throws becomes a
     * show failure with code 345 and the exception message.
     */
    private void showSplashAd(final Activity activity, final ViewGroup viewGroup) {
        if (!check(activity)) {
            onInsError(AdapterErrorBuilder.buildShowError("Splash", mAdapterName,
                    311, "Activity is null"));
            return;
        }

        if (!isReady()) {
            onInsShowFailed(AdapterErrorBuilder.buildShowError("Splash", mAdapterName,
                    341, "SplashAd not ready"));
            return;
        }

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // main thread

                try {
                    showSplashAd(activity);
                } catch (Exception e) {
                    MLog.e(TAG, "Show Splash Failed", e);
                    onInsShowFailed(AdapterErrorBuilder.buildShowError("Splash", mAdapterName,
                            345, e.getMessage()));
                }
            }
        });
    }

    @Override
    public void destroy(Activity activity) {
        isDestroyed = true;
        mAppOpenAd = null;
        mAdLoadTime = 0L;
    }

    @Override
    public int getMediation() {
        return 2;
    }

    @Override
    public boolean isReady() {
        // All five conditions must hold. Example: an ad loaded at elapsedRealtime 1,000,000 stays
        // ready through 15,399,999; at 15,400,000 the difference equals 14,400,000 (four hours)
        // and the strict less-than test fails.
        return (!isDestroyed && !TextUtils.isEmpty(mInstancesKey) && mAppOpenAd != null && mAdLoadTime > 0 && wasLoadTimeLessThanNHoursAgo(mAdLoadTime));
    }

    @Override
    public void loadAd(Activity activity, Map<String, String> taskLocalExtra) throws Throwable {
        // The base load runs before this adapter's own checks; if the task check fails, the method
        // returns without loading.
        super.loadAd(activity, taskLocalExtra);
        if (!check(activity, taskLocalExtra, "Splash")) {
            return;
        }

        if (!check(activity)) {
            onInsError(AdapterErrorBuilder.buildLoadCheckError("Splash", mAdapterName, "Activity is null"));
            return;
        }

        loadSplashAd(activity, mInstancesKey, taskLocalExtra);
    }

    public void loadSplashAd(final Activity activity, final String mAdUnitId, final Map<String, String> taskLocalExtra) {
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        int orientation;
        // Any orientation other than landscape, including undefined, requests a portrait ad.
        if (currentOrientation !=  Configuration.ORIENTATION_LANDSCAPE) {
            orientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;
        } else {
            orientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE;
        }

        final int adOrientation = orientation;

        final AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error.
                if (isDestroyed) {
                    return;
                }
                // Results that arrive after destroy are dropped; otherwise the AdMob code is
                // mapped to a mediation code, and the raw code and message are kept in the text.
                onInsError(AdapterErrorBuilder.buildLoadError("Splash", mAdapterName,
                        AdMobAdapter.loadError2Mint(loadAdError.getCode()), "code=" + loadAdError.getCode() + ",message=" + loadAdError.getMessage()));
            }

            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                if (isDestroyed) {
                    return;
                }

                if (ad != null) {
                    // The ad and timestamp are stored before onInsReady, so isReady already
                    // returns true while the ready event is handled; a splash has no view, hence
                    // null.
                    mAppOpenAd = ad;
                    mAdLoadTime = SystemClock.elapsedRealtime();

                    onInsReady(null);
                }
            }
        };

        // The request is built on the calling thread with the current privacy settings; only the
        // SDK load call moves to the UI thread, and it uses the application context.
        final AdRequest request = AdMobAdapter.createAdRequest(mUSPrivacyLimit, mUserConsent, null, getDefaultContentUrls());
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppOpenAd.load(activity.getApplicationContext(), mAdUnitId, request, adOrientation, loadCallback);
            }
        });


    }

    @Override
    public void setAgeRestricted(Context context, boolean isAgeRestricted) {
        super.setAgeRestricted(context, isAgeRestricted);
        // After the base class records the flag, it is passed on to AdMobAdapter.
        AdMobAdapter.setAgeRestricted(isAgeRestricted);
    }

    @Override
    public void setAppMuted(Context context, boolean isMuted) {
        super.setAppMuted(context, isMuted);
        MobileAds.setAppMuted(isMuted);
    }

    @Override
    public void setUserAge(Context context, int userAge) {
        super.setUserAge(context, userAge);
        boolean isAgeRestricted = false;
        // Under 13 counts as age-restricted: age 12 gives true and 13 gives false.
        if (userAge < 13) {
            isAgeRestricted = true;
        }
        setAgeRestricted(context, isAgeRestricted);
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        super.show(activity, viewGroup);
        showSplashAd(activity, viewGroup);
    }

    @Override
    public void show(Activity activity) {
        // Passes null for the container, because the AdMob show takes only the activity.
        showSplashAd(activity, null);
    }

    private void showSplashAd(final Activity activity) {
        // Maps AdMob full-screen events to mediation events. Click, dismiss, show failure and
        // impression are forwarded unless the adapter is destroyed, with the impression counting
        // as show success; onAdShowedFullScreenContent is only logged.
        FullScreenContentCallback callback = new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                log("Splash onAdClicked");
                super.onAdClicked();
                if (isDestroyed) {
                    return;
                }
                onInsClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                log("Splash onAdDismissedFullScreenContent");
                if (isDestroyed) {
                    return;
                }
                onInsDismissed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                log("Splash onAdFailedToShowFullScreenContent error=" + error);
                if (isDestroyed) {
                    return;
                }
                onInsShowFailed(AdapterErrorBuilder.buildShowError("Splash", mAdapterName,
                        AdMobAdapter.showError2Mint(error.getCode()), "code=" + error.getCode() + ",message=" + error.getMessage()));
            }

            @Override
            public void onAdImpression() {
                log("Splash onAdImpression");
                super.onAdImpression();
                if (isDestroyed) {
                    return;
                }
                onInsShowSuccess();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                log("Splash onAdShowedFullScreenContent");
            }
        };

        // The callback is attached before show so that no early event is missed.
        mAppOpenAd.setFullScreenContentCallback(callback);
        mAppOpenAd.show(activity);
        // The ad is cleared right after the show call, so it is used only once and isReady stays
        // false until another load completes.
        mAppOpenAd = null;
        mAdLoadTime = 0L;
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long mLoadTime) {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // measured age follows real elapsed time.
        long dateDifference = SystemClock.elapsedRealtime() - mLoadTime;
        return dateDifference < (mTimeTimeLess);
    }
}
