/*
 * Wraps the Adjust SDK behind a lazily created singleton that the game uses to start tracking,
 * report plain and purchase events, and read the Adjust and advertising IDs. initialize does the
 * setup: it builds the SDK config from the Application held by GameTool, attaches the four logging
 * listeners, starts the SDK, forwards activity pause and resume to it, and adds the distinct id as
 * a session callback parameter. The Google advertising ID arrives asynchronously through
 * GoogleAdIdListener, which stores it in the static adId and then logs the current attribution, so
 * getGoogleAdId returns an empty string until that callback has run.
 */
package com.draderio.libfusions.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.draderio.libfusions.core.DistinctIdHolder;
import com.draderio.libfusions.core.GameLogger;
import com.draderio.libfusions.core.GameTool;

import org.json.JSONObject;

/**
 * Track the user behavior in the game
 * Using the Adjust SDK API to do this
 */
public class AdjustTracker {
    /**
     * Package-visible so the listener classes log under this same tag.
     */
    static String TAG = "AdjustTool";
    /**
     * Static and shared by every caller; GoogleAdIdListener overwrites it when the SDK delivers
     * the advertising ID.
     */
    static String adId = "";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AdjustTracker instance;

    /**
     * Track the game logic event
     * <p>
     * Encapsulation Adjust SDK event tracker
     *
     * @param eventToken Adjust event token
     */
    public void trackEvent(String eventToken) {
        GameLogger.debug(TAG, "trackEvent:" + eventToken);
        // Only the token is set here; revenue, order id and callback parameters are added only by
        // trackPurchase.
        AdjustEvent adjustEventInstance = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEventInstance);
    }

    /**
     * 取出adjust id
     *
     * @return adjust id
     */
    public String getAdjustId() {
        // Unlike getGoogleAdId, this asks the SDK on every call instead of reading a stored field.
        return Adjust.getAdid();
    }

    /**
     * 取出GoogleAdid
     *
     * @return GoogleAdid
     */
    public String getGoogleAdId() {
        // Returns the empty string until GoogleAdIdListener has run.
        return adId;
    }

    /**
     * Using Adjust SDK to initialize tracker environment
     */
    public void initialize() {
        final String appToken;
        final String environment;
        // The cast requires GameTool's context to be an Application; any other Context type throws
        // ClassCastException here.
        Application app = (Application) GameTool.getInstance().getContext();

        appToken = "YOUR_ADJUST_APP_TOKEN";
        environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(app, appToken, environment);
        // Debug builds replace the production config entirely with a sandbox one plus verbose
        // logging, so every setting must be applied after this branch or it would be lost with the
        // discarded object.
        if(GameTool.getInstance().isDebuggable())
        {
            config = new AdjustConfig(app, appToken, AdjustConfig.ENVIRONMENT_SANDBOX);
            config.setLogLevel(LogLevel.VERBOSE);
        }
        // app secret: secret id followed by the four info parts
        config.setAppSecret(1L, 0L, 0L, 0L, 0L);
        // Logs which environment ended up chosen, production or sandbox.
        GameLogger.info(TAG, config.environment);
        config.setOnEventTrackingSucceededListener(new AdjustEventSuccessListener(this));
        config.setOnEventTrackingFailedListener(new AdjustEventFailureListener(this));
        config.setOnSessionTrackingSucceededListener(new AdjustSessionSuccessListener(this));
        config.setOnSessionTrackingFailedListener(new AdjustSessionFailureListener(this));
        // The config is handed to the SDK here, so the secret and all four listeners must already
        // be set on it.
        Adjust.onCreate(config);
        // From here on every activity pause and resume is forwarded to the SDK through
        // AdjustLifecycleCallbacks.
        app.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        // Asynchronous: the ID is delivered later to GoogleAdIdListener, which fills adId and then
        // calls logAttribution.
        Adjust.getGoogleAdId(app, new GoogleAdIdListener(this));
        // report ta distinct id
        Adjust.addSessionCallbackParameter("ta_distinct_id", DistinctIdHolder.getInstance().getDistinctId());
    }

    /**
     * 返回class的实例
     */
    public static AdjustTracker getInstance() {
        if (instance == null) {
            instance = new AdjustTracker();
        }
        return instance;
    }

    /**
     * 添加账号id
     */
    public void addTaAccountId(String accountId) {
        // A null account id is skipped without logging instead of being sent as a session
        // parameter.
        if (accountId != null) {
            GameLogger.debug(TAG,"addTaCallbackParam:" + accountId);
            // Added next to the ta_distinct_id parameter set in initialize.
            Adjust.addSessionCallbackParameter("ta_account_id", accountId);
        }
    }

    /**
     * Called from GoogleAdIdListener once the advertising ID is read; if the SDK has no
     * attribution yet, only an error line is logged.
     */
    public void logAttribution() {
        // Any Exception, including JSONException from put, is caught and logged, so a failure here
        // does not reach the ad-ID callback.
        try {
            AdjustAttribution attribute = Adjust.getAttribution();
            if (attribute != null) {
                JSONObject attributeObj = new JSONObject();
                // With org.json, putting a null value removes the key, so attribution fields that
                // are null are left out of the logged object.
                attributeObj.put("trackerToken", attribute.trackerToken);
                attributeObj.put("trackerName", attribute.trackerName);
                attributeObj.put("network", attribute.network);
                attributeObj.put("campaign", attribute.campaign);
                attributeObj.put("adgroup", attribute.adgroup);
                attributeObj.put("creative", attribute.creative);
                attributeObj.put("clickLabel", attribute.clickLabel);
                attributeObj.put("adid", attribute.adid);
                GameLogger.info(TAG,attributeObj.toString());
            } else {
                GameLogger.error(TAG,"attribution is null");
            }
        } catch (Exception e) {
            GameLogger.error(TAG,"attribution json error " + e.getMessage());
        }
    }

    /**
     * Only pause and resume reach the SDK; the other callbacks just write debug lines.
     */
    private final class AdjustLifecycleCallbacks implements
            Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            GameLogger.debug(TAG, "onActivityCreated");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            GameLogger.debug(TAG, "onActivityDestroyed");

        }

        @Override
        public void onActivityPaused(Activity activity) {
            GameLogger.debug(TAG, "onActivityPaused");
            // 告诉app切换回后台
            Adjust.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            GameLogger.debug(TAG, "onActivityResumed");

            // Pairs with Adjust.onPause above so the SDK sees the app move between foreground and
            // background.
            Adjust.onResume();

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState) {
            GameLogger.debug(TAG, "onActivitySaveInstanceState");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            GameLogger.debug(TAG, "onActivityStarted");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            GameLogger.debug(TAG, "onActivityStopped");
        }
    }

    /**
     * @param eventName     自定义的事件名称如iap
     * @param userId        用户id，作为回调参数uid上报
     * @param orderId       订单id
     * @param currency      ISO4217货币，美国用USD
     * @param currencyPrice 交易收入表示法　　　例如使用100.00
     */
    public void trackPurchase(String eventName,String userId, String orderId, String currency, String currencyPrice) {
        GameLogger.debug(TAG,String.format("trackPurchase %s %s %s %s", userId, orderId, currency, currencyPrice));
        // eventName goes to the AdjustEvent constructor as the event token, the same way
        // trackEvent uses eventToken.
        AdjustEvent adjustEventInstance = new AdjustEvent(eventName);
        // Double.parseDouble throws on a null or non-numeric price before the event is sent.
        adjustEventInstance.setRevenue(Double.parseDouble(currencyPrice), currency);
        // The user id travels as the callback parameter uid.
        adjustEventInstance.addCallbackParameter("uid", userId);
        adjustEventInstance.setOrderId(orderId);//设置orderid参数
        // Example: trackPurchase("iap", "u1", "o1", "USD", "100.00") sends revenue 100.0 in USD,
        // callback parameter uid=u1 and order id o1.
        Adjust.trackEvent(adjustEventInstance);//上报adjust
    }
}
