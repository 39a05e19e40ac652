/*
 * Hosts the game SDK and the script-engine bridge in one Activity. onCreate first gives GameTool
 * this Activity, the Application and a result hook, then registers the billing observer and starts
 * the social, ad, analytics and Firebase managers, and only then calls LanteVio.onCreate and init.
 * Login starts from init's success callback unless the intent's "login" extra is false. Every
 * later lifecycle, intent, activity-result, permission, configuration and focus callback is
 * forwarded to LanteVio after super. Outcomes land in public fields (initResult, initFail,
 * loginInfo, loginFail, bridgeResults) that a test can poll.
 */
package com.lantevio.example;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.draderio.libfusions.adjust.AdjustTracker;
import com.draderio.libfusions.ads.AdMobManager;
import com.draderio.libfusions.billing.BillingTool;
import com.draderio.libfusions.core.GameTool;
import com.draderio.libfusions.facebook.FacebookPlugin;
import com.draderio.libfusions.firebase.FirebaseHelper;
import com.draderio.libfusions.ironsource.IronSourceManager;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.result.IResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The example host: a game's Activity, doing the game's part and no more.
 */
public class ExampleActivity extends FragmentActivity {
    /**
     * The game's id and secret at the publisher; the stand-in server (stubs/server) knows them.
     */
    public static final String APP_ID = "example-game";
    public static final String APP_SECRET = "example-secret";
    /**
     * Intent extra: false leaves out the login at start (the SDK's tests log in their own way).
     */
    public static final String EXTRA_LOGIN = "login";

    /**
     * The SDK's last init and login results: the success value, or the failure message.
     */
    public String initResult, initFail, loginFail;
    /**
     * Null until a login succeeds; ExampleRun waits until either this or loginFail is set.
     */
    public LoginInfo loginInfo;

    /**
     * The game's login callback.
     */
    public final IResult<LoginInfo> loginCallback = new IResult<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo info) {
            System.out.println("login success: uid " + info.getUid() + ", token " + info.getToken());
            // A later successful login replaces the stored info; loginFail is not cleared here.
            loginInfo = info;
        }

        @Override
        public void onFail(String msg) {
            System.out.println("login fail: " + msg);
            // loginInfo keeps any earlier value, so a caller must check both fields to tell which
            // outcome came last.
            loginFail = msg;
        }
    };

    /**
     * The script-engine bridge's results by callback id, as the engine would get them.
     */
    public final Map<Integer, String> bridgeResults = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The script-engine bridge: its Activity and Application, the result hook, then its
        // managers started as the engine starts them.
        GameTool.getInstance().init(this, getApplication(), (callbackId, result) -> {
            System.out.println("bridge callback " + callbackId + ": " + result);
            // JsCallbackSender posts the hook call to the main Looper, so this map is only written
            // on the main thread; a second result for the same callback id replaces the first.
            bridgeResults.put(callbackId, result);
        });
        // As a lifecycle observer, BillingTool receives this Activity's lifecycle events without
        // further forwarding.
        getLifecycle().addObserver(BillingTool.getInstance());
        FacebookPlugin.getInstance().init();
        AdMobManager.getInstance().initialize();
        IronSourceManager.getInstance().init();
        AdjustTracker.getInstance().initialize();
        FirebaseHelper.getInstance().startInit();

        // The game SDK: init, then the login once init has succeeded
        LanteVio.onCreate(this);
        // Login is started only from onSuccess, so it never runs when init fails.
        LanteVio.init(APP_ID, APP_SECRET, this, new IResult<String>() {
            @Override
            public void onSuccess(String msg) {
                // These values are printed only after init has reported success.
                System.out.println("init success: " + msg + " (country " + LanteVio.getCountryCode() + ", package "
                        + LanteVio.getWyPackageId() + ", campaign " + LanteVio.getWyCampaignId() + ")");
                initResult = msg;
                // The default is true, so an intent without the extra logs in; ExampleRun builds
                // the Activity with no extra and therefore gets a login.
                if (getIntent().getBooleanExtra(EXTRA_LOGIN, true)) {
                    // ExampleActivity.this is needed because a plain this here is the anonymous
                    // IResult.
                    LanteVio.login(ExampleActivity.this, loginCallback);
                }
            }

            @Override
            public void onFail(String msg) {
                System.out.println("init fail: " + msg);
                // No login is attempted on this path, so loginInfo and loginFail both stay null.
                initFail = msg;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each forwarder calls super first, so the SDK sees each event after the Activity has
        // handled it.
        LanteVio.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LanteVio.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LanteVio.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LanteVio.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LanteVio.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LanteVio.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LanteVio.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook plugin and then the SDK both receive the same result, whatever its request
        // code.
        FacebookPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
        LanteVio.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike the other forwarders, the permission result is passed without the Activity.
        LanteVio.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanteVio.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LanteVio.onWindowFocusChanged(this, hasFocus);
    }
}
