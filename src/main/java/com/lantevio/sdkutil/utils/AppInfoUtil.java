/*
 * Reads device and app facts through the Android context held by ResUtils and sends the SDK's
 * report requests. Every report builds a JsonObject for its own part and hands it to body().
 * body() adds the common app and device part from RequestBuilder and the user's id and token from
 * SdkConfig. The text then goes out through a RetrofitUtils call with an observer from reply()
 * that only logs the status. Foreground time is split over two calls: saveTimes stores the open
 * time, and a later close reads it back.
 */
package com.lantevio.sdkutil.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.lantevio.sdkutil.bean.result.ResultPublicBody;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.result.WyObserver;

import java.util.Locale;
import java.util.UUID;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * The device and the app as the SDK reports them: ids, screen sizes, and the reports the server
 * takes (foreground time, ad views, Adjust id, install referrer, the post-init data).
 */
public class AppInfoUtil {
    /**
     * These are keys in SpUtils; changing KEY_DEVICE_ID makes getDeviceId stop finding the kept id
     * and choose a new one.
     */
    private static final String KEY_DEVICE_ID = "wyDeviceId";
    private static final String KEY_OPEN_TIME = "wyOpenTime";

    // Ids

    /**
     * The id kept for this install: the Android id, or a random one when the device gives none.
     */
    public static String getDeviceId() {
        // A kept id always wins, so the id stays the same on later calls even if the Android id
        // changes; a new one is chosen only when nothing is stored.
        String id = SpUtils.getInstance().getString(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            id = getOaidFallback();
            // When the Android id fails ResUtils.isValid, a random UUID is used instead and kept
            // like any other id.
            if (!ResUtils.isValid(id)) {
                id = UUID.randomUUID().toString();
            }
            SpUtils.getInstance().putString(KEY_DEVICE_ID, id);
        }
        // This is set on every call, so SdkConfig.deviceId holds a value only after getDeviceId
        // has run once.
        SdkConfig.deviceId = id;
        return id;
    }

    /**
     * The advertising id; all zeros when the user limited ad tracking.
     */
    public static String getOaid() {
        return SdkConfig.googleAdid;
    }

