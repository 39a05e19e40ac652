/*
 * Holds the state for one rewarded ad unit: the loaded ad, the unit ID, a failure counter for
 * retries, and whether the current showing earned its reward. load() requests an ad only when none
 * is held. show() attaches RewardShowCallback and EarnedRewardListener before showing. Those
 * callbacks and RewardLoadCallback write the package-visible fields directly.
 */
package com.draderio.libfusions.ads;

import com.draderio.libfusions.core.CodeMessageCallback;
import com.draderio.libfusions.core.CodeMessageListener;
import com.draderio.libfusions.core.GameTool;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * 激励视频广告管理器
 * 负责管理单个广告单元的加载和展示
 */
public class RewardedAdManager {
    static String TAG = "AdMobRewardedAd";
    RewardedAd rewardedAd = null;
    private static String TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";
    private String unitId = "";
    /**
     * Increased by each failed load and set to zero on success; RewardLoadCallback retries only
     * while it is at most 2.
     */
    int retryCount = 0;
    /**
     * Set by EarnedRewardListener during playback, then read and cleared by RewardShowCallback.
     */
    boolean rewardEarned = false;

    /**
     * 检查广告是否已加载
     * @return true-广告已加载 false-广告未加载
     */
    public boolean isLoaded() {
        return rewardedAd != null;
    }

    /**
     * 设置广告单元ID
     * 在调试模式下使用测试广告ID，否则使用提供的正式ID
     * @param id 广告单元ID
     */
    public void setAdUnitId(String id) {
        // In debuggable builds the given id is ignored, so every unit loads the same test ad.
        if (GameTool.getInstance().isDebuggable()) {
            unitId = TEST_AD_UNIT_ID;
        } else  {
            unitId = id;
        }
    }

    /**
     * 加载激励视频广告
     * @param listener 回调监听器
     */
    public void load(final CodeMessageListener listener) {
        AdRequest adRequest = new AdRequest.Builder().build();
        if (rewardedAd != null) {
            GameTool.getInstance().log("激励视频已加载");
            if (listener != null) {
                listener.onResult(1,"激励视频已加载");
            }
        } else {
            RewardedAd.load(GameTool.getInstance().getActivity(),unitId, adRequest, new RewardLoadCallback(this, listener));
        }
    }

    /**
     * 展示激励视频广告
     * @param listener 回调监听器
     */
    public void show(final CodeMessageCallback listener) {
        if (rewardedAd != null) {
            // The full-screen callback is attached before show so that close and show-failure
            // events reach the caller's listener.
            rewardedAd.setFullScreenContentCallback(new RewardShowCallback(this, listener));
            rewardedAd.show(GameTool.getInstance().getActivity(), new EarnedRewardListener(this));
        } else {
            GameTool.getInstance().log("激励视频未加载");
            if (listener != null) {
                listener.onResult(-1,"激励视频未加载");
            }
        }
    }
}
