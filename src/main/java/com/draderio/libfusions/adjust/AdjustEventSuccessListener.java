/*
 * Logs each event the Adjust SDK reports as tracked successfully, after AdjustTracker.initialize
 * registers this listener on its config; the debug message appends the success object's toString
 * text and uses the tracker's shared log tag.
 */
package com.draderio.libfusions.adjust;

import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.draderio.libfusions.core.GameLogger;

/**
 * Wrapper component for Adjust integration.
 * <p>
 * Logs successfully tracked events.
 */
class AdjustEventSuccessListener implements OnEventTrackingSucceededListener {
    final AdjustTracker tracker;

    AdjustEventSuccessListener(final AdjustTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onFinishedEventTrackingSucceeded(
            final AdjustEventSuccess adjustEventSuccess) {
        GameLogger.debug(AdjustTracker.TAG, "onFinishedEventTrackingSucceeded " + adjustEventSuccess.toString());
    }

}