    public static String getOaidFallback() {
        String androidId = Settings.Secure.getString(ResUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null becomes an empty string, so getDeviceId's check sees a single form for a missing
        // id.
        return androidId == null ? "" : androidId;
    }

    public static String getAppName() {
        Context context = ResUtils.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getLanguage() {
        // Returns only the language part, e.g. en for English in any region; RequestBuilder sends
        // the full locale instead.
        return Locale.getDefault().getLanguage();
    }

    // Screen

    public static int dpToPx(int dp) {
        // applyDimension multiplies by the density and the cast drops the fraction: 3 dp at
        // density 2.625 gives 7.875, which is returned as 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                ResUtils.getContext().getResources().getDisplayMetrics());
    }

    private static DisplayMetrics realMetrics() {
        WindowManager manager = (WindowManager) ResUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the status and navigation bars, unlike the resource metrics used
        // below, and follows the current rotation.
        manager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * The whole screen, system bars included.
     */
    public static int getScreenWidth() {
        return realMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return realMetrics().heightPixels;
    }

    /**
     * The part of the screen that apps draw in.
     */
    public static int getDisplayWidth() {
        return ResUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return ResUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static void hideNavigationBar(View decorView) {
        // The flags are ORed onto the current ones, so flags set earlier, for example by
        // hideStatusBar, stay in place. Sticky immersive mode lets a swipe show the bars for a
        // moment before they hide again.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void hideStatusBar(View decorView) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    // Reports

    /**
     * Foreground time: a return to the foreground gives openTime, a move to the background gives
     * closeTime, which reports the time since the last open.
     */
    public static void saveTimes(String openTime, String closeTime) {
        // Both times can come in one call. The open time is stored first, so saveTimes("100",
        // "160") reports open 100 and close 160. An empty close sends nothing.
        if (!TextUtils.isEmpty(openTime)) {
            SpUtils.getInstance().putString(KEY_OPEN_TIME, openTime);
        }
        if (!TextUtils.isEmpty(closeTime)) {
            recordEvent("", closeTime);
        }
    }

    /**
     * Reports one stretch in the foreground; an empty openTime means the last one saved.
     */
    public static void recordEvent(String openTime, String closeTime) {
        JsonObject times = new JsonObject();
        // With an empty openTime the stored one is read, so a close reported before any open has
        // no saved start.
        times.addProperty("open_time", TextUtils.isEmpty(openTime) ? SpUtils.getInstance().getString(KEY_OPEN_TIME) : openTime);
        times.addProperty("close_time", closeTime);
        // Sent at once, with no retry here; the reply only reaches the log.
        RetrofitUtils.getInstance().openCloseApp(body("app_time", times), reply("openCloseApp"));
    }

    /**
     * An ad shown to the user, with its revenue.
     */
    public static void reportAdView(String network, String placementId, String adValue, String currency, String adType) {
        JsonObject ad = new JsonObject();
        ad.addProperty("network", network);
        ad.addProperty("placement_id", placementId);
        ad.addProperty("value", adValue);
        ad.addProperty("currency", currency);
        ad.addProperty("type", adType);
        // The values go out as the strings given, the revenue included; no number conversion
        // happens here.
        RetrofitUtils.getInstance().adView(body("ad", ad), reply("adView"));
    }

    /**
     * The Adjust id of this install, for the server to match attribution.
     */
    public static void saveAdid(String adid) {
        JsonObject adjust = new JsonObject();
        adjust.addProperty("adid", adid);
        RetrofitUtils.getInstance().adjustReport(body("adjust", adjust), reply("adjustReport"));
    }

    public static void saveInstallReferrer(String referrer, String clickTime, String installTime, String clickTimeServer,
                                           String installTimeServer, String installVersion, String instant) {
        JsonObject install = new JsonObject();
        install.addProperty("referrer", referrer);
        install.addProperty("click_time", clickTime);
        install.addProperty("install_time", installTime);
        install.addProperty("click_time_server", clickTimeServer);
        install.addProperty("install_time_server", installTimeServer);
        install.addProperty("install_version", installVersion);
        install.addProperty("instant", instant);
        // All seven values go out as text in one install_referrer part.
        RetrofitUtils.getInstance().installReferrer(body("install_referrer", install), reply("installReferrer"));
    }

    /**
     * Sends back the data the init reply asked to be posted once init is done.
     */
    public static void applyInitData(String postInitData) {
        JsonObject data = new JsonObject();
        data.addProperty("data", postInitData);
        // The init data is wrapped as one string under data and is not parsed, so the server gets
        // it back exactly as it sent it.
        RetrofitUtils.getInstance().boostSend(body("init", data), reply("boostSend"));
    }

    // The common request part, the logged-in user and the report's own part
    private static String body(String name, JsonObject part) {
        // getCommonParams builds a new object on each call, so adding user and the part here
        // changes no other request.
        JsonObject body = RequestBuilder.getInstance().getCommonParams();
        JsonObject user = new JsonObject();
        // uid and token are read at send time, so a report sent before login carries whatever
        // SdkConfig holds at that moment.
        user.addProperty("id", SdkConfig.uid);
        user.addProperty("token", SdkConfig.token);
        body.add("user", user);
        body.add(name, part);
        return body.toString();
    }

    // Reports need no answer; the reply's status is logged.
    private static Observer<ResponseBody> reply(final String request) {
        return new WyObserver<ResponseBody>(request) {
            // The Disposable is not kept, so a report cannot be cancelled from here.
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody response) {
                super.onNext(response);
                // Parsing errors are caught, so an unreadable reply only writes an error line; a
                // null body logs status none.
                try {
                    ResultPublicBody body = getBody(ResultPublicBody.class);
                    LogUtils.d(request + " status: " + (body != null ? body.getStatus() : "none"));
                } catch (Exception e) {
                    LogUtils.e(request + " reply unreadable: " + e);
                }
            }
        };
    }
}
