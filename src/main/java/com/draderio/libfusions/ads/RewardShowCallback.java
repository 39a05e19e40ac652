/*
 * Tracks one showing of a rewarded ad for RewardedAdManager.show(). When the ad closes, it turns
 * the reward flag set by EarnedRewardListener into the caller's result. On close or on a show
 * failure, it discards the used ad and starts loading the next one.
 */
package com.draderio.libfusions.ads;

import androidx.annotation.NonNull;

import com.draderio.libfusions.core.CodeMessageCallback;
import com.draderio.libfusions.core.GameTool;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * 广告显示回调处理类
 * 处理广告的全屏内容回调
 */
class RewardShowCallback extends FullScreenContentCallback {
    final CodeMessageCallback listener;
    final RewardedAdManager manager;

    /**
     * 构造函数
     * @param manager 激励视频广告管理器实例
     * @param listener 回调监听器
     */
    RewardShowCallback(RewardedAdManager manager, CodeMessageCallback listener){
        this.manager = manager;
        this.listener = listener;
    }

    /**
     * 广告全屏内容关闭时的回调
     * 处理广告播放结果并重新加载广告
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        GameTool.getInstance().log("激励视频播放完成");
        // The flag must have been set during playback; a viewer who closes early leaves it false,
        // and the caller gets -1.
        if (manager.rewardEarned) {
            if (listener != null) {
                listener.onResult(1,"激励视频播放成功");
            }
        } else {
            if (listener != null) {
                listener.onResult(-1,"激励视频播放中断");
            }
        }
        // The ad is cleared before load(null) because load treats any held ad as already loaded
        // and would otherwise request nothing. The reload passes no listener, so its result is
        // only logged.
        manager.rewardedAd = null;
        manager.rewardEarned = false;
        manager.load(null);
    }

    /**
     * 广告全屏内容显示失败时的回调
     * @param adError 错误信息
     */
    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        GameTool.getInstance().log("激励视频播放失败"+adError.getMessage());
        if (listener != null) {
            listener.onResult(-1,"激励视频播放失败"+adError.getMessage());
        }
        // The ad that failed to show is unusable: it is dropped and the next one is preloaded.
        manager.rewardedAd = null;
        manager.rewardEarned = false;
        manager.load(null);
    }

    /**
     * 广告全屏内容显示时的回调
     */
    @Override
    public void onAdShowedFullScreenContent() {
        GameTool.getInstance().log("激励视频开始播放");
    }
}
