// Stand-in for the IronSource SDK (not the real SDK): one impression of a stand-in ad, which earns no revenue.
package com.ironsource.mediationsdk.impressionData;

import java.util.Locale;
import java.util.UUID;

public class ImpressionData {
    private final String auctionId = UUID.randomUUID().toString();
    private final String placement;

    public ImpressionData(String placement) {
        this.placement = placement;
    }

    /**
     * These values are fixed, unlike the real class, whose fields describe the ad that was served.
     */
    public String getAb() {
        return "A";
    }

    public String getAdNetwork() {
        return "ironsource";
    }

    public String getAdUnit() {
        return "rewarded_video";
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getEncryptedCPM() {
        return "";
    }

    public Double getLifetimeRevenue() {
        return 0d;
    }

    public String getPlacement() {
        return placement;
    }

    public String getPrecision() {
        return "UNDISCLOSED";
    }

    public Double getRevenue() {
        return 0d;
    }

    public String getSegmentName() {
        return "";
    }
}
