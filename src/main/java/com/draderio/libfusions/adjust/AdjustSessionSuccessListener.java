/*
 * Logs each session the Adjust SDK reports as tracked successfully, after AdjustTracker.initialize
 * registers this listener on its config; the debug line appends the success object's toString text
 * and uses the same log tag as the tracker.
 */
package com.draderio.libfusions.adjust;

import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.draderio.libfusions.core.GameLogger;

/**
 * Wrapper component for Adjust integration.
 * <p>
 * Logs successfully tracked sessions.
 */
class AdjustSessionSuccessListener implements
        OnSessionTrackingSucceededListener {
    final AdjustTracker tracker;

    AdjustSessionSuccessListener(final AdjustTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onFinishedSessionTrackingSucceeded(
            final AdjustSessionSuccess adjustSessionSuccess) {
        GameLogger.debug(AdjustTracker.TAG, "onFinishedSessionTrackingSucceeded " + adjustSessionSuccess.toString());
    }
}
