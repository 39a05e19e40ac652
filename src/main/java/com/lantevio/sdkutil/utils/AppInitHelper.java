package com.lantevio.sdkutil.utils;

import android.app.Application;

import com.lantevio.sdkutil.view.WyActivityManager;

/**
 * Makes the SDK ready in the game's process: ResUtils gets the Application, and WyActivityManager
 * follows its activities from then on. A repeated call with the same Application changes nothing.
 */
public class AppInitHelper {

    public void init(Application application) {
        if (ResUtils.getContext() != application) {
            ResUtils.init(application);
            application.registerActivityLifecycleCallbacks(WyActivityManager.getInstance());
        }
    }
}
