// Stand-in for the Adjust SDK (not the real SDK): tracks sessions and events locally, attributes the install as organic and gives it an adid.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class Adjust {
    /** This device's advertising id, for this app run. */
    private static final String googleAdId = UUID.randomUUID().toString();
    private static final Map<String, String> sessionCallbackParameters = new LinkedHashMap<>();
    private static AdjustConfig config;
    private static String adid;
    private static AdjustAttribution attribution;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        log("started app " + config.appToken + " in " + config.environment);
    }

    /**
     * The first resume after onCreate tracks the install's first session: it gets its adid and an
     * organic attribution (no campaign led to it), and the listeners hear on the main thread.
     */
    public static synchronized void onResume() {
        // Only the first resume after onCreate does anything here, and the attribution is always
        // Organic and made locally, without the server request that the Adjust SDK makes.
        if (config == null || attribution != null) {
            return;
        }
        adid = UUID.randomUUID().toString().replace("-", "");
        attribution = new AdjustAttribution();
        attribution.trackerName = "Organic";
        attribution.network = "Organic";
        attribution.adid = adid;
        final AdjustConfig started = config;
        final AdjustSessionSuccess session = new AdjustSessionSuccess(adid, "callbackParameters=" + sessionCallbackParameters);
        final AdjustAttribution changed = attribution;
        post(new Runnable() {
            @Override
            public void run() {
                if (started.onSessionTrackingSucceededListener != null) {
                    started.onSessionTrackingSucceededListener.onFinishedSessionTrackingSucceeded(session);
                }
                if (started.onAttributionChangedListener != null) {
                    started.onAttributionChangedListener.onAttributionChanged(changed);
                }
            }
        });
    }

    public static synchronized void onPause() {
        log("paused");
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w("Adjust", "not started: event " + event.eventToken + " dropped");
            return;
        }
        log("event " + event.eventToken + ": " + event);
        final OnEventTrackingSucceededListener listener = config.onEventTrackingSucceededListener;
        final AdjustEventSuccess success = new AdjustEventSuccess(event.eventToken, adid, event.toString());
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinishedEventTrackingSucceeded(success);
                }
            });
        }
    }

    /** Null until the first session is tracked. */
    public static synchronized String getAdid() {
        return adid;
    }

    /** Null until the first session is tracked. */
    public static synchronized AdjustAttribution getAttribution() {
        return attribution;
    }

    public static void getGoogleAdId(Context context, final OnDeviceIdsRead onDeviceIdsRead) {
        post(new Runnable() {
            @Override
            public void run() {
                onDeviceIdsRead.onGoogleAdIdRead(googleAdId);
            }
        });
    }

    public static synchronized void addSessionCallbackParameter(String key, String value) {
        sessionCallbackParameters.put(key, value);
    }

    private static void log(String message) {
        Log.println(config != null && config.logLevel == LogLevel.VERBOSE ? Log.VERBOSE : Log.INFO, "Adjust", message);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
