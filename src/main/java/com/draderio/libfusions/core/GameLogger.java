/*
 * Thin wrappers over android.util.Log at the debug, info and error levels; each takes the caller's
 * tag.
 */
package com.draderio.libfusions.core;

import android.util.Log;

public class GameLogger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
