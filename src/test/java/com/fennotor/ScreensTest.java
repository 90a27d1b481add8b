/*
 * Drives the launched game through its screens and SDK entry points under Robolectric and checks
 * what is visible from outside: view visibility, the page of each started activity, process kills
 * and log lines. Each test calls start() from GameTest first, and some first set ro.miui.region to
 * an EU country code, which the tests expect to bring up a privacy overlay before ads start.
 * nextPage() consumes started intents in order, so each check reads the intent of the click just
 * before it. The date test installs DateServer as the JVM-wide https handler, and it stays
 * installed for the rest of the run.
 */
package com.fennotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import org.cocos2dx.cpp.GameTest;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScreensTest extends GameTest {
    private static final String DEVELOPER_PAGE = "https://play.google.com/store/apps/dev?id=0000000000000000000";

    /**
     * Sends only a key-down event straight to onKeyDown, with no key-up, so each call counts as
     * one press of Back.
     */
    private void pressBack() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Pops the next started intent, so two calls never return the same page; gives null when none
     * is left, and also when that intent has no data.
     */
    private String nextPage() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void theBackKeyTogglesTheExitDialogAndItsButtonsWork() {
        start();
        // The dialog is found as the grandparent of its quit button, so a change to the layout
        // nesting changes which view this reads.
        View exitView = (View) activity.findViewById(R.id.id_quit_exit).getParent().getParent();

        pressBack();
        assertEquals(View.VISIBLE, exitView.getVisibility());
        pressBack();
        assertEquals(View.GONE, exitView.getVisibility());
        // A third press shows the dialog again, so that Cancel has something to close.
        pressBack();
        activity.findViewById(R.id.id_cancel_exit).performClick();
        assertEquals(View.GONE, exitView.getVisibility());

        activity.findViewById(R.id.btn_exit_more).performClick();
        assertEquals(DEVELOPER_PAGE, nextPage());
        activity.findViewById(R.id.exit_v4).performClick();
        assertEquals(DEVELOPER_PAGE, nextPage());

        // Clears kills recorded earlier in this process, so wasKilled below reflects only the Quit
        // click.
        ShadowProcess.clearKilledProcesses();
        activity.findViewById(R.id.id_quit_exit).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void hideNativeFiveExits() {
        start();
        ShadowProcess.clearKilledProcesses();

        // Only 4 and 5 are tried: 4 must leave the process alive and 5 must kill it.
        FennoTorSdk.hideNative(4);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        FennoTorSdk.hideNative(5);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void inTheEuThePrivacyOverlayWaitsForAgreeOnce() {
        // The region is set before start() so that the launch itself sees it; ads must then stay
        // uninitialised until Agree is pressed.
        ShadowSystemProperties.override("ro.miui.region", "DE");
        start();
        assertFalse(logged("MobileAds", "initialize"));

        activity.findViewById(R.id.Terms).performClick();
        assertEquals("https://games.example/terms.html", nextPage());
        activity.findViewById(R.id.Privacy).performClick();
        assertEquals("https://studio.example/privacy.html", nextPage());
        View agree = activity.findViewById(R.id.agree);
        agree.performClick();
        assertEquals(View.GONE, ((View) agree.getParent().getParent()).getVisibility());
        assertTrue(logged("MobileAds", "initialize"));

        // A second launch has no Agree view at all, so the agreement must outlive the first
        // activity.
        start();
        assertNull(activity.findViewById(R.id.agree));
    }

    @Test
    public void theConsentFormLoadsInTheEuAndShowsThePrivacyOptions() {
        ShadowSystemProperties.override("ro.miui.region", "FR");
        start();
        assertTrue(FennoTorSdk.isLoadCMP());
        activity.findViewById(R.id.agree).performClick();
        // Drains the main looper so that work posted after Agree has run before the privacy form
        // is asked for.
        idle();

        FennoTorSdk.showPrivacyOptionsForm("settings");
        assertTrue(logged("FirebaseAnalytics", "logEvent cmp_pop_show {result=show_success"));
        assertTrue(logged("FirebaseAnalytics", "logEvent cmp_pop_status {action=accept"));
        assertTrue(FennoTorSdk.isCMPStatus());
        assertTrue(logged("AdMobBridge", "interstitial closed at settings"));
    }

    @Test
    public void linksOpenTheirPages() {
        ShadowSystemProperties.override("ro.miui.region", "FR");
        start();
        activity.findViewById(R.id.agree).performClick();

        // The first argument names a page and the second an action; the tests pass an empty string
        // for whichever one is unused.
        FennoTorSdk.UMUserAgent("", "rate");
        // Read directly rather than through nextPage() because its target package is checked too.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=org.cocos2dx.cpp", rate.getDataString());
        assertEquals("com.android.vending", rate.getPackage());
        FennoTorSdk.UMUserAgent("", "newgame");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game&referrer=utm_source%3Dexample", nextPage());
        FennoTorSdk.UMUserAgent("", "like");
        assertEquals("https://www.facebook.com/example.page", nextPage());
        FennoTorSdk.UMUserAgent("TermsofUse", "");
        assertEquals("https://games.example/terms.html", nextPage());
        FennoTorSdk.UMUserAgent("PrivacyPolicy", "");
        assertEquals("https://studio.example/privacy.html", nextPage());

        // Load_Complete is sent first, and the form shown with an empty source is then expected to
        // log next_flow as its source.
        FennoTorSdk.UMUserAgent("Load_Complete", "");
        FennoTorSdk.showPrivacyOptionsForm("");
        assertTrue(logged("FirebaseAnalytics", "source=next_flow"));
    }

    @Test
    public void facebookShareSendsAPictureOfTheScreenToTheFacebookApp() {
        start();
        // Sharing stays off until a package named com.facebook.katana is installed in the shadow
        // package manager.
        assertFalse(FennoTorSdk.isFacebookShare());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertTrue(FennoTorSdk.isFacebookShare());

        FennoTorSdk.FacebookShare();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("image/*", share.getType());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // Only the MediaStore images prefix is checked, because the item id after it is not fixed.
        assertTrue(picture.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    /**
     * Answers https on this machine: the Date header, or a failed connection while none is set.
     */
    private static class DateServer extends URLStreamHandler {
        /**
         * Volatile because fetches run on another thread while the test sets the value; while it
         * is null, every connect throws.
         */
        static volatile String date;
        /**
         * Hosts of every opened https URL, in order; a CopyOnWriteArrayList because the fetching
         * thread adds while the test thread reads the size.
         */
        static final List<String> hosts = new CopyOnWriteArrayList<>();
        /**
         * Guards the single install, because URL.setURLStreamHandlerFactory throws an Error if it
         * is called a second time in the JVM.
         */
        static boolean installed;

        @Override
        protected URLConnection openConnection(URL url) {
            hosts.add(url.getHost());
            // Never touches the network: connect passes or fails on date alone, and Date, matched
            // case-insensitively, is the only header it answers.
            return new HttpURLConnection(url) {
                @Override
                public void connect() throws IOException {
                    if (date == null) {
                        throw new IOException("no answer");
                    }
                }

                @Override
                public String getHeaderField(String name) {
                    return "date".equalsIgnoreCase(name) ? date : null;
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }
            };
        }
    }

    /**
     * Polls every 10 ms, at most 500 times (about 5 s), until at least the given number of hosts
     * have been opened, then waits another 100 ms so the last fetch can finish. It never fails on
     * timeout; the asserts that follow do.
     */
    private void awaitFetches(int fetches) throws InterruptedException {
        for (int i = 0; i < 500 && DateServer.hosts.size() < fetches; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
    }

    @Test
    public void getDateReportsTheServerDateOnTheNextCall() throws Exception {
        if (!DateServer.installed) {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new DateServer() : null);
            DateServer.installed = true;
        }
        DateServer.hosts.clear();
        DateServer.date = null;
        start();

        FennoTorSdk.getDate();
        awaitFetches(1);
        // Two fetches with no date both fail, and idle() then shows that no callback was posted
        // for either.
        FennoTorSdk.getDate();
        awaitFetches(2);
        idle();
        assertTrue(ShadowFennoTorSdk.calls.isEmpty());

        // From here the third call fetches the date, but the callback appears only after the
        // fourth call and idle(), so the value is reported one call late.
        DateServer.date = "Tue, 15 Dec 2026 12:00:00 GMT";
        FennoTorSdk.getDate();
        awaitFetches(3);
        FennoTorSdk.getDate();
        idle();
        // 2026349 is the year times 1000 plus the day of the year of the served header.
        assertEquals(List.of("GetDateCallBack(2026349)"), ShadowFennoTorSdk.calls);
        // Three hosts, not four: the fourth call opens no connection of its own.
        assertEquals(List.of("www.google.com", "www.google.com", "www.google.com"), DateServer.hosts);
    }
}
