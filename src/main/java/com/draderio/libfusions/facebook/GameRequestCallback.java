/*
 * Turns the result of a game request dialog into a JS reply under the callback id fixed when
 * FacebookPlugin.showGameRequest opened the dialog: code 1 with the recipients, -2 on cancel, and
 * -1 with the exception text on error.
 */
package com.draderio.libfusions.facebook;

import com.draderio.libfusions.core.GameLogger;
import com.draderio.libfusions.core.JsCallbackSender;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.gamingservices.GameRequestDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GameRequestCallback implements FacebookCallback<GameRequestDialog.Result> {
    final FacebookPlugin plugin;
    final int callbackId;

    GameRequestCallback(FacebookPlugin plugin, int callbackId) {
        this.plugin = plugin;
        this.callbackId = callbackId;
    }

    @Override
    public void onSuccess(GameRequestDialog.Result result) {
        String requestId = result.getRequestId();
        List<String> recipients = result.getRequestRecipients();
        GameLogger.info(FacebookPlugin.TAG, "邀请结果 " + recipients.toString() + "; " + requestId);
        //msg带数据
        JSONObject params = new JSONObject();
        try {
            params.put("list", new JSONArray(recipients));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsCallbackSender.sendCodeMessageJson(callbackId, 1, "", params);
    }

    @Override
    public void onCancel() {
        GameLogger.info(FacebookPlugin.TAG, "邀请取消");
        JsCallbackSender.sendCodeMessage(callbackId, -2, "cancel");
    }

    @Override
    public void onError(FacebookException e) {
        GameLogger.info(FacebookPlugin.TAG, "邀请错误:" + e.toString());
        JsCallbackSender.sendCodeMessage(callbackId, -1, e.toString());
    }
}
