package com.lantevio.example;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.draderio.libfusions.adjust.AdjustTracker;
import com.draderio.libfusions.ads.AdMobManager;
import com.draderio.libfusions.billing.BillingTool;
import com.draderio.libfusions.core.GameTool;
import com.draderio.libfusions.facebook.FacebookPlugin;
import com.draderio.libfusions.firebase.FirebaseHelper;
import com.draderio.libfusions.ironsource.IronSourceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The example host: a game's Activity, doing the game's part and no more.
 */
public class ExampleActivity extends FragmentActivity {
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
            bridgeResults.put(callbackId, result);
        });
        getLifecycle().addObserver(BillingTool.getInstance());
        FacebookPlugin.getInstance().init();
        AdMobManager.getInstance().initialize();
        IronSourceManager.getInstance().init();
        AdjustTracker.getInstance().initialize();
        FirebaseHelper.getInstance().startInit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
