/*
 * Reports a share dialog outcome to JS under the callback id captured when showShare opened it: 1
 * on success, -2 on cancel, and -1 with the exception text on error.
 */
package com.draderio.libfusions.facebook;

import com.draderio.libfusions.core.GameLogger;
import com.draderio.libfusions.core.JsCallbackSender;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class ShareCallback implements FacebookCallback<Sharer.Result> {
    final FacebookPlugin plugin;
    final int callbackId;

    ShareCallback(FacebookPlugin plugin, int callbackId) {
        this.plugin = plugin;
        this.callbackId = callbackId;
    }


    @Override
    public void onSuccess(Sharer.Result result) {
        result.getPostId();
        JsCallbackSender.sendCodeMessage(callbackId, 1, "分享成功");
    }

    @Override
    public void onCancel() {
        GameLogger.info(FacebookPlugin.TAG, "分享取消 ");
        JsCallbackSender.sendCodeMessage(callbackId, -2, "cancel");
    }

    @Override
    public void onError(FacebookException error) {
        JsCallbackSender.sendCodeMessage(callbackId, -1, error.toString());
    }
}
