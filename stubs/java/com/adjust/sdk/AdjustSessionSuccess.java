// Stand-in for the Adjust SDK (not the real SDK): a tracked session.
package com.adjust.sdk;

public class AdjustSessionSuccess {
    private final String adid;
    private final String message;

    AdjustSessionSuccess(String adid, String message) {
        this.adid = adid;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Session Success adid:" + adid + " message:" + message;
    }
}
