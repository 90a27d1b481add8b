/*
 * Bridges a cocos2d-x game's native layer to Android services. Static methods called from native
 * code pass ad, billing, share and analytics requests to helper classes, mostly on the activity's
 * UI thread. Results return through the run*Callback methods, which queue the native callbacks
 * onto the GL thread. The constructor must run first: it sets the shared _instance and the
 * Firebase Analytics handle that most other methods read, flushes events queued before that handle
 * existed, and starts the 60-second network logging loop and the consent flow. Consent state
 * (consentInformation, isLoadCMP, the retry timer and source) is shared by the load, retry and
 * show methods.
 */
package com.fennotor;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.vending.billing.GoogleBillingUtil;
import com.google.android.gms.common.wrappers.InstantApps;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.AdManager;
import app.ads.AdUnitIds;
import app.ads.MessageCallback;
import app.ads.NetworkUtils;
import app.ads.PurchaseQueryHelper;
import app.ads.RemoteConfigHelper;

import billing.SkuInfo;
import catalog.SkuRegistry;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

import org.Plugin.Facebook.FacebookShare;
import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.MyApplication;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

import storage.Prefs;

public class FennoTorSdk {
    private static final String TAG = FennoTorSdk.class.getSimpleName();

    /**
     * Set by the constructor; static methods that touch the activity reach it through this, so
     * they need a constructed instance.
     */
    public static FennoTorSdk _instance = null;
    public AppActivity mActivity;
    /**
     * Static, so FirebaselogEvent can test it for null and queue events in eventBundles until the
     * constructor assigns it.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private final static boolean isInstantApp = false;

    /**
     * Region codes that are compared with GetRegionCodeEx; loadGooglePrivacyPolicy also excludes
     * the codes in IN_RU_STATES, while showPrivacyPolicy does not.
     */
    private static final List<String> EU_MEMBER_STATES = new ArrayList<>(Arrays.asList("IN", "RU", "UK", "GBR", "GB", "AT", "BE", "BG", "HR",
            "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU",
            "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE"));
    private static final List<String> IN_RU_STATES = new ArrayList<>(Arrays.asList("IN", "RU"));

    private static boolean isLoadCMP = false;
    /**
     * Sent as the "source" parameter of consent events; UMUserAgent switches it to "next_flow"
     * when the key is Load_Complete.
     */
    private static String source = "first_flow";
    /**
     * Indexed by the UMP consent status code (0 to 3), so status 3 logs "accept".
     */
    private static String[] ConsentStatus = {"UNKNOWN", "not_required", "required", "accept"};
    /**
     * Indexed by the UMP form error code, so error code 2 logs "internet_error".
     */
    private static String[] ConsentFormError = {"UNKNOWN", "internal_error", "internet_error", "invalid_operation", "time_out"};
    /**
     * Holds events logged while mFirebaseAnalytics was null; each entry stores the name under
     * "EventName" and its parameters under "EventBundle".
     */
    private static List<Bundle> eventBundles = new ArrayList<>();
    public static boolean isNewUser = true;

    /**
     * Implemented in native code; call these only through the run*Callback wrappers, which move
     * the call onto the GL thread.
     */
    public native static void HasCallBack(int tag, int code);
    public native static void AdCallBack(int tag, int code);
    public native static void BuyCallBack(int tag, int code);
    public native static void GetDateCallBack(long time);
    public native static void GetUserPurchasesCallBack(int count);
    public native static void VideoCallBack(int tag, int code);

