/*
 * Holds the Application context that init sets and answers everything that needs it. That covers
 * resource ids resolved by name at run time, intents started from that context with
 * FLAG_ACTIVITY_NEW_TASK, and the current account copied into SdkConfig fields. Every method that
 * touches sContext has to run after init; before it they throw on the null context. The input
 * checks work on their strings alone and need no context. saveLoginState falls back on an account
 * such as the one getSavedAccount reads from the account table.
 */
package com.lantevio.sdkutil.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.bean.result.ResultLogin.ResultLoginBody;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.db.AccountCache;
import com.lantevio.sdkutil.db.AccountCursor;
import com.lantevio.sdkutil.download.DownloadService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.List;

/**
 * The application context and what hangs on it: resources looked up by name, links opened from
 * the web pages, simple input checks, and the logged-in account's state.
 */
public class ResUtils {
    /**
     * Window in milliseconds inside which isFastClick rejects a repeat.
     */
    private static final int FAST_CLICK_MS = 500;
    private static Context sContext;
    /**
     * Time of the last call that isFastClick let through, on the elapsedRealtime clock; 0 means
     * none has passed yet.
     */
    private static long lastClickTime;

    /**
     * Called with the Application by AppInitHelper, which the first activity's start reaches.
     */
    static void init(Context application) {
        sContext = application;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * A name that is not found yields 0, and passing that 0 on to getString or getColor throws.
     */
    public static int getResId(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static int getIdentifier(String name, String type) {
        return getResId(name, type);
    }

    public static String getString(int id) {
        return sContext.getString(id);
    }

    public static int getInteger(int id) {
        return sContext.getResources().getInteger(id);
    }

    public static float getDimension(int id) {
        return sContext.getResources().getDimension(id);
    }

    public static int getColor(int id) {
        return sContext.getResources().getColor(id, null);
    }

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    public static boolean isDebug() {
        // Reads the debuggable flag of the installed application, so it follows the build, not any
        // setting of the SDK.
        return (sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True when this app's process is the one the user sees.
     */
    public static boolean isAppForeground() {
        ActivityManager manager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        // A null list counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process named exactly after the package is checked, and the first match
                // decides; another process of the app with a suffixed name never matches.
                if (process.processName.equals(sContext.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * True for a second call within FAST_CLICK_MS after the last one that passed.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Trace with taps 300 ms apart: t=0 passes and is stored, t=300 is fast, and t=600 passes
        // because 600 - 0 is not under 500. The first call, and a clock reading below the stored
        // time, always pass.
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        // Only passing calls move the stored time, so a steady stream of fast taps still lets one
        // through every 500 ms.
        lastClickTime = now;
        return false;
    }

    public static boolean isPortAvailable(int port) {
        // Binds to the loopback address only, and backlog 0 leaves the queue length to the system.
        // try-with-resources releases the port at once. Any failure, a port in use included, gives
        // false.
        try (ServerSocket socket = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"))) {
            return socket.isBound();
        } catch (IOException e) {
            return false;
        }
    }

    // Inputs and ids

    /**
     * An id is valid when it is not empty and not all zeros (an unset ad id reads as zeros).
     */
    public static boolean isValid(String id) {
        // Zeros and dashes are stripped, and something must remain: "0000-0000" gives false,
        // "00a0" gives true.
        return !TextUtils.isEmpty(id) && !id.replace("0", "").replace("-", "").isEmpty();
    }

    /**
     * Numbers compare by value ("0000" equals "0"), anything else as text.
     */
    public static boolean isEqual(String a, String b) {
        try {
            // compareTo ignores scale, so "1.0" equals "1". A null or non-numeric argument lands
            // in the catch and the pair is compared as text, two nulls counting as equal.
            return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
        } catch (NumberFormatException | NullPointerException e) {
            return TextUtils.equals(a, b);
        }
    }

    public static boolean isNumeric(String value) {
        // Digits with at most one decimal part; a sign, an exponent, a bare dot or an empty string
        // fails, and null gives false.
        return value != null && value.matches("\\d+(\\.\\d+)?");
    }

    /**
     * mobile may carry the area code in front ("+8612345678") or not; the rest must be 4 to 14
     * digits, and the whole number at most 15.
     */
    public static boolean isPhoneValid(String mobile, String areaCode) {
        // Both arguments must be non-null. Trace: mobile "+8612345678" with areaCode "86" gives
        // code "+86" and number "12345678"; that is 2 code digits and 8 number digits, 10 in all,
        // so true. A mobile without the prefix is checked whole.
        String code = areaCode.startsWith("+") ? areaCode : "+" + areaCode;
        String number = mobile.startsWith(code) ? mobile.substring(code.length()) : mobile;
        return code.matches("\\+\\d{1,4}") && number.matches("\\d{4,14}")
                && code.length() - 1 + number.length() <= 15;
    }

    /**
     * A resident id card number: 15 digits, or 17 digits and a check character that matches.
     */
    public static boolean isIdCardNumber(String id) {
        // id must be non-null. A 15-digit number is accepted on its form alone, with no check
        // character.
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Each of the first 17 digits is multiplied by the weight at the same position, and the
        // products are summed.
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // The remainder, 0 to 10, indexes the 11-character table. Upper-casing the last character
        // lets x and X both match.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    public static boolean isValidAccount(String account) {
        // 4 to 32 letters, digits, underscores, @ or dots; null gives false.
        return account != null && account.matches("[A-Za-z0-9_@.]{4,32}");
    }

    // Links from the web pages

    public static String formatUrl(String url) {
        // null becomes "", and surrounding whitespace is trimmed.
        return url == null ? "" : url.trim();
    }

    public static String decodeUrl(String url) {
        try {
            // A malformed escape such as a lone % throws IllegalArgumentException, and the url is
            // then returned undecoded.
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return url;
        }
    }

    public static void callPhone(String phone) {
        // ACTION_DIAL only fills the dialer with the number. NEW_TASK is required because sContext
        // is the Application, not an activity.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }

    /**
     * The SDK's bridge serves the site of the page that the SDK opened (siteUrl) only: a link to
     * another site loads without it, and a link back to that site has it again.
     */
    public static void bridgeForSite(WebView view, String url, String siteUrl, Object bridge) {
        // Hosts are compared exactly, so a subdomain of siteUrl's host counts as another site. The
        // interface stays as last set, so this runs for each url the view loads.
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(siteUrl).getHost())) {
            view.addJavascriptInterface(bridge, "WyGameSdk");
        } else {
            view.removeJavascriptInterface("WyGameSdk");
        }
    }

    /**
     * Opens url in the browser.
     */
    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // CATEGORY_BROWSABLE limits the match to activities that accept links from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            sContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app to open the link, a toast shows the wy_check_client_install string
            // instead of the call throwing.
            ToastUtils.showToast(getString(getResId("wy_check_client_install", "string")));
        }
    }

    /**
     * An apk link is downloaded and installed by DownloadService; any other opens in the browser.
     */
    public static void openOtherUrl(String url) {
        // A plain substring test: ".apk" anywhere in the url, query included, chooses the
        // download.
        if (url.contains(".apk")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The explicit component targets DownloadService in this app's package.
            intent.setComponent(new ComponentName(sContext.getPackageName(), DownloadService.class.getName()));
            // The extra's name is the text of the wy_key_download_url string resource, not that
            // resource's name.
            intent.putExtra(getString(getResId("wy_key_download_url", "string")), url);
            sContext.startService(intent);
        } else {
            openUrl(url);
        }
    }

    // The logged-in account

    /**
     * Makes the account the current one: from the server's login reply when there is one, else
     * from the stored account.
     */
    public static void saveLoginState(ResultLoginBody body, AccountInfo info) {
        // A reply that carries a user wins. loginData is written only from a reply, so in the
        // stored-account branch it keeps its previous value; with both arguments null nothing
        // changes.
        if (body != null && body.getUser() != null) {
            SdkConfig.uid = body.getUser().getId();
            SdkConfig.token = body.getUser().getToken();
            SdkConfig.account = body.getUser().getName();
            SdkConfig.loginData = new Gson().toJson(body);
        } else if (info != null) {
            SdkConfig.uid = info.getUid();
            SdkConfig.token = info.getToken();
            SdkConfig.account = info.getAccount();
        }
    }

    /**
     * The newest account that logged in on this device, or null.
     */
    public static AccountInfo getSavedAccount() {
        Cursor cursor = AccountCache.queryAccounts();
        AccountCursor accountCursor = new AccountCursor(cursor);
        try {
            // An empty result yields null, and the wrapper is closed in finally on both paths.
            return accountCursor.moveToFirst() ? accountCursor.getAccountInfo() : null;
        } finally {
            accountCursor.close();
        }
    }

    /**
     * True once switching account has turned auto-login with the saved account off.
     */
    public static boolean isAccountSaveDisabled() {
        return !SdkConfig.autoLogin;
    }
}
