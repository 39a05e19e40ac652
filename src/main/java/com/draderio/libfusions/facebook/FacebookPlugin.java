/*
 * Connects JS-side game calls to the Facebook Android SDK: login that reuses a valid cached token,
 * token refresh, game requests, link sharing, the friend finder, and app event and purchase
 * logging. init must run first, because it creates the shared CallbackManager and the events
 * logger. Each dialog call registers a fresh callback object holding its own callbackId with that
 * manager. Login instead uses the single LoginCallback registered in init, which reads
 * pendingCallbackId. Results arrive only when the host activity forwards onActivityResult, and
 * they go back to JS through JsCallbackSender.
 */
package com.draderio.libfusions.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.draderio.libfusions.core.GameLogger;
import com.draderio.libfusions.core.GameTool;
import com.draderio.libfusions.core.JsCallbackSender;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPlugin {
    static String TAG = "FacebookPlugin";
    /**
     * Written by login and read by the one LoginCallback when a result arrives; a second login
     * call before the first finishes overwrites it, so only the newer callback id receives the
     * outcome.
     */
    int pendingCallbackId = 0;// 登录回调调用
    /**
     * Shared by the login manager and every dialog; it stays null until init runs, so
     * onActivityResult called before init throws NullPointerException.
     */
    private CallbackManager callbackManager;
    /**
     * Created in init; logPurchase skips its work while this is still null.
     */
    private AppEventsLogger eventsLogger = null;
    private static FacebookPlugin instance = null;
    private AccessTokenTracker tokenTracker = null;

    /**
     * Returns token JSON only when the current token is unexpired and non-blank. An expired or
     * blank token is logged out, so the following login goes through a fresh sign-in. The result
     * is null whenever no usable token exists.
     */
    private JSONObject getTokenCacheJson() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            String tk = accessToken.getToken();
            Boolean isExpries = accessToken.isExpired();
            GameLogger.info(TAG, String.format("getAccessTokenCache %s", isExpries));
            if (!isExpries && tk != null && tk.trim().length() != 0) {
                JSONObject ret = tokenToJson(accessToken);
                GameLogger.info(TAG, "token缓存: " + accessToken.getUserId());
                return ret;
            } else {
                logOut2();
            }
        }
        return null;
    }

    /**
     * The callback is bound to callbackManager, so login results reach it only through
     * onActivityResult.
     */
    private void registerLoginCallback() {
        LoginManager mLoginManager = LoginManager.getInstance();
        mLoginManager.registerCallback(callbackManager, new LoginCallback(this));
    }


    /**
     * Asynchronous; the outcome goes to a TokenRefreshCallback carrying this callbackId and does
     * not touch pendingCallbackId.
     */
    public void refreshToken(int callbackId) {
        AccessToken.refreshCurrentAccessTokenAsync(new TokenRefreshCallback(
                this, callbackId));
    }


    public void init() {
        GameLogger.info(TAG, "init");
        // The SDK's request logs, access tokens included, are written only in debuggable builds.
        FacebookSdk.setIsDebugEnabled(GameTool.getInstance().isDebuggable());
        eventsLogger = AppEventsLogger.newLogger(GameTool.getInstance().getContext());
        FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // Must be created before registerLoginCallback, which binds the login callback to this
        // manager.
        callbackManager = CallbackManager.Factory.create();
        registerLoginCallback();
    }

    public void logOut2() {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logOut();
    }

    /**
     * Returns the raw token string without checking expiry, unlike getTokenCacheJson; "" when no
     * token is current.
     */
    public String getAccessToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            return token.getToken();
        }
        return "";
    }

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static FacebookPlugin getInstance() {
        if (instance == null) {
            instance = new FacebookPlugin();
        }
        return instance;
    }

    /**
     * Reads "title", "message" and "data" from the JSON; missing keys become "" through optString,
     * and malformed JSON throws JSONException before any dialog opens. The APP_USERS filter limits
     * recipients to people who use the app.
     */
    public void showGameRequest(int callbackId,
                                String params) throws JSONException {
        JSONObject param = new JSONObject(params);
        String title = param.optString("title");
        String message = param.optString("message");
        String obj = param.optString("data");

        GameRequestContent mParams = new GameRequestContent.Builder()
                .setMessage(message)
                .setTitle(title)
                .setData(obj)
                .setFilters(GameRequestContent.Filters.APP_USERS)
                .build();
        if (mParams == null) {
            JsCallbackSender.sendCodeMessage(callbackId, -1, "can not show");
            return;
        }
        GameRequestDialog mDialog = new GameRequestDialog(
                GameTool.getInstance().getActivity());
        mDialog.registerCallback(callbackManager,
                new GameRequestCallback(this, callbackId));
        mDialog.show(mParams);
    }

    /**
     * The host activity must forward its results here, or no login or dialog callback ever fires.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With a valid cached token it replies at once with code 1 and the token JSON, showing no UI.
     * Otherwise it starts a read-permission login whose result reaches LoginCallback.
     */
    public void login(int callbackId) throws JSONException {
        pendingCallbackId = callbackId;
        JSONObject tk = getTokenCacheJson();
        if (tk != null) {
            JsCallbackSender.sendCodeMessageJson(pendingCallbackId, 1, "", tk);
        } else {
            List<String> listPermissions = new ArrayList<String>();
            listPermissions.add("email");
            listPermissions.add("gaming_profile");
            listPermissions.add("gaming_user_picture");
            listPermissions.add("user_friends");
            LoginManager.getInstance().logInWithReadPermissions(
                    GameTool.getInstance().getActivity(), listPermissions);
        }
    }

    /**
     * "link" becomes the shared URL, "title" the hashtag and "text" the quote; hashtag and quote
     * are set only when non-empty.
     */
    public void showShare(int callbackId, String params) throws JSONException {
        JSONObject param = new JSONObject(params);
        String title = param.optString("title");
        String text = param.optString("text");
        String link = param.optString("link");
        ShareLinkContent.Builder shareLinkBuilder = new ShareLinkContent.Builder();
        shareLinkBuilder.setContentUrl(Uri.parse(link));
        if (title != null && !title.equals("")) {
            ShareHashtag shareHashtag = new ShareHashtag.Builder().setHashtag(title).build();
            shareLinkBuilder.setShareHashtag(shareHashtag);
        }
        if (text != null && !text.equals("")) {
            shareLinkBuilder.setQuote(text);
        }
        ShareLinkContent shareLinkContent = shareLinkBuilder.build();

        ShareDialog shareDialog = new ShareDialog(GameTool.getInstance().getActivity());
        shareDialog.registerCallback(callbackManager, new ShareCallback(this, callbackId));
        shareDialog.show(shareLinkContent);
    }

    /**
     * FriendFinderCallback sends a JS reply only on success.
     */
    public void showFriendFinder(int callbackId, String params) {

        FriendFinderDialog mDialog = new FriendFinderDialog(
                GameTool.getInstance().getActivity());
        mDialog.registerCallback(callbackManager,
                new FriendFinderCallback(this, callbackId));
        mDialog.show();
    }

    /**
     * Logs a named event with no parameters through the logger created in init.
     */
    public void logEvent(String eventName) {
        GameLogger.debug(TAG, "logEvent:" + eventName);
        eventsLogger.logEvent(eventName);
    }

    /**
     * amount is parsed as a BigDecimal, such as "9.99", and currency as an ISO 4217 code, such as
     * "USD". Bad input throws NumberFormatException or IllegalArgumentException to the caller. The
     * order id is attached as fb_content_id, with fb_content_type set to "orderId".
     */
    public void logPurchase(String orderId, String amount, String currency) {
        if (eventsLogger != null) {
            GameLogger.debug(TAG, String.format("logPurchase %s %s %s", orderId, amount, currency));
            Bundle param = new Bundle();
            param.putString("fb_content_type", "orderId");
            param.putString("fb_content_id", orderId);
            eventsLogger.logPurchase(new BigDecimal(amount), Currency.getInstance(currency), param);
        }
    }

    /**
     * Builds {fbToken, userId, expires}, with expires taken as Date.toString text. Both the cached
     * path of login and LoginCallback use it, so JS sees one shape. A JSON error is only printed,
     * and the object is returned as far as it was filled.
     */
    JSONObject tokenToJson(AccessToken token) {
        String tkStr = token.getToken();
        Date expires = token.getExpires();
        String userId = token.getUserId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("fbToken", tkStr);
            obj.put("userId", userId);
            obj.put("expires", expires.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
