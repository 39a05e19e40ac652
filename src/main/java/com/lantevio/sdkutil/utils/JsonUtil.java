/*
 * One shared Gson reads JSON into classes. formatJson parses and rewrites the text, throws on JSON
 * it cannot parse, and builds a fresh pretty-printing Gson on each call.
 */
package com.lantevio.sdkutil.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * JSON through Gson.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * The JSON text indented for reading.
     */
    public static String formatJson(String json) {
        return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
    }
}