    private static ConsentInformation consentInformation;
    /**
     * Assigns the shared fields before anything else, because the events logged below and
     * getApnType/loadGooglePrivacyPolicy read _instance and mFirebaseAnalytics.
     */
    public FennoTorSdk(AppActivity activity) {
        mActivity = activity;
        _instance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        if (InstantApps.isInstantApp(activity)) {
            mFirebaseAnalytics.setUserProperty("app_type","Instant");
        } else {
            mFirebaseAnalytics.setUserProperty("app_type","Installed");
        }
        // Replays events queued by the five-argument FirebaselogEvent before this handle existed,
        // removing each one once it is sent so none is sent twice.
        if (eventBundles.size() > 0) {
            ListIterator<Bundle> iterator = eventBundles.listIterator();
            while (iterator.hasNext()) {
                Bundle b = iterator.next();
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent(b.get("EventName").toString(), b.getBundle("EventBundle"));
                    iterator.remove();
                }
            }
        }
        // The stored user type must be present, since toString is called on it; only the value
        // "D0" counts as a new user.
        isNewUser = Prefs.get("user_Type").toString().equals("D0");
        FirebaselogEvent("SDK_Start",null,null,null);
        FirebaselogEvent("enterapp_network_status","Network", NetworkUtils.getNetworkType(_instance.mActivity),null);
        getApnType();
        loadGooglePrivacyPolicy();
    }

    /**
     * Builds the event only from the stored link and source values; clearing both afterwards means
     * one stored push open is logged once.
     */
    public static void appsFlyerEvent(String eventName, String eventValue, String userId) {
        if (((String) Prefs.getOrDefault("source", "")).length() > 0) {
            Bundle params = new Bundle();
            params.putString("link", (String) Prefs.get("link"));
            params.putString("source", (String) Prefs.get("source"));
            mFirebaseAnalytics.logEvent("user_push_open", params);
            Prefs.remove("link");
            Prefs.remove("source");
        }
    }

    /**
     * queueEvent runs the native call on the GL thread at its next frame, not on the calling
     * thread.
     */
    public static void runBuyCallback(final int tag, final int code) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                FennoTorSdk.BuyCallBack(tag, code);
            }
        });
    }

    /**
     * Unlike the other wrappers, this one checks the GL view first and drops the callback when
     * there is none.
     */
    public static void runGetDateCallBack(final long time) {
        if (Cocos2dxGLSurfaceView.getInstance() != null) {
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    FennoTorSdk.GetDateCallBack(time);
                }
            });
        }
    }

    public static void runAdCallback(final int tag, final int code) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                FennoTorSdk.AdCallBack(tag, code);
            }
        });
    }

    public static void runVideoCallback(final int tag, final int code) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                FennoTorSdk.VideoCallBack(tag, code);
            }
        });
    }

    public static void runHasCallback(final int tag, final int code) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                FennoTorSdk.HasCallBack(tag, code);
            }
        });
    }

    public static void runGetUserPurchasesCallBack(final int count) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                FennoTorSdk.GetUserPurchasesCallBack(count);
            }
        });
    }

    /**
     * An empty or null name returns false without a lookup; GET_UNINSTALLED_PACKAGES also matches
     * apps removed but with data kept.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkFacebookExist(Context context) {
        return checkApkExist(context, "com.facebook.katana");
    }

    public static void FacebookShare() {
        FacebookShare.ImageShare(_instance.mActivity);
    }

    /**
     * Each call replaces the purchase listener, so results are reported with the productIndex of
     * the latest request.
     */
    public static void buyGoods(final int  productIndex) throws RemoteException, IntentSender.SendIntentException {
        _instance.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleBillingUtil.getInstance().setOnPurchaseFinishedListener(new GoogleBillingUtil.OnPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseSuccess() {
                        // Reports code 1 to native; the Adjust event gets 0.0, which
                        // addAdjustEvent treats as no revenue.
                        runBuyCallback(1, productIndex);
                        addAdjustEvent("iap_success",0.0);
                    }
                    @Override
                    public void onPurchaseError() { }
                    @Override
                    public void onPurchaseFail(int code) {
                        runBuyCallback(0, productIndex);
                    }
                });

                // productIndex is a position in SkuRegistry.skus, and the SKU type picks the
                // purchase flow: "inapp" or "subs".
                SkuInfo skuInfo = (SkuInfo) SkuRegistry.skus.get(productIndex);
                if (skuInfo.getType() == "inapp") {
                    GoogleBillingUtil.getInstance().purchaseInApp(_instance.mActivity, skuInfo.getProductId());
                }
                if (skuInfo.getType() == "subs") {
                    GoogleBillingUtil.getInstance().purchaseSubs(_instance.mActivity, skuInfo.getProductId());
                }
            }
        });
    }

    /**
     * Returns the height AdManager reports at call time, before the queued UI-thread show has run.
     */
    public static int showBanner(int index) {
        _instance.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.showBanner(index);
            }
        });
        return AdManager.getBannerHeight();
    }

    public static int getBannerHeight() {
        return AdManager.getBannerHeight();
    }

    public static void hideBanner(int index) {
        _instance.mActivity.runOnUiThread(() -> {
            AdManager.hideBanner();
       });
    }

    public static boolean hasIconAd() { return AdManager.hasIconAd(); }

    public static boolean hasIconsAd() { return AdManager.hasIconsAd(); }

    /**
     * The index is not used; any rewarded ad counts.
     */
    public static boolean hasVideo(int index) { return AdManager.hasRewarded(); }

    public static boolean hasInters(int index) { return AdManager.hasInterstitial(index); }

    public static boolean hasNative(int index) {
        return false;
    }

    public static boolean hasInstantApp() {
        return false;
    }

    public static void setIsChild(int index) {
    }

    /**
     * time is -200 until a fetch succeeds. A call in that state only starts a background fetch and
     * sends no callback, so native code must call again to get a value through runGetDateCallBack.
     */
    public static void getDate() {
        if (time == -200)
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        URL url = new URL("https://www.google.com");
                        HttpURLConnection uc = (HttpURLConnection) url.openConnection();
                        // A one-second connect limit; any failure, including a timeout, resets
                        // time to -200 so the next call fetches again.
                        uc.setConnectTimeout(1000);
                        uc.connect();

                        // Reads the server's Date header instead of the device clock.
                        long d = uc.getDate();
                        uc.disconnect();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(d);
                        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                        int year = calendar.get(Calendar.YEAR);
                        // Packs year and day as year*1000 + dayOfYear, so day 45 of year Y becomes
                        // Y*1000 + 45, which orders correctly as a single number.
                        time = dayOfYear + 1000 * year;
                    } catch (Exception localException) {
                        time = -200;
                    }
                }
            }).start();
        else {
            runGetDateCallBack(time);
        }
    }

    /**
     * Runs the count on a worker thread and reports a subscription count; -200 stands for zero or
     * fewer.
     */
    public static void getUserPurchases() {
        new Thread(() -> {
            int count = GoogleBillingUtil.getInstance().getPurchasesSizeSubs();
            if (count > 0) {
                runGetUserPurchasesCallBack(count);
            } else {
                runGetUserPurchasesCallBack(-200);
            }
        }).start();
    }

    public static void showVideo(String position) {
        _instance.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is replaced before each show: onMessage reports (0,1) and onEvent
                // reports (1,1) through runVideoCallback.
                AdManager.setCallback(new MessageCallback() {
                    @Override
                    public void onMessage(String pos) {
                        runVideoCallback(0, 1);
                    }

                    @Override
                    public void onEvent(String s) {
                        runVideoCallback(1, 1);
                    }
                });
                AdManager.showRewarded(position);
            }
        });
    }

    public static void showInters(String position) {
        _instance.mActivity.runOnUiThread(() -> AdManager.showInterstitial(position));
    }

    public static void loadInters(int index) {
         return;
    }

    /**
     * Maps the game index to an internal slot: below 2 gives 12, 2 gives 11, 3 and 4 give 13, 5
     * gives 10, 6 stays 6, and anything above 6 returns without changes.
     */
    public static void showNative(int index ) {
        if (index < 2)
            sIndex = 12;
        else if (index < 3)
            sIndex = 11;
        else if (index < 5)
            sIndex = 13;
        else if (index < 6)
            sIndex = 10;
        else if (index == 6)
            sIndex = index;
        else
            return;

        _instance.mActivity.runOnUiThread(() -> {
        });
    }

    /**
     * Shared by showNative and hideNative; the UI runnable reads it when it runs, so a later call
     * can change it before that.
     */
    private static int sIndex = 0;
    public static void hideNative(int index) {
        sIndex = index;
        _instance.mActivity.runOnUiThread(() -> {
            // Hiding with index 5 exits the app through MyApplication.
            if (sIndex == 5)
                MyApplication.getInstance().exit();
        });
    }

    public static void showIconAd(int index) {
        _instance.mActivity.runOnUiThread(() -> {
            AdManager.checkNoAdPurchase(index);
        });
    }

    public static void hideIconAd() {
        _instance.mActivity.runOnUiThread(() -> {
            AdManager.hideIconAd();
        });
    }

    public static void showIconsAd() {
        _instance.mActivity.runOnUiThread(() -> {
            AdManager.showIconsAd();
        });
    }

    public static void hideIconsAd() {
        _instance.mActivity.runOnUiThread(() -> {
            AdManager.hideIconsAd();
        });
    }

    /**
     * Null-safe, unlike the two-argument overload, which needs the constructor to have run.
     */
    public static void SetUserProperty(String value) {
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.setUserProperty("is_new_user", value);
    }

    public static void SetUserProperty(String key,String value) {
        mFirebaseAnalytics.setUserProperty(key,value);
    }

    /**
     * Tracks an Adjust event, with revenue when valueToSum is positive.
     * @param event_name
     * @param valueToSum
     */
    public static void addAdjustEvent (String event_name,double valueToSum) {
        // event_name must be a key in AdUnitIds.eventNameCodes, whose value is the Adjust event
        // token.
        AdjustEvent event = new AdjustEvent(AdUnitIds.eventNameCodes.get(event_name).toString());
        // Only positive values become revenue, so 0.0 tracks a plain event in USD.
        if(valueToSum>0)event.setRevenue(valueToSum, "USD");
        Adjust.trackEvent(event);
    }

    /**
     * When analytics is not yet ready, the event is queued for the constructor to replay instead
     * of being dropped.
     */
    public static void FirebaselogEvent(String eventName, String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(eventName, bundle);
        else {
            Bundle b = new Bundle();
            b.putString("EventName", eventName);
            b.putBundle("EventBundle", bundle);
            eventBundles.add(b);
        }
    }

    /**
     * Adds key1/value1 only when both are non-empty and adds "status" only when non-empty; there
     * is no queue here, so it needs mFirebaseAnalytics set.
     */
    public static void FirebaselogEvent(String eventName, String key1, String value1, String status) {
        Bundle bundle = new Bundle();
        if (key1 != null && value1 !=null && !key1.isEmpty() && !value1.isEmpty())
            bundle.putString(key1, value1);
        if (status != null && !status.isEmpty())
            bundle.putString("status", status);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public static void UMStartLevel(String msg) {
        HashMap<String,String> aa=new HashMap<String,String>();

        aa.put("game_status", msg);
    }

    public static void UMFinishLevel(String msg) {
        HashMap<String,String> aa=new HashMap<String,String>();

        aa.put("game_finish", msg);
    }

    public static void UMFailLevel(String msg) {
        HashMap<String,String> aa=new HashMap<String,String>();

        aa.put("game_fail", msg);
    }

    protected static void hideBottomUIMenu() {
        View decorView = _instance.mActivity.getWindow().getDecorView();
        // Hide both the navigation bar and the status bar.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // Keeps the navigation bar translucent when it is shown again over the game.
        _instance.mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public static boolean isUpDate() {
        return RemoteConfigHelper.isUpdateAvailable();
    }

    public static void firebaseSaveDate(final String str) {
        PurchaseQueryHelper.onBuyGoodsResult(str);
    }

    public static void firebaseGetDate() {
        PurchaseQueryHelper.queryBuyGoods();
    }

    public static boolean isFacebookShare() {
        return checkFacebookExist(_instance.mActivity);
    }

    /**
     * Logs the network type, or "unknown" when offline, 60 seconds after each call and then
     * schedules itself again, so it repeats for as long as the Looper runs. new Handler() binds to
     * the calling thread's Looper.
     */
    public static void getApnType() {
        new Handler().postDelayed(() -> {
            if (NetworkUtils.isNetworkAvailable(_instance.mActivity))
                FirebaselogEvent("network_status_60s","Network",NetworkUtils.getNetworkType(_instance.mActivity),null);
            else
                FirebaselogEvent("network_status_60s","Network","unknown",null);
            getApnType();
        }, 60 * 1000);
    }

    /**
     * The else-if chain mixes key tests and value tests, and the first match wins. For example,
     * key "LEVEL" with value "rate" calls rateApp, because the value test comes first, while key
     * "use" ends the chain with no action.
     */
    public static void UMUserAgent(String key, String value) {
        if (key.equals("bonus")){

        }
        if (key.equals("use")) {

        }
        else if (value.equals("rate")) {
            AdManager.rateApp();
        }
        else if (key.equals("LEVEL")) {

        }
        else if (value.equals("newgame")) {
            AdManager.openStorePage();
        }
        else if (value.equals("gotoPrivacyClause")) {

        }
        else if (value.equals("like")) {
            AdManager.openUrl("https://www.facebook.com/example.page");
        }
        else if (key.equals("Load_Complete")) {
            // Later consent events report "next_flow" as their source.
            source = "next_flow";
        }
        else if (key.equals("TermsofUse")) {
            AdManager.openUrl("https://games.example/terms.html");
        }
        else if (key.equals("PrivacyPolicy")) {
            AdManager.openUrl("https://studio.example/privacy.html");
        }
    }

    /**
     * Calls the hidden android.os.SystemProperties.get through reflection; any exception, such as
     * the class or method not being found, yields an empty string.
     */
    private static String GetSystemProperty(String name)
    {
        String value =null;
        try {
            Class t =Class.forName("android.os.SystemProperties");
            Method method =    t.getMethod("get",new Class<?>[]{String.class});
            value = (String)method.invoke(null,new Object[]{name});

        } catch (Exception e) {
            value = "";
        }

        return value;
    }

    public static String GetRegionCodeEx()
    {
        return GetSystemProperty("ro.miui.region");
    }

    /**
     * volatile because the getDate worker thread writes it and other threads read it; -200 means
     * no date has been cached yet.
     */
    private static volatile long time = -200;
    /**
     * The retry timer and task are created together and cleared together, so a null pair means no
     * retry is scheduled.
     */
    private static Timer timer = null;
    private static TimerTask timerTask = null;
    public static boolean isCMPStatus() {
        // UMP status 3 is the obtained-consent state; before loadGooglePrivacyPolicy has run, this
        // is false.
        if (consentInformation != null && consentInformation.getConsentStatus() == 3)
            return true;
        else
            return false;
    }

    public static boolean isLoadCMP() {
        return isLoadCMP;
    }

    /**
     * Runs from the constructor and again from the retry timer's thread. The consent request is
     * made only when the region is in EU_MEMBER_STATES and not IN or RU.
     */
    private static void loadGooglePrivacyPolicy() {
        if (consentInformation == null)
            consentInformation = UserMessagingPlatform.getConsentInformation(_instance.mActivity);
        if (EU_MEMBER_STATES.contains(GetRegionCodeEx()) && !IN_RU_STATES.contains(GetRegionCodeEx())) {
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            // Request the consent info, then load the consent form
            consentInformation.requestConsentInfoUpdate(_instance.mActivity, params,
                    () -> {
                        // The form loads only after the consent info update succeeds; success sets
                        // isLoadCMP and stops any retry timer.
                        UserMessagingPlatform.loadConsentForm(_instance.mActivity, consentForm -> {
                            isLoadCMP = true;
                            if (timer != null && timerTask != null) {
                                timer.cancel();
                                timer = null;
                                timerTask = null;
                            }
                        }, consentAddErr -> {
                            // A failed form load is logged and retried; a failed info update below
                            // is retried without logging.
                            FirebaselogEvent("cmp_pop_show", "result", "update_fail", "source", source);
                            reLoadCMP();
                        });
                    }, consentErr -> {
                        reLoadCMP();
                    });
        }
    }

    /**
     * Schedules loadGooglePrivacyPolicy every 60 seconds, first after 60 seconds. The null check
     * keeps repeated failures from stacking timers, and the timer keeps running until a form load
     * succeeds.
     */
    private static void reLoadCMP() {
        if (timer == null && timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    loadGooglePrivacyPolicy();
                }
            };
            timer.schedule(timerTask, 60000, 60000);
        }
    }

    public static void showPrivacyOptionsForm(String position) {
        _instance.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing until a consent form has loaded, so calls made before that are
                // dropped.
                if (!isLoadCMP)
                    return;
                UserMessagingPlatform.showPrivacyOptionsForm(_instance.mActivity, formErr->{
                    if (formErr != null) {
                        // Logs the form result and then the consent status, both with the current
                        // source.
                        FirebaselogEvent("cmp_pop_show", "result", ConsentFormError[formErr.getErrorCode()], "source", source);
                    } else {
                        FirebaselogEvent("cmp_pop_show", "result", "show_success", "source", source);
                    }
                    FirebaselogEvent("cmp_pop_status", "action", ConsentStatus[consentInformation.getConsentStatus()],"source",source);
                    Log.w(TAG, "当前状态：" + consentInformation.getConsentStatus());
                    // A non-empty position shows an interstitial at that placement after the form
                    // closes.
                    if (position != null && position.length() > 0)
                        showInters(position);
                });
            }
        });
    }

    public static void showPrivacyPolicy(Activity activity, final MessageCallback messageCallback) {
        // Shown only while the stored "isOneShow" flag is true (the default) and the region is in
        // EU_MEMBER_STATES; in every other case the callback gets "Yes" at once.
        if (EU_MEMBER_STATES.contains(GetRegionCodeEx()) && Cocos2dxHelper.getBoolForKey("isOneShow", true)) {
            Cocos2dxHelper.onPause();
            FrameLayout.LayoutParams alp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            alp.gravity = Gravity.CENTER;

            View content = activity.getLayoutInflater().inflate(R.layout.privacy_policy, null);
            TextView Terms = content.findViewById(R.id.Terms);
            TextView Privacy = content.findViewById(R.id.Privacy);
            // Accept button
            TextView agree = content.findViewById(R.id.agree);
            // The Terms and Privacy links call onMessage first and then open their pages through
            // UMUserAgent.
            Terms.setOnClickListener(view -> {
                messageCallback.onMessage("");
                UMUserAgent("TermsofUse", "TermsofUse");
            });
            Privacy.setOnClickListener(view -> {
                messageCallback.onMessage("");
                UMUserAgent("PrivacyPolicy", "PrivacyPolicy");
            });
            // Accepting hides the overlay and clears "isOneShow" so it is not shown again, then
            // reports "Yes".
            agree.setOnClickListener(view -> {
                content.setVisibility(View.GONE);
                Cocos2dxHelper.setBoolForKey("isOneShow", false);
                messageCallback.onEvent("Yes");
            });
            // Adds the layout as an overlay filling the activity, on top of the game view.
            activity.addContentView(content, alp);
        } else
            messageCallback.onEvent("Yes");
    }
}
