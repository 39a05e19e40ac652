/*
 * A result callback that carries a code, a message and JSON data.
 */
package com.draderio.libfusions.core;

import com.google.gson.JsonObject;

public interface ResultDataCallback {
    /**
     * data may be null.
     */
    void onResultData(int code, String message, JsonObject data);
}
