// Stand-in for the IronSource SDK (not the real SDK): initialises, keeps a rewarded video ready, plays it to its reward and closes.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.List;

public final class IronSource {
    private static final List<ImpressionDataListener> impressionDataListeners = new ArrayList<>();
    private static RewardedVideoListener rewardedVideoListener;
    private static LogListener logListener;
    private static boolean available;
    private static boolean closedEarly;

    private IronSource() {
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        // Only logs the flag; the real SDK uses it to update video availability as the network
        // comes and goes.
        log("shouldTrackNetworkState " + track);
    }

    public static synchronized void addImpressionDataListener(ImpressionDataListener listener) {
        impressionDataListeners.add(listener);
    }

    public static synchronized void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static synchronized void setLogListener(LogListener listener) {
        logListener = listener;
    }

    /** Completes on the main thread, after this returns; then a rewarded video is loaded. */
    public static void init(Activity activity, final String appKey, final InitializationListener listener) {
        // The activity is ignored and nothing is fetched; the real init contacts the mediation
        // servers before it completes.
        post(new Runnable() {
            @Override
            public void run() {
                log("init " + appKey);
                listener.onInitializationComplete();
                loadRewardedVideo();
            }
        });
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return available;
    }

    /** Test control: the user closes the next videos before the reward. */
    public static synchronized void setTestClosedEarly(boolean early) {
        closedEarly = early;
    }

    /** No placement has a cap. */
    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return false;
    }

    /**
     * Plays the loaded video on the main thread: opened, started, impression, ended, rewarded
     * (unless closed early), closed; then the next one loads. Without a loaded video it fails to show.
     */
    public static void showRewardedVideo(final String placementName) {
        final boolean show;
        synchronized (IronSource.class) {
            show = available;
            available = false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                log("showRewardedVideo " + placementName);
                RewardedVideoListener listener = rewardedVideoListener;
                if (!show) {
                    if (listener != null) {
                        listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
                    }
                    return;
                }
                List<ImpressionDataListener> impressionListeners;
                synchronized (IronSource.class) {
                    impressionListeners = new ArrayList<>(impressionDataListeners);
                }
                if (listener != null) {
                    listener.onRewardedVideoAvailabilityChanged(false);
                    // These run back to back in one main-thread task with nothing on screen; the
                    // real SDK shows a full-screen ad and reports each step as it happens.
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoAdStarted();
                }
                ImpressionData impression = new ImpressionData(placementName);
                for (ImpressionDataListener impressionListener : impressionListeners) {
                    impressionListener.onImpressionSuccess(impression);
                }
                if (listener != null) {
                    listener.onRewardedVideoAdEnded();
                    // Rewarded always comes before closed here; the real SDK may call them in
                    // either order.
                    if (!closedEarly) {
                        listener.onRewardedVideoAdRewarded(new Placement(0, placementName));
                    }
                    listener.onRewardedVideoAdClosed();
                }
                loadRewardedVideo();
            }
        });
    }

    private static void loadRewardedVideo() {
        RewardedVideoListener listener;
        synchronized (IronSource.class) {
            available = true;
            listener = rewardedVideoListener;
        }
        if (listener != null) {
            listener.onRewardedVideoAvailabilityChanged(true);
        }
    }

    private static void log(String message) {
        LogListener listener = logListener;
        if (listener != null) {
            listener.onLog(IronSourceLogger.IronSourceTag.API, message, 1);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
