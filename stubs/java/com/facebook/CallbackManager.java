// Stand-in for the Facebook SDK's CallbackManager (not the real SDK): keeps the callback of each request code and answers it.
package com.facebook;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private final Map<Integer, FacebookCallback<?>> callbacks = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** A later callback for the same request code replaces the earlier one. */
    public synchronized void registerCallback(int requestCode, FacebookCallback<?> callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Hands result to the callback of requestCode on the main thread, after the caller returns, as
     * the SDK does once its own screen closes.
     */
    public <RESULT> void postSuccess(final int requestCode, final RESULT result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                FacebookCallback<RESULT> callback;
                synchronized (CallbackManager.this) {
                    callback = (FacebookCallback<RESULT>) callbacks.get(requestCode);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * The stand-in opens no screen of its own (its results come through postSuccess), so no
     * activity result belongs to it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK's manager instead hands the result to the callback registered for that request
        // code.
        return false;
    }
}
