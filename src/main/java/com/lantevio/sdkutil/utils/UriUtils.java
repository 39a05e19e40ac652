/*
 * getParam reads one query parameter and returns "" for a null uri, an opaque uri or a missing
 * key; the other two methods make the same call.
 */
package com.lantevio.sdkutil.utils;

import android.net.Uri;

/**
 * Query parameters of the web pages' command urls. A missing parameter answers "", since callers
 * compare the result with equals.
 */
public class UriUtils {

    public static String getParam(Uri uri, String key) {
        String value = null;
        // An opaque uri such as mailto: is skipped, because getQueryParameter throws on it.
        if (uri != null && uri.isHierarchical()) {
            value = uri.getQueryParameter(key);
        }
        return value == null ? "" : value;
    }

    public static String getQueryParameter(Uri uri, String key) {
        return getParam(uri, key);
    }

    public static String getQueryParam(Uri uri, String key) {
        return getParam(uri, key);
    }
}
