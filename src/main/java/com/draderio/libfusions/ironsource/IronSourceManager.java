/*
 * Shows rewarded video ads through the mediation SDK and reports each outcome to the caller's
 * ResultDataCallback. init registers the listeners and starts the SDK; InitCallback later sets
 * initialized, which showRewardedVideo and checkAvailability check first. A show stores the
 * callback and clears the reward counter and the last impression. The listener classes then drive
 * reportRewardIfReady or report a failure. Shared fields are package-visible so those listeners
 * can read and write them.
 */
package com.draderio.libfusions.ironsource;

import com.draderio.libfusions.core.CodeMessageListener;
import com.draderio.libfusions.core.GameLogger;
import com.draderio.libfusions.core.GameTool;
import com.draderio.libfusions.core.ResultDataCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;

import com.google.gson.JsonObject;

public class IronSourceManager {
    static String TAG = "IronSourceTool";
    boolean initialized = false;
    /**
     * Set by showRewardedVideo and cleared by every path that sends a result, so each show reports
     * at most once.
     */
    ResultDataCallback pendingCallback = null;
    private int rewardCloseCount = 0;
    ImpressionData impressionData = null;
    // The result is reported once both the reward and the close callbacks have arrived.
    final void reportRewardIfReady() {
        rewardCloseCount++;
        // Only the second call sends. A third or later call does nothing, and so does a second
        // call that arrives after the close timer has already answered, because pendingCallback is
        // null by then.
        if (rewardCloseCount != 2) return;
        if (pendingCallback == null) {
            return;
        }
        JsonObject retVal = new JsonObject();
        // If no impression arrived since the show, the callback gets an empty JSON object.
        ImpressionData impression = impressionData;
        if (null != impression) {
            retVal.addProperty("ab", impression.getAb());
            retVal.addProperty("adNetwork", impression.getAdNetwork());
            retVal.addProperty("adUnit", impression.getAdUnit());
            retVal.addProperty("auctionId", impression.getAuctionId());
            retVal.addProperty("country", impression.getCountry());
            retVal.addProperty("encryptedCPM", impression.getEncryptedCPM());
            retVal.addProperty("lifetimeRevenue", impression.getLifetimeRevenue());
            retVal.addProperty("placement", impression.getPlacement());
            retVal.addProperty("precision", impression.getPrecision());
            retVal.addProperty("revenue", impression.getRevenue());
            retVal.addProperty("segmentName", impression.getSegmentName());
            GameLogger.debug(IronSourceManager.TAG, retVal.toString());
        }
        this.pendingCallback.onResultData(1, "播放成功", retVal);
        this.pendingCallback = null;
    }
    public void init(){
        // initialized turns true only in InitCallback, so this guard applies only once the SDK has
        // reported completion.
        if(initialized) return;

        IronSource.shouldTrackNetworkState(GameTool.getInstance().getActivity(), true);
        IronSource.addImpressionDataListener(new ImpressionDataCallback(this));
        IronSource.setRewardedVideoListener(new RewardedVideoCallbacks(this));
        if(GameTool.getInstance().isDebuggable()) {
            IronSource.setLogListener(new IronSourceLogBridge(this));
        }
        IronSource.init(GameTool.getInstance().getActivity(),
                "YOUR_IRONSOURCE_APP_KEY",
                new InitCallback(this));
    }
    private static IronSourceManager instance = null;
    public static IronSourceManager getInstance(){
        if(instance == null){
            instance = new IronSourceManager();
        }
        return instance;
    }
    public boolean isAvailable(String id){
        return IronSource.isRewardedVideoAvailable();
    }
    public void showRewardedVideo(String id, ResultDataCallback cb){
        // Checks run in this order: not initialized, no video loaded, placement capped. The first
        // that fails answers -1 with its message, and a null cb is allowed.
        if(!initialized){
            GameTool.getInstance().log("IS广告组件未初始化");
            if(cb != null){
                cb.onResultData(-1, "IS广告组件未初始化", null);
            }
            return;
        }
        if(!IronSource.isRewardedVideoAvailable()){
            GameTool.getInstance().log("IS广告不可用");
            if(cb != null){
                cb.onResultData(-1, "IS广告不可用", null);
            }
            return;
        }
        if(IronSource.isRewardedVideoPlacementCapped(id)){
            GameTool.getInstance().log("IS广告次数达到上限");
            if(cb != null){
                cb.onResultData(-1, "IS广告次数达到上限", null);
            }
            return;
        }
        // Resetting before the show keeps counts, callbacks or impressions left from an earlier
        // show from completing this one.
        this.rewardCloseCount = 0;
        this.pendingCallback = cb;
        this.impressionData = null;
        IronSource.showRewardedVideo(id);
    }
    public void checkAvailability(String id, CodeMessageListener cb) {
        if(!initialized){
            GameTool.getInstance().log("IS广告组件未初始化");
            if(cb != null){
                cb.onResult(-1, "IS广告组件未初始化");
            }
            return;
        }
        // Answers 1 when a video is loaded and -1 otherwise.
        int avl = IronSource.isRewardedVideoAvailable() ? 1 : -1;
        String msg = IronSource.isRewardedVideoAvailable() ? "已加载" : "不可用";
        if(cb != null){
            cb.onResult(avl, msg);
        }
    }
}
