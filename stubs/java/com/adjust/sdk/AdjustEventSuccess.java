// Stand-in for the Adjust SDK (not the real SDK): a tracked event.
package com.adjust.sdk;

public class AdjustEventSuccess {
    private final String eventToken;
    private final String adid;
    private final String message;

    AdjustEventSuccess(String eventToken, String adid, String message) {
        this.eventToken = eventToken;
        this.adid = adid;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Event Success eventToken:" + eventToken + " adid:" + adid + " message:" + message;
    }
}
