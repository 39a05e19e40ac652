/*
 * Sends the result of the friend finder dialog opened by FacebookPlugin.showFriendFinder to JS
 * under the callback id captured at construction.
 */
package com.draderio.libfusions.facebook;

import com.draderio.libfusions.core.GameLogger;
import com.draderio.libfusions.core.JsCallbackSender;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;

class FriendFinderCallback implements FacebookCallback<FriendFinderDialog.Result> {
    final FacebookPlugin plugin;
    final int callbackId;

    FriendFinderCallback(FacebookPlugin plugin, int callbackId) {
        this.plugin = plugin;
        this.callbackId = callbackId;
    }

    @Override
    public void onSuccess(FriendFinderDialog.Result result) {
        GameLogger.debug(FacebookPlugin.TAG, "friendFinderResult:" + result.toString());
        JsCallbackSender.sendCodeMessage(callbackId, 1, "");
    }

    /**
     * Cancel is only logged; no reply goes to the callback id.
     */
    @Override
    public void onCancel() {
        GameLogger.error(FacebookPlugin.TAG, "Player Finder onCancel");
    }

    /**
     * Errors are logged only, so JS receives no reply here either.
     */
    @Override
    public void onError(FacebookException e) {
        GameLogger.error(FacebookPlugin.TAG, "GamingServicesFBCallback:" + e.toString());
    }
}
