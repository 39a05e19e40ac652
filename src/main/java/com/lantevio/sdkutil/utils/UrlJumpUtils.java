/*
 * Passes a url on to ResUtils.openOtherUrl: apk links are downloaded, others open in the browser.
 */
package com.lantevio.sdkutil.utils;

/**
 * Where a pushed message's button or notice leads.
 */
public class UrlJumpUtils {

    public static void openUrl(String url) {
        ResUtils.openOtherUrl(url);
    }
}
