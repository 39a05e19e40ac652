/*
 * Logs each session-tracking failure the Adjust SDK reports, once AdjustTracker.initialize has
 * registered this listener on its config; the debug line carries the failure object's toString
 * text under the tracker's shared log tag.
 */
package com.draderio.libfusions.adjust;

import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.draderio.libfusions.core.GameLogger;

/**
 * Wrapper component for Adjust integration.
 * <p>
 * Logs sessions whose tracking failed.
 */
class AdjustSessionFailureListener implements
        OnSessionTrackingFailedListener {
    final AdjustTracker tracker;

    AdjustSessionFailureListener(final AdjustTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onFinishedSessionTrackingFailed(
            final AdjustSessionFailure adjustSessionFailure) {
        GameLogger.debug(AdjustTracker.TAG, "onFinishedSessionTrackingFailed " + adjustSessionFailure.toString());
    }
}
