// Stand-in for the Facebook SDK's dialog base (not the real SDK): keeps a dialog's callback under its request code and answers it.
package com.facebook.internal;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<RESULT> {
    private int requestCode;
    private CallbackManager callbackManager;

    protected FacebookDialogBase(int defaultRequestCode) {
        this.requestCode = defaultRequestCode;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<RESULT> callback) {
        callbackManager = manager;
        manager.registerCallback(requestCode, callback);
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<RESULT> callback, int requestCode) {
        this.requestCode = requestCode;
        registerCallback(manager, callback);
    }

    /** Reports result to the registered callback on the main thread, after the caller returns. */
    protected void succeed(RESULT result) {
        if (callbackManager != null) {
            // Real results come through onActivityResult; here the result goes straight to the
            // manager, or nowhere if none is registered.
            callbackManager.postSuccess(requestCode, result);
        }
    }
}
