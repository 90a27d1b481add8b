/*
 * Adapts an AdMob AdView to the mediation layer's BaseBannerEvent. loadAd picks an AdSize from the
 * extras' banner description, wires AdMob's load, click and impression callbacks to the onIns*
 * reporting methods, and reloads the same view on later calls. A paid-event listener stores the
 * latest revenue so the next impression can report it. Static settings choose between fixed and
 * adaptive sizes for all instances, and destroy releases the view and silences any callbacks still
 * to come.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterErrorBuilder;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseBannerEvent;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

public class AdMobBanner extends BaseBannerEvent {
    private static final String TAG = "AdMobBanner";

    private AdView mBannerView;

    /**
     * Revenue from the latest paid event after getShowRevenue, 0 until one arrives. It is not
     * reset between loads.
     */
    private double mAdValue = 0;

    /**
     * If true, use an anchored adaptive banner.
     */
    private static boolean sUseAnchoredAdaptiveBanner = true;

    /**
     * If true, use an inline adaptive banner.
     */
    private static boolean sUseInlineAdaptiveBanner = false;

    /**
     * The default width (in pixels) for the anchored adaptive banner. If -1 (the default), the
     * standard banner width is used; if 0 or less, the full screen width is used.
     */
    private static int sAnchoredAdaptiveBannerDefaultWidthPx = -1;

    /**
     * The default width (in pixels) for the inline adaptive banner. If -1 (the default), the
     * medium rectangle width is used; if 0 or less, the full screen width is used.
     */
    private static int sInlineAdaptiveBannerDefaultWidthPx = -1;


    /**
     * 设置是否使用锚定的自适应横幅，而不是定宽横幅。
     */
    public static void setUseAnchoredAdaptiveBanner(boolean use) {
        // This and the other static settings apply to every later first load of every AdMobBanner.
        // A view that already exists keeps the size it was given.
        sUseAnchoredAdaptiveBanner = use;
    }


    public static void setUseInlineAdaptiveBanner(boolean use) {
        sUseInlineAdaptiveBanner = use;
    }

    /**
     * 设置锚定自适应横幅的默认宽度（以像素为单位）。 在计算 AdSize 时，将使用此值来代替实际的屏幕宽度。 如果设置为 0，将使用完整的屏幕宽度。
     *
     * @param widthInPixels width of the ad in pixels
     */
    public static void setAnchoredAdaptiveBannerDefaultWidthInPx(int widthInPixels) {
        sAnchoredAdaptiveBannerDefaultWidthPx = widthInPixels;
    }

    /**
     * 设置内嵌自适应横幅的默认宽度（以像素为单位）。 在计算 AdSize 时，将使用此值来代替实际的屏幕宽度。 如果设置为 0，将使用完整的屏幕宽度。
     *
     * @param widthInPixels width of the ad in pixels
     */
    public static void setInlineAdaptiveBannerDefaultWidthInPx(int widthInPixels) {
        sInlineAdaptiveBannerDefaultWidthPx = widthInPixels;
    }

    /**
     * Returns a width in dp for the adaptive-size APIs. A pixel width is divided by the screen
     * density and truncated, so 1080 px at density 2.75 gives 392. A zero or negative width is
     * first replaced by the full screen width in pixels.
     */
    private static int getDefaultWidthOrFullScreenWidth(Activity activity, int widthInPixels) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        if (widthInPixels <= 0) {
            widthInPixels = outMetrics.widthPixels;
        }
        return (int) (widthInPixels / outMetrics.density);
    }

    public static AdSize getAnchoredAdaptiveAdSize(Activity activity, int widthInPixels) {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,
                getDefaultWidthOrFullScreenWidth(activity, widthInPixels));
    }

    public static AdSize getInlineAdaptiveAdSize(Activity activity, int widthInPixels) {
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(activity,
                getDefaultWidthOrFullScreenWidth(activity, widthInPixels));
    }

    private AdSize getAdSize(Activity activity, Map<String, String> extra) {

        AdSize adSize;
        // getBannerDesc comes from the base class and reads the extras. Any key outside the four
        // cases below gets an anchored adaptive banner at full screen width.
        String adSizeKey = getBannerDesc(extra);
        switch (adSizeKey) {
            case "SMART":
                if (BaseBannerEvent.isLargeScreen(activity)) {
                    adSize = AdSize.LEADERBOARD;
                } else {
                    adSize = AdSize.BANNER;
                }
                break;
            case "BANNER":
                if (sUseAnchoredAdaptiveBanner) {
                    int bannerWidthInPixels = sAnchoredAdaptiveBannerDefaultWidthPx;
                    if (bannerWidthInPixels == -1) {
                        // The -1 default becomes the standard banner width in pixels: 320 dp at
                        // density 3 gives 960 px, which getDefaultWidthOrFullScreenWidth turns
                        // back into 320 dp. Any other value passes through, including 0 for full
                        // width.
                        bannerWidthInPixels = AdSize.BANNER.getWidthInPixels(activity);
                    }
                    adSize = getAnchoredAdaptiveAdSize(activity, bannerWidthInPixels);
                } else {
                    adSize = AdSize.BANNER;
                }
                break;
            case "LEADERBOARD":
                adSize = AdSize.LEADERBOARD;
                break;
            case "RECTANGLE":
                if (sUseInlineAdaptiveBanner) {
                    int bannerWidthInPixels = sInlineAdaptiveBannerDefaultWidthPx;
                    if (bannerWidthInPixels == -1) {
                        bannerWidthInPixels = AdSize.MEDIUM_RECTANGLE.getWidthInPixels(activity);
                    }
                    adSize = getInlineAdaptiveAdSize(activity, bannerWidthInPixels);
                } else {
                    adSize = AdSize.MEDIUM_RECTANGLE;
                }
                break;
            default:
                adSize = getAnchoredAdaptiveAdSize(activity, 0);
                break;
        }

        return adSize;
    }

    @Override
    public void loadAd(final Activity activity, final Map<String, String> localExtras) throws Throwable {

        super.loadAd(activity, localExtras);

        // check lives in the base class; when it fails, the call returns without loading.
        if (!check(activity, localExtras, "Banner")) return;

        // A later loadAd on the same instance only requests a new ad into the existing view. The
        // size, unit and listeners from the first call are kept, and this call's extras don't
        // change the size.
        if (mBannerView != null) {
            mBannerView.loadAd(AdMobAdapter.createAdRequest(mUSPrivacyLimit, mUserConsent, null, null));
            return;
        }

        // The view is backed by the application Context; the Activity is used only to compute the
        // size.
        mBannerView = new AdView(activity.getApplicationContext());

        mBannerView.setAdUnitId(mInstancesKey);

        AdSize adSize = getAdSize(activity, localExtras);
        if (adSize != null) {
            mBannerView.setAdSize(adSize);
        }

        mBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                log("Banner onAdClicked");
                super.onAdClicked();
                // Each callback checks isDestroyed, so events arriving after destroy() are dropped
                // instead of reaching the mediation layer.
                if (!isDestroyed) {
                    onInsClicked();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
                log("Banner onAdFailedToLoad error=" + loadError);
                super.onAdFailedToLoad(loadError);
                if (!isDestroyed) {
                    // AdMob's numeric code is mapped through loadError2Mint, and the original code
                    // and message are kept in the error text.
                    onInsError(AdapterErrorBuilder.buildLoadError("Banner", mAdapterName,
                            AdMobAdapter.loadError2Mint(loadError.getCode()), "code=" + loadError.getCode() + ",message=" + loadError.getMessage()));
                }
            }

            @Override
            public void onAdLoaded() {
                log("Banner onAdLoaded");
                if (!isDestroyed) {
                    onInsReady(mBannerView);
                }
            }

            @Override
            public void onAdImpression() {
                log("Banner onAdImpression");
                super.onAdImpression();
                if (!isDestroyed) {
                    onInsShowSuccess(mAdValue);
                }
            }
        });

        // The paid listener is registered before the first load, so no paid event is missed, and
        // onInsShowSuccess receives the value of the latest one.
        mBannerView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                log("Banner onPaidEvent value="+adValue);
                mAdValue = getShowRevenue(adValue.getValueMicros());
            }
        });

        mBannerView.loadAd(AdMobAdapter.createAdRequest(mUSPrivacyLimit, mUserConsent, null, null));

    }


    @Override
    public void destroy(Activity activity) {
        try {
            if (mBannerView != null) {
                // Releases AdMob's resources; nulling the field makes a later loadAd build a fresh
                // view.
                mBannerView.destroy();
                mBannerView = null;
            }
        } catch (Exception e) {
            MLog.e(TAG, "onDestroy had Exception", e);
        }

        // Set even when destroying the view throws, so the listeners stop reporting in every case.
        isDestroyed = true;
    }


    @Override
    public int getMediation() {
        return 2;
    }


    @Override
    public void setAgeRestricted(Context context, boolean restricted) {
        super.setAgeRestricted(context, restricted);
        AdMobAdapter.setAgeRestricted(restricted);
    }

    @Override
    public void setAppMuted(Context context, boolean muted) {
        super.setAppMuted(context, muted);
        // The mute setting is process-wide in the AdMob SDK and not tied to this banner.
        MobileAds.setAppMuted(muted);
    }

    @Override
    public void setUserAge(Context context, int age) {
        super.setUserAge(context, age);
        // Ages below 13 count as restricted, so 12 gives true and 13 gives false. The call goes
        // through this class's setAgeRestricted, which updates both the base class and
        // AdMobAdapter.
        setAgeRestricted(context, (age < 13));
    }

    private void log(String msg) {
        MLog.v(TAG, msg);
    }

    /**
     * Divides the paid event's micros by 1000 at eight decimals with half-up rounding, so 2500
     * gives 2.5 and 1 gives 0.001. String.valueOf keeps the double's decimal form and avoids the
     * binary expansion that new BigDecimal(double) would produce. Zero or any failure returns 0.
     */
    private double getShowRevenue(double value) {
        if (value == 0) {
            return 0D;
        }
        try {
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(value));
            BigDecimal amountBigDecimal = new BigDecimal("1000");
            value = bigDecimal.divide(amountBigDecimal, 8, RoundingMode.HALF_UP).doubleValue();
        } catch (Exception e) {
            MLog.e(TAG, "Instance getRevenue Error", e);
            return 0D;
        }
        return value;
    }
}
