/*
 * Keeps the latest impression reported by the SDK on the manager, replacing any earlier one;
 * showRewardedVideo clears it and reportRewardIfReady reads it into the reward result.
 */
package com.draderio.libfusions.ironsource;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;

class ImpressionDataCallback implements ImpressionDataListener {
    final IronSourceManager owner;
    ImpressionDataCallback(IronSourceManager owner){
        this.owner = owner;
    }
    @Override
    public void onImpressionSuccess(ImpressionData impressionData) {
        owner.impressionData = impressionData;
    }
}
