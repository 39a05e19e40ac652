/*
 * Logs each event-tracking failure that the Adjust SDK reports back once AdjustTracker.initialize
 * has registered this listener on its config; the debug message carries the failure's toString
 * text under the tracker's shared log tag.
 */
package com.draderio.libfusions.adjust;

import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.draderio.libfusions.core.GameLogger;

/**
 * Wrapper component for Adjust integration.
 * <p>
 * Logs events whose tracking failed.
 */
class AdjustEventFailureListener implements OnEventTrackingFailedListener {
    final AdjustTracker tracker;

    AdjustEventFailureListener(final AdjustTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onFinishedEventTrackingFailed(
            final AdjustEventFailure adjustEventFailure) {

        GameLogger.debug(AdjustTracker.TAG, "onFinishedEventTrackingFailed " + adjustEventFailure.toString());
    }
}
