/*
 * Wires the SDK into the game's Application; only a different Application object runs the setup
 * again.
 */
package com.lantevio.sdkutil.utils;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.lantevio.sdkutil.config.SdkConfig;

import com.lantevio.sdkutil.view.WyActivityManager;

/**
 * Makes the SDK ready in the game's process: ResUtils gets the Application, and WyActivityManager
 * follows its activities from then on, and the Google advertising id that init waits for is read
 * into SdkConfig. A repeated call with the same Application changes nothing.
 */
public class AppInitHelper {

    public void init(Application application) {
        // The check compares by identity: the same Application skips every step, so the lifecycle
        // callback is never registered twice for it.
        if (ResUtils.getContext() != application) {
            ResUtils.init(application);
            application.registerActivityLifecycleCallbacks(WyActivityManager.getInstance());
            // The id arrives later in a callback; until then SdkConfig.googleAdid keeps its old
            // value, and requests send that value.
            Adjust.getGoogleAdId(application, googleAdId -> SdkConfig.googleAdid = googleAdId);
        }
    }
}
