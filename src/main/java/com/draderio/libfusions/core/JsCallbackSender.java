/*
 * The public overloads differ only in how their data becomes a Gson JsonElement. An org.json
 * JSONObject is re-parsed from its text, a ParamMap goes through Gson's toJsonTree, and a
 * JsonObject or JsonArray is used as it is. send builds the result object, serialises it on the
 * calling thread and posts the hook call to the main Looper. For example, sendCodeMessage(7, 0,
 * "ok") delivers id 7 with {"code":0,"message":"ok"}.
 */
package com.draderio.libfusions.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import bridge.data.params.ParamMap;

/**
 * Sends each result to the script callback registered under callbackId, as the JSON text
 * {"code":..,"message":..,"data":..} ("data" only when given), through the hook the host set on
 * GameTool. Any thread may send; the hook is called on the main thread, in the order sent.
 */
public class JsCallbackSender {
    /**
     * The engine's side: hands the result to the script callback callbackId.
     */
    public interface Hook {
        void onResult(int callbackId, String result);
    }

    public static void sendCode(int callbackId, int code) {
        // The message is "" rather than null, so the "message" key is always present.
        send(callbackId, code, "", null);
    }

    public static void sendCodeMessage(int callbackId, int code, String message) {
        send(callbackId, code, message, null);
    }

    public static void sendCodeMessageJson(int callbackId, int code, String message, JSONObject data) {
        // data is dereferenced here, so this overload needs a non-null JSONObject.
        send(callbackId, code, message, JsonParser.parseString(data.toString()));
    }

    public static void sendCodeMessageMap(int callbackId, int code, String message, JsonObject data) {
        send(callbackId, code, message, data);
    }

    public static void sendCodeMessageMap(int callbackId, int code, String message, ParamMap data) {
        send(callbackId, code, message, new Gson().toJsonTree(data));
    }

    public static void sendCodeMessageData(int callbackId, int code, String message, JsonArray data) {
        send(callbackId, code, message, data);
    }

    private static void send(final int callbackId, int code, String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        if (data != null) {
            result.add("data", data);
        }
        // The text is fixed before posting, so later changes to the data object do not alter what
        // is sent.
        final String text = result.toString();
        // The hook is read at send time, so GameTool.init must have set it before the first send.
        final Hook hook = GameTool.getInstance().hook;
        // Runnables posted from one thread run in the order they were posted on the main queue.
        new Handler(Looper.getMainLooper()).post(() -> hook.onResult(callbackId, text));
    }
}
