// Stand-in for Facebook Audience Network (not the real SDK): who a rewarded video's reward is for.
package com.facebook.ads;

public class RewardData {
    private final String userId;
    private final String currency;

    public RewardData(String userId, String currency) {
        this.userId = userId;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return currency + " for " + userId;
    }
}
