/*
 * Reports the active connection as a Chinese label and checks whether any network is available,
 * both through ConnectivityManager's active NetworkInfo. getNetworkType sorts mobile connections
 * into generation labels by subtype.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public abstract class NetworkUtils {
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives the no-connection label; types other than Wi-Fi and mobile, such
        // as Ethernet, fall through to the last else.
        if (networkInfo == null) {
            return "无网络连接";
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            return "WIFI网络";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Because && binds tighter than ||, the roaming check applies only to LTE here, so
            // IWLAN gives the 4G label even when roaming, and roaming LTE ends at the unrecognised
            // label. The 3G and 2G tests work the same way: only EVDO_0 and CDMA are checked for
            // roaming.
            if (nSubType == TelephonyManager.NETWORK_TYPE_IWLAN
                    || nSubType == TelephonyManager.NETWORK_TYPE_LTE && !mTelephony.isNetworkRoaming()) {
                return "4G网络";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSPAP
                    || nSubType == TelephonyManager.NETWORK_TYPE_TD_SCDMA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !mTelephony.isNetworkRoaming()) {
                return "3G网络";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                    && !mTelephony.isNetworkRoaming()) {
                return "2G网络";
            } else {
                return "无法识别的网络";
            }
        } else {
            return "无网络";
        }
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it returns
     * NetworkInfo.isAvailable().
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
