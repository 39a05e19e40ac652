/*
 * Every alias routes to d, i or e, so the tag and the null handling live in four methods only.
 */
package com.lantevio.sdkutil.utils;

import android.util.Log;

/**
 * The SDK's log output, under one tag. The many names are the ones the callers use.
 */
public class LogUtils {
    private static final String TAG = "WySdk";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text null instead of passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void logInfo(String msg) {
        i(msg);
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void logError(String msg) {
        e(msg);
    }

    /**
     * A named step of a flow (e.g. the splash closing), logged as an event.
     */
    public static void logEvent(String event) {
        // Logged at info level with an event: prefix, so event lines can be filtered from the
        // rest.
        i("event: " + event);
    }
}
