/*
 * Receives rewarded video events from the SDK for one IronSourceManager and turns them into a
 * result for its pending callback. Reward and close both go through reportRewardIfReady. Close
 * also starts a 2 s timer that answers -1 if the result is still outstanding, and a show failure
 * answers -1 at once. The remaining events only write debug logs.
 */
package com.draderio.libfusions.ironsource;

import android.os.Handler;
import android.os.Looper;

import com.draderio.libfusions.core.GameLogger;
import com.draderio.libfusions.core.ResultDataCallback;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.json.JSONException;
import org.json.JSONObject;

class RewardedVideoCallbacks implements RewardedVideoListener {
    final IronSourceManager owner;
    RewardedVideoCallbacks(IronSourceManager owner){
        this.owner = owner;
    }
    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        // A JSONException while filling the log object is printed, and the partly filled object is
        // still logged.
        JSONObject data = new JSONObject();
        try {
            data.put("PlacementAvailabilitySettings", placement.getPlacementAvailabilitySettings());
            data.put("PlacementId", placement.getPlacementId());
            data.put("PlacementName", placement.getPlacementName());
        }catch (JSONException e1){
            e1.printStackTrace();
        }
        GameLogger.debug(IronSourceManager.TAG, "onRewardedVideoAdClicked; " + data.toString());
    }

    @Override
    public void onRewardedVideoAdClosed() {
        GameLogger.debug(IronSourceManager.TAG, "onRewardedVideoAdClosed");
        // Close and reward both feed the same counter. Whichever arrives second sends the result,
        // in either order. A reward still missing 2 s after the close means the video was closed
        // early, and the caller hears -1.
        owner.reportRewardIfReady();
        // The callback is read after reportRewardIfReady: if the reward came first it has just
        // been cleared, so pending is null and the timer does nothing.
        final ResultDataCallback pending = owner.pendingCallback;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Comparing to the captured callback stops the timer from answering a later show that
            // set a new callback within the 2 s. For example, a close at 0 s with a reward at 1.5
            // s sends 1 and clears the field, so this check fails; with no reward by 2 s the field
            // still holds pending and -1 is sent.
            if (pending != null && owner.pendingCallback == pending) {
                owner.pendingCallback = null;
                pending.onResultData(-1, "播放中断", null);
            }
        }, 2000);
    }

    @Override
    public void onRewardedVideoAdEnded() {
        GameLogger.debug(IronSourceManager.TAG, "onRewardedVideoAdEnded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        GameLogger.debug(IronSourceManager.TAG, "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        JSONObject data = new JSONObject();
        try {
            data.put("PlacementAvailabilitySettings", placement.getPlacementAvailabilitySettings());
            data.put("PlacementId", placement.getPlacementId());
            data.put("PlacementName", placement.getPlacementName());
        }catch (JSONException e1){
            e1.printStackTrace();
        }
        GameLogger.debug(IronSourceManager.TAG, "激励视频完成得到奖励");
        owner.reportRewardIfReady();
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        JSONObject data = new JSONObject();
        try {
            data.put("ErrorCode", ironSourceError.getErrorCode());
            data.put("ErrorMessage", ironSourceError.getErrorMessage());
        }catch (JSONException e1){
            e1.printStackTrace();
        }
        GameLogger.debug(IronSourceManager.TAG, "激励视频播放失败: " + data.toString());
        // Clearing pendingCallback keeps a later close or reward from sending a second result for
        // this show.
        if (owner.pendingCallback != null) {
            owner.pendingCallback.onResultData(-1, "播放失败", null);
            owner.pendingCallback = null;
        }
    }

    @Override
    public void onRewardedVideoAdStarted() {
        GameLogger.debug(IronSourceManager.TAG, "onRewardedVideoAdStarted");
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
        GameLogger.debug(IronSourceManager.TAG, "onRewardedVideoAvailabilityChanged, " + isAvailable);
    }
}
