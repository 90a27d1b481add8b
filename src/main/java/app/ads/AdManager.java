/*
 * Routes the game's ad calls to one of two bridges, AdMob or MAX, chosen by the static adNetwork
 * field. That field must be set before init, because a switch on a null enum throws
 * NullPointerException. init stores the activity, works out screen scale factors, applies privacy
 * consent and then starts the chosen bridge. Every later show, hide and query call switches on the
 * same field. The class also places bridge banner views in the activity and opens store pages and
 * links through two start helpers that return early on a null intent.
 */
package app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.CCPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.safedk.android.utils.Logger;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.mediation.LevelPlay;
import com.vungle.ads.VunglePrivacySettings;

import app.admob.AdMobBridge;
import app.max.MaxBridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public abstract class AdManager {

    public static Context context;
    public static Activity activity;
    public static MessageCallback callback;
    public static AdNetwork adNetwork;
    /**
     * These hold the last ids passed to showInterstitial and showRewarded; each is stored before
     * the bridge call, so it already holds the current request while the bridge runs.
     */
    public static String interstitialId;
    public static String rewardId;

    /**
     * These are the ratios of the real screen to a 720 by 1280 layout, set in init; a 1080 by 1920
     * screen gives 1.5 for both.
     */
    public static float scaleX;
    public static float scaleY;

    public enum AdNetwork {
        ADMOB,
        MAX,
    }

    public static void init(Activity activity) {
        context = activity;
        AdManager.activity = activity;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The float cast happens before the division, so fractions are kept: a 1600 px tall screen
        // gives 1.25 rather than 1.
        scaleY = (float) dm.heightPixels / 1280;
        scaleX = (float) dm.widthPixels / 720;
        // This runs before the bridge init below, so consent values are already in place when the
        // network starts.
        setConsents();
        switch (adNetwork) {
            case ADMOB:
                AdMobBridge.init();
                break;
            case MAX:
                MaxBridge.getInstance().init();
                break;
        }
    }

    /**
     * Only the AdMob bridge receives placement; the MAX bridge shows its banner without it.
     */
    public static void showBanner(int placement) {
        switch (adNetwork) {
            case ADMOB:
                AdMobBridge.showBanner(placement);
                break;
            case MAX:
                MaxBridge.getInstance().showBanner();
                break;

        }
    }

    public static boolean hasInterstitial(int placement) {
        switch (adNetwork) {
            case ADMOB:
                return AdMobBridge.hasInterstitial(placement);
            case MAX:
                return MaxBridge.getInstance().hasInterstitial(placement);
        }
        // Neither enum value reaches this line, since both cases return, and a null adNetwork
        // throws at the switch instead.
        return false;

    }

    public static boolean hasRewarded() {
        switch (adNetwork) {
            case ADMOB:
                return AdMobBridge.hasRewarded();
            case MAX:
                return MaxBridge.getInstance().hasRewarded();

        }
        return false;
    }

    public static int getBannerHeight() {
        switch (adNetwork) {
            case ADMOB:
                return AdMobBridge.getBannerHeight();
            case MAX:
                return MaxBridge.getInstance().getBannerHeight();

        }
        return 0;
    }

    public static void hideBanner() {
        switch (adNetwork) {
            case ADMOB:
                AdMobBridge.hideBanner();
                break;
            case MAX:
                MaxBridge.getInstance().hideBanner();
                break;
        }
    }

    /**
     * Puts a bridge's new banner view at the bottom of the activity in place of its old one, shown
     * or hidden as given.
     */
    public static void placeBanner(View oldBanner, View banner, int height, boolean shown) {
        // Detaching the old view first leaves only one banner in the content frame; the parent
        // check skips a view that was never added or is already removed.
        if (oldBanner != null && oldBanner.getParent() != null) {
            ((ViewGroup) oldBanner.getParent()).removeView(oldBanner);
        }
        banner.setVisibility(shown ? View.VISIBLE : View.GONE);
        // addContentView layers the banner over the existing content; MATCH_PARENT width with
        // Gravity.BOTTOM pins it full-width to the bottom edge at the given pixel height.
        activity.addContentView(banner, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
    }

    public static void checkNoAdPurchase(int productId) {
        Cocos2dxHelper.getBoolForKey("FirstBuyNoadSell", false);
    }

    /**
     * The AppLovin consent and do-not-sell flags are set for either network, while the LevelPlay,
     * Unity, Vungle, Chartboost and Fyber calls run only when adNetwork is ADMOB; there is no MAX
     * case.
     */
    private static void setConsents() {
        AppLovinPrivacySettings.setHasUserConsent(true);
        AppLovinPrivacySettings.setDoNotSell(true);
        switch (adNetwork) {
            case ADMOB:
                LevelPlay.setConsent(true);
                LevelPlay.setMetaData("do_not_sell", "true");
                // Each MetaData object carries one key and is committed on its own.
                MetaData metaData = new MetaData(activity);
                metaData.set("gdpr.consent", true);
                metaData.commit();
                MetaData metaData1 = new MetaData(activity);
                metaData1.set("privacy.consent", true);
                metaData1.commit();
                VunglePrivacySettings.setCCPAStatus(true);
                GDPR gdpr = new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL);
                Chartboost.addDataUseConsent(activity, gdpr);
                CCPA ccpa = new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE);
                Chartboost.addDataUseConsent(activity, ccpa);
                InneractiveAdManager.setGdprConsent(true);
                InneractiveAdManager.setGdprConsentString("myGdprConsentString");
                InneractiveAdManager.setUSPrivacyString("myUSPrivacyString");
        }
    }

    public static void hideIconAd() {
    }

    public static void rateApp() {
        // setPackage limits the VIEW intent to the Play Store app; if that app is missing,
        // ActivityNotFoundException is caught and nothing opens.
        String url = "market://details?id=" + activity.getPackageName();
        Uri uri = Uri.parse(url);
        if (uri != null) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.setPackage("com.android.vending");
            try {
                startActivityFromActivity(activity, goToMarket);

            } catch (ActivityNotFoundException e) {

            }
        }
    }

    /**
     * 跳转到某个商店下载时的链接
     */
    public static void openStorePage() {
        String url = "https://play.google.com/store/apps/details?id=com.example.game&referrer=utm_source%3Dexample";


        Uri uri = Uri.parse(url);
        if (uri != null) {
            // No package is set, so any app that handles the https link, such as a browser, can
            // open it.
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivityFromActivity(activity, goToMarket);
            } catch (ActivityNotFoundException e) {

            }
        }
    }

    /**
     * 跳转到某个链接
     */
    public static void openUrl(String url) {
        // A null or empty url does nothing; the launch goes through Cocos2dxActivity's context,
        // not the stored activity.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivityFromContext(Cocos2dxActivity.getContext(), intent);
            } catch (ActivityNotFoundException e) {

            }
        }
    }


    public static void showIconsAd() {

    }

    public static void hideIconsAd() {

    }

    public static boolean hasIconAd() {
        return false;
    }

    public static boolean hasIconsAd() {
        return false;
    }

    /**
     * Replaces the shared callback, so only one receiver is held at a time.
     */
    public static void setCallback(MessageCallback callback) {
        AdManager.callback = callback;
    }


    public static void showRewarded(String rewardId) {
        AdManager.rewardId = rewardId;
        switch (adNetwork) {
            case ADMOB:
                AdMobBridge.showRewarded(rewardId);
                break;
            case MAX:
                MaxBridge.getInstance().showRewarded(rewardId);
                break;
        }
    }

    public static void showInterstitial(String interstitialId) {
        AdManager.interstitialId = interstitialId;
        switch (adNetwork) {
            case ADMOB:
                AdMobBridge.showInterstitial(interstitialId);
                break;
            case MAX:
                MaxBridge.getInstance().showInterstitial(interstitialId);
                break;
        }
    }

    /**
     * Logs a fixed line through the SafeDK Logger, returns on a null intent and otherwise starts
     * it from the given activity; a missing handler surfaces as ActivityNotFoundException for the
     * caller to catch.
     */
    public static void startActivityFromActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Works like startActivityFromActivity but through a Context; rateApp and openStorePage use
     * the activity form, while openUrl uses this one.
     */
    public static void startActivityFromContext(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
