// Stand-in for the Adjust SDK (not the real SDK): an event to track.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores every value unchecked, unlike the Adjust SDK, which validates the token, revenue and
 * parameters.
 */
public class AdjustEvent {
    final String eventToken;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();
    private Double revenue;
    private String currency;
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "revenue=" + revenue + " " + currency + ", orderId=" + orderId + ", callbackParameters=" + callbackParameters;
    }
}
