/*
 * Receives the result of FacebookPlugin.refreshToken and relays it to JS under the captured
 * callback id. A failure sends code -1 with the exception message. A success sends code 1 with a
 * map holding the refreshed token string under "token".
 */
package com.draderio.libfusions.facebook;

import com.draderio.libfusions.core.JsCallbackSender;
import com.facebook.AccessToken;
import com.facebook.FacebookException;

import bridge.data.params.ParamMap;

class TokenRefreshCallback implements AccessToken.AccessTokenRefreshCallback {
    final FacebookPlugin plugin;
    final int callbackId;

    TokenRefreshCallback(FacebookPlugin plugin, int callbackId) {
        this.plugin = plugin;
        this.callbackId = callbackId;
    }

    @Override
    public void OnTokenRefreshFailed(FacebookException exception) {
        JsCallbackSender.sendCodeMessage(callbackId, -1, exception.getMessage());
    }

    @Override
    public void OnTokenRefreshed(AccessToken accessToken) {
        ParamMap ret = new ParamMap();
        ret.put("token", accessToken.getToken());
        JsCallbackSender.sendCodeMessageMap(callbackId, 1, "刷新成功", ret);
    }
}
