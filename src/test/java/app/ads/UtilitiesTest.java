/*
 * Robolectric tests for the app.ads helpers: NetworkUtils' label for the active connection,
 * DebugLog's on and off switch, and the event codes and version code. connect installs a shadow
 * active network and sets the roaming flag, and each assertion then reads the label for that
 * state. Shadow state stays until it is replaced, so each step overrides the one before.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a connected, available NetworkInfo of the given type and subtype; roaming belongs to
     * TelephonyManager, not to the NetworkInfo, so it is set there separately.
     */
    private void connect(int type, int subType, boolean roaming) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(roaming);
    }

    @Test
    public void networkTypeLabelsFollowTheConnection() {
        connect(ConnectivityManager.TYPE_WIFI, 0, false);
        assertEquals("WIFI网络", NetworkUtils.getNetworkType(app));
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, false);
        assertEquals("4G网络", NetworkUtils.getNetworkType(app));
        // Roaming changes the LTE result to another label, while roaming HSDPA below still gets
        // the 3G label, so roaming matters here only for the LTE case.
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertEquals("无法识别的网络", NetworkUtils.getNetworkType(app));
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSDPA, true);
        assertEquals("3G网络", NetworkUtils.getNetworkType(app));
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, false);
        assertEquals("2G网络", NetworkUtils.getNetworkType(app));
        // Ethernet gets a label different from the one for no active network, and still counts as
        // available.
        connect(ConnectivityManager.TYPE_ETHERNET, 0, false);
        assertEquals("无网络", NetworkUtils.getNetworkType(app));
        assertTrue(NetworkUtils.isNetworkAvailable(app));

        // A null active network stands for no connection; a null context is also answered with
        // false instead of an exception.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("无网络连接", NetworkUtils.getNetworkType(app));
        assertFalse(NetworkUtils.isNetworkAvailable(app));
        assertFalse(NetworkUtils.isNetworkAvailable(null));
    }

    @Test
    public void debugLogWritesErrorsOnlyWhenEnabled() {
        DebugLog.logError("Game", "shown");
        DebugLog.debugEnabled = false;
        DebugLog.logError("Game", "hidden");
        // Set back to true so later tests log normally.
        DebugLog.debugEnabled = true;

        // Only the first message reached the log, which shows the flag is read on every call.
        assertEquals(1, ShadowLog.getLogsForTag("Game").size());
        assertEquals("shown", ShadowLog.getLogsForTag("Game").get(0).msg);
    }

    @Test
    public void eventCodesAndVersionCodeAreAvailable() {
        // Calling twice checks that a repeat still leaves seven entries rather than adding more.
        AdUnitIds.initEventCodes();
        AdUnitIds.initEventCodes();

        assertEquals(7, AdUnitIds.eventNameCodes.size());
        assertEquals("YOUR_EVENT_TOKEN_7", AdUnitIds.eventNameCodes.get("iap_success"));
        // The test package's versionCode is 1.
        assertEquals(1, RemoteConfigHelper.getVersionCode(app));
    }
}
