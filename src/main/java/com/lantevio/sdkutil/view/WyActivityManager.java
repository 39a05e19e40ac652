/*
 * A single instance keeps the activities in a list whose last entry is the one last resumed, which
 * getTopActivity returns. As lifecycle callbacks, creation adds an activity, resume moves it to
 * the end and destruction removes it; the other callbacks do nothing. The list has no locking.
 */
package com.lantevio.sdkutil.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lantevio.sdkutil.utils.AppInitHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's live activities, the one last resumed on top. The first addActivity (from
 * LanteVio.onCreate or BaseActivity) also makes the SDK ready through AppInitHelper.
 */
public class WyActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final WyActivityManager sInstance = new WyActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    private WyActivityManager() {
    }

    public static WyActivityManager getInstance() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        // AppInitHelper runs on every call, with a new helper each time, not only on the first.
        new AppInitHelper().init(activity.getApplication());
        // Activities arrive both directly and through onActivityCreated, and the contains check
        // keeps an activity from being listed twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every activity of the game before the process ends.
     */
    public void appExit(Context context) {
        // Iterating a copy keeps the loop valid even if the list changes while activities finish.
        // The list is then cleared without waiting for their destroy callbacks.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Removing and then adding moves the resumed activity to the end. An activity that was not
        // yet listed is added here.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
