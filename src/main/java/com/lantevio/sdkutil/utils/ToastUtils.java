/*
 * Every show variant ends in toast, which draws the message with the application context on the
 * main thread. It runs at once when already there and posts to a main-looper handler otherwise.
 */
package com.lantevio.sdkutil.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts with the application context. Callers run on any thread (WebView bridges, network
 * callbacks), so each toast is shown on the main thread.
 */
public class ToastUtils {
    /**
     * Bound to the main looper when the class loads, so a post from any thread runs there.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void toast(final String msg, final int duration) {
        // before the first activity start there is no context to show a toast in
        if (ResUtils.getContext() == null) {
            LogUtils.warn(msg);
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ResUtils.getContext(), msg, duration).show();
            }
        };
        // A toast needs a looper thread, so one from any other thread is posted rather than shown
        // directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    public static void show(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    /**
     * showShort, showToast and showMessage give the same short toast as show.
     */
    public static void showShort(String msg) {
        show(msg);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showMessage(String msg) {
        show(msg);
    }

    /**
     * Shown only in a debuggable build; always logged.
     */
    public static void showDebugToast(String msg) {
        LogUtils.d(msg);
        // isDebug reads the application's debuggable flag, so a release build only logs the
        // message.
        if (ResUtils.isDebug()) {
            show(msg);
        }
    }
}
