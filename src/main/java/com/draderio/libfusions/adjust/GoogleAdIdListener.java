package com.draderio.libfusions.adjust;

import com.adjust.sdk.OnDeviceIdsRead;
import com.draderio.libfusions.core.GameLogger;

/**
 * Wrapper component for Adjust integration.
 * <p>
 * This listener waits for the reading of the Google Advertising ID.
 */
class GoogleAdIdListener implements OnDeviceIdsRead {
    final AdjustTracker tracker;

    GoogleAdIdListener(final AdjustTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onGoogleAdIdRead(String googleAdId) {
        GameLogger.debug(AdjustTracker.TAG,"广告id:" + googleAdId);
        // Stored before logging attribution, so getGoogleAdId returns this value from here on
        // instead of the empty default.
        AdjustTracker.adId = googleAdId;
        // Attribution may still be null at this point; logAttribution logs that case as an error.
        tracker.logAttribution();
    }
}
