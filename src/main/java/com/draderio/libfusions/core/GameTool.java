/*
 * A process-wide singleton holding the Activity, the Application and the result hook that the
 * bridge code reads. JsCallbackSender reads the hook on every send. DistinctIdHolder and
 * isDebuggable read the Application. init replaces all three, so the most recent host wins, and
 * until init runs they are all null.
 */
package com.draderio.libfusions.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * What the bridge works on: the game's Activity, its Application and the hook that takes results
 * back to the script engine. The host sets them in its onCreate, before it starts the managers.
 */
public class GameTool {
    private static GameTool instance = null;
    private Activity activity;
    private Application application;
    /**
     * Package-private so that JsCallbackSender can read it; it is null before init.
     */
    JsCallbackSender.Hook hook;

    public static GameTool getInstance() {
        if (instance == null) {
            instance = new GameTool();
        }
        return instance;
    }

    public void init(Activity activity, Application application, JsCallbackSender.Hook hook) {
        this.activity = activity;
        this.application = application;
        this.hook = hook;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The Application, never the Activity: AdjustTracker casts it.
     */
    public Context getContext() {
        return application;
    }

    /**
     * Tests the debuggable flag on the Application's info, so it needs init to have run.
     */
    public boolean isDebuggable() {
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The ads' status log.
     */
    public void log(String msg) {
        GameLogger.info("GameTool", msg);
    }
}
