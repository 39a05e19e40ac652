/*
 * Handles every login result from the LoginManager. A single instance is registered in
 * FacebookPlugin.init and reads the plugin's pendingCallbackId only when a result is delivered, so
 * replies go to whichever login call set it last.
 */
package com.draderio.libfusions.facebook;

import com.draderio.libfusions.core.GameLogger;
import com.draderio.libfusions.core.JsCallbackSender;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

class LoginCallback implements FacebookCallback<LoginResult> {
    final FacebookPlugin plugin;

    LoginCallback(FacebookPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken token = loginResult.getAccessToken();
        AccessToken.setCurrentAccessToken(token);
        JSONObject ret = plugin.tokenToJson(token);
        JsCallbackSender.sendCodeMessageJson(plugin.pendingCallbackId, 1, "", ret);
    }

    @Override
    public void onCancel() {
        GameLogger.info(FacebookPlugin.TAG, "onCancel");
        JsCallbackSender.sendCodeMessage(plugin.pendingCallbackId, -2, "cancel");
    }

    @Override
    public void onError(FacebookException error) {
        GameLogger.info(FacebookPlugin.TAG, "登录错误 " + error.toString());
        JsCallbackSender.sendCodeMessage(plugin.pendingCallbackId, -1, error.toString());
    }
}
