/*
 * Fetches Firebase Remote Config and copies its values into game storage, stats and a few static
 * fields. setActivity must be called before fetchRemoteConfig. That method configures the shared
 * instance, activates fetched values and applies them both on completion and after a one-second
 * delay. applyRemoteConfig also runs again on each isUpdateAvailable call, which compares the
 * app's versionCode with minAppVersion, a value set only by a successful fetch.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.fennotor.FennoTorSdk;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import app.stats.StatsBridge;

public abstract class RemoteConfigHelper {
    private static Activity activity;
    private static FirebaseRemoteConfig remoteConfig;
    static long minAppVersion;
    /**
     * Holds 5 until a banner_refresh key overrides it.
     */
    public static long bannerRefreshInterval = 5;

    public static void setActivity(Activity activity) {
        RemoteConfigHelper.activity = activity;
    }


    public static int getVersionCode(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns zero when the package lookup fails.
        return 0;
    }

    private static void applyRemoteConfig() {
        if (remoteConfig != null) {
            Map<String, FirebaseRemoteConfigValue> keyset = remoteConfig.getAll();
            for (String key : keyset.keySet()) {
                // Every key gets handled; any key not named below is written to Cocos2dx storage
                // as an int.
                switch (key) {
                    case "is_new_unitid":
                        try {
                            JSONObject object = new JSONObject(remoteConfig.getString(key));
                            // Whitespace is stripped before parsing, so {"open":" 1 ","count":"3"}
                            // stores 1 and 3. A non-numeric value throws NumberFormatException out
                            // of the method, since only JSONException is caught.
                            StatsBridge.putInt("is_new_unitid_open", Integer.parseInt(object.get("open").toString().replaceAll("\\s+", "")));
                            StatsBridge.putInt("is_new_unitid_count", Integer.parseInt(object.get("count").toString().replaceAll("\\s+", "")));
                            FennoTorSdk.SetUserProperty("is_new_unitid", remoteConfig.getString(key));
                        } catch (JSONException ignored) {
                        }
                        break;
                    case "Christmas_Active_EndTime":
                        Cocos2dxHelper.setStringForKey(key, remoteConfig.getString(key));
                        break;
                    case "banner_refresh":
                        bannerRefreshInterval = remoteConfig.getLong(key);
                        break;
                    default:
                        // The long goes through a string into Integer.parseInt, so a value past
                        // the int range, such as 3000000000, throws NumberFormatException.
                        Cocos2dxHelper.setIntegerForKey(key, Integer.parseInt(remoteConfig.getLong(key) + ""));
                }


            }

        }
    }

    private static long fetchStartTime;
    private static long fetchSuccessTime;
    private static long fetchFailTime;

    public static void fetchRemoteConfig() {
        fetchStartTime = System.currentTimeMillis();
        List<FirebaseApp> apps = FirebaseApp.getApps(activity);
        // Without an initialised FirebaseApp nothing is fetched, and only fetchStartTime is
        // recorded.
        if (apps.isEmpty()) {
            return;
        }
        FirebaseRemoteConfig tmpRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetches at most once every 1800 seconds (30 minutes); within that window the cached
        // values are reused.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1800)
                .build();
        tmpRemoteConfig.setConfigSettingsAsync(configSettings);
        tmpRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Assigned before the fetch, so applyRemoteConfig can already read defaults and cached
        // values.
        remoteConfig = tmpRemoteConfig;
        if (activity != null && !activity.isFinishing()) {
            tmpRemoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        // The elapsed time is logged in seconds as a float string: 2500 ms gives
                        // "2.5".
                        fetchSuccessTime = System.currentTimeMillis();
                        remoteConfig = tmpRemoteConfig;
                        //上传remoteConfig延迟时间
                        FennoTorSdk.FirebaselogEvent("Firebase_Remote_GetSuccess", "time", "" + (float) (fetchSuccessTime - fetchStartTime) / 1000L, null);
                        // minAppVersion changes only here; after a failed or skipped fetch it
                        // stays 0, so isUpdateAvailable returns false for any non-negative
                        // versionCode.
                        minAppVersion = remoteConfig.getLong("appVersion");
                    } else {
                        fetchFailTime = System.currentTimeMillis();
                        //上传remoteConfig延迟时间
                        FennoTorSdk.FirebaselogEvent("Firebase_Remote_GetFail", "time", "" + (float) (fetchFailTime - fetchStartTime) / 1000L, null);
                    }
                    applyRemoteConfig();

                }
            });

            // Applies the values once more 1000 ms later on the main thread, whether or not the
            // fetch has finished.
            new Handler(Looper.getMainLooper()).postDelayed(() -> applyRemoteConfig(), 1000);

        }
    }

    public static boolean isUpdateAvailable() {
        applyRemoteConfig();
        int currentVersion = getVersionCode(activity);
        // Example: versionCode 41 with appVersion 42 returns true, while 42 or more returns false.
        if (currentVersion >= minAppVersion) {
            Log.e("------", "不更新");
            return false;
        }
        Log.e("------", "更新");
        return true;
    }
}
