// Stand-in for the Facebook App Events SDK (not the real SDK): accepts events and logs them when APP_EVENTS logging is on.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(FacebookSdk.getApplicationId());
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName) {
        log(eventName, null, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, valueToSum, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle withCurrency = parameters == null ? new Bundle() : new Bundle(parameters);
        withCurrency.putString("fb_currency", currency.getCurrencyCode());
        log("fb_mobile_purchase", purchaseAmount.doubleValue(), withCurrency);
    }

    /**
     * Unlike the real SDK, which sends events to Facebook, this stub sends nothing and only writes
     * a debug line when APP_EVENTS logging is on.
     */
    private void log(String eventName, Double valueToSum, Bundle parameters) {
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)) {
            Log.d("AppEventsLogger", "app " + applicationId + ": " + eventName + " " + valueToSum + " " + parameters);
        }
    }
}
