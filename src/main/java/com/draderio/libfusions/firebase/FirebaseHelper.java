/*
 * Sends analytics events and holds the messaging token. startInit schedules two delayed tasks:
 * after 50 ms the analytics instance is stored in the static field, and after 1 s a token fetch
 * starts whose listener writes the token field. Each log method returns at once while analytics is
 * still null, so events logged before the first task runs are dropped. Revenue and ad events take
 * their parameters as a JSON object string and copy chosen keys into a Bundle.
 */
package com.draderio.libfusions.firebase;

import android.os.Bundle;
import android.os.Handler;

import com.draderio.libfusions.core.GameLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.gson.JsonParser;
import com.google.gson.JsonObject;

public class FirebaseHelper {
    public static String TAG = "FirebasePlugin";
    static FirebaseAnalytics analytics = null;
    /**
     * Stays empty until a token fetch succeeds; TokenResultListener writes it, and a failed fetch
     * leaves it unchanged.
     */
    String token = "";
    public String getToken(){
        return token;
    }
    public void startInit(){
        // The no-argument Handler binds to the calling thread's Looper, so startInit must be
        // called on a thread that has one; both tasks then run on that thread.
        new Handler().postDelayed(new FirebaseAnalyticsInit(this), 50);
        new Handler().postDelayed(new TokenFetchTask(this), 1000);
    }
    public void logEventWithRevenue(String evName, String paramKV) {
        if (analytics == null) {
            return;
        }
        // paramKV must parse to a JSON object with numeric revenue and lifetimeRevenue keys; a
        // missing key makes get return null and the next call throws.
        JsonObject parsed = JsonParser.parseString(paramKV).getAsJsonObject();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        bundle.putDouble("revenue", parsed.get("revenue").getAsDouble());
        bundle.putDouble("lifetimeRevenue", parsed.get("lifetimeRevenue").getAsDouble());
        GameLogger.debug(TAG, String.format("evName=%s, bundle=%s", evName, bundle.toString()));
        analytics.logEvent(evName, bundle);
    }
    private static FirebaseHelper instance = null;
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static FirebaseHelper getInstance(){
        if(instance == null){
            instance = new FirebaseHelper();
        }
        return instance;
    }
    public void logEvent(String name) {
        if (analytics == null) {
            return;
        }
        GameLogger.debug(TAG, "logEvent:" + name);
        Bundle bundle = new Bundle();
        analytics.logEvent(name, bundle);
    }
    public void logAdEvent(String evName, String paramKV) {
        if (analytics == null) {
            return;
        }
        // All nine keys read below must be present. They match the keys IronSourceManager puts in
        // its reward result, which also carries encryptedCPM and segmentName; those two are not
        // copied.
        JsonObject parsed = JsonParser.parseString(paramKV).getAsJsonObject();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        bundle.putDouble("revenue", parsed.get("revenue").getAsDouble());
        bundle.putDouble("lifetimeRevenue", parsed.get("lifetimeRevenue").getAsDouble());
        bundle.putString("precision", parsed.get("precision").getAsString());
        bundle.putString("adNetwork", parsed.get("adNetwork").getAsString());
        bundle.putString("adUnit", parsed.get("adUnit").getAsString());
        bundle.putString("ab", parsed.get("ab").getAsString());
        bundle.putString("auctionId", parsed.get("auctionId").getAsString());
        bundle.putString("country", parsed.get("country").getAsString());
        bundle.putString("placement", parsed.get("placement").getAsString());
        GameLogger.debug(TAG, String.format("evName=%s, bundle=%s", evName, bundle.toString()));
        analytics.logEvent(evName, bundle);
    }
    public void logPurchase(String pId, String oId, String currency, String price){
        if (analytics == null) {
            return;
        }
        GameLogger.debug(TAG, String.format("logPurchase %s %s %s %s", pId, oId, currency, price));
        Bundle bundle = new Bundle();
        bundle.putString("uid", pId);
        bundle.putString("orderId", oId);
        bundle.putString(FirebaseAnalytics.Param.VALUE, price);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }
}
