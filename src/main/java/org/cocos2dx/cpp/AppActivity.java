/*
 * Starts the engine's activity and then the game's services in a fixed order. App storage comes
 * first, since later steps and the push extras write to it; then the event codes, the SDK bridge,
 * remote config, billing and the exit view. AdMob is chosen as the ad network, but AdManager is
 * only initialised when the privacy policy callback's onEvent fires, so no ad loads before that.
 * The back key opens or closes the exit view instead of leaving.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.vending.billing.GoogleBillingUtil;
import com.fennotor.FennoTorSdk;

import java.util.concurrent.TimeUnit;

import app.ads.AdManager;
import app.ads.AdUnitIds;
import app.ads.ExitViewHelper;
import app.ads.MessageCallback;
import app.ads.RemoteConfigHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

import storage.Prefs;

/**
 * The game's start: the engine's activity, with the SDK bridge, remote config, billing, the exit
 * view and the ads set going.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Prefs.init(this);
        // Stores the install age in whole days, rounded down: an install 49 hours old gives "D2".
        Prefs.put("user_Type", "D" + daysSinceInstall());
        // A push notification opens the game with these extras; appsFlyerEvent reports them.
        Intent intent = getIntent();
        // Only a push open carries source; without it, the source and link saved earlier are kept.
        if (intent.getStringExtra("source") != null) {
            Prefs.put("source", intent.getStringExtra("source"));
            Prefs.put("link", intent.getStringExtra("link"));
        }
        AdUnitIds.initEventCodes();
        // Constructed for its side effects; the instance is not kept.
        new FennoTorSdk(this);
        RemoteConfigHelper.setActivity(this);
        RemoteConfigHelper.fetchRemoteConfig();
        GoogleBillingUtil.getInstance().init(this);
        // Set before the consent callback, so AdManager.init sees AdMob when it runs later.
        AdManager.adNetwork = AdManager.AdNetwork.ADMOB;
        ExitViewHelper.createExitView();
        FennoTorSdk.showPrivacyPolicy(this, new MessageCallback() {
            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onEvent(String event) {
                AdManager.init(AppActivity.this);
            }
        });
    }

    private long daysSinceInstall() {
        try {
            long installed = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
            return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installed);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be found, the age counts as 0, which gives "D0".
            return 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitViewHelper.toggleExitView();
            // Returning true consumes the back key, so the default handling does not finish the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
