/*
 * A lazily created singleton over the private "wy_sdk_sp" preferences of the application context.
 * Each call fetches the preferences again through ResUtils.getContext, so ResUtils has to be
 * initialised first. Writes use apply, which updates memory at once and saves to disk in the
 * background. putMap and getMap keep a whole map as one JSON string under a single key.
 */
package com.lantevio.sdkutil.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The SDK's SharedPreferences. A missing string reads as "".
 */
public class SpUtils {
    private static volatile SpUtils sInstance;

    private SpUtils() {
    }

    private SharedPreferences sp() {
        return ResUtils.getContext().getSharedPreferences("wy_sdk_sp", Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance() {
        // Double-checked locking; the volatile field makes a fully built instance visible to other
        // threads.
        if (sInstance == null) {
            synchronized (SpUtils.class) {
                if (sInstance == null) {
                    sInstance = new SpUtils();
                }
            }
        }
        return sInstance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * Longs and booleans keep their type; any other value is stored as its text.
     */
    public void put(String key, Object value) {
        // An Integer or Float is stored as text, so "5" is saved rather than a number, and a null
        // value is stored as the text "null".
        if (value instanceof Long) {
            sp().edit().putLong(key, (Long) value).apply();
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else {
            putString(key, String.valueOf(value));
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        // A missing key reads as 0.
        return sp().getLong(key, 0L);
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }

    /**
     * A map stored as one JSON object; a missing or unreadable one reads as an empty map.
     */
    public LinkedHashMap<String, String> getMap(String key) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(getString(key, "{}"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                // optString turns values that are not strings into their text, so a nested object
                // or a number comes back as its JSON text.
                map.put(name, json.optString(name));
            }
        } catch (JSONException e) {
            LogUtils.e("sp map " + key + " unreadable: " + e);
        }
        return map;
    }

    public void putMap(String key, LinkedHashMap<String, String> map) {
        putString(key, new JSONObject(map).toString());
    }
}
