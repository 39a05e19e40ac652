/*
 * Marks the owning RewardedAdManager as rewarded when the SDK reports that the user earned the
 * reward. RewardShowCallback reads that flag when the ad closes to decide between success and
 * interruption.
 */
package com.draderio.libfusions.ads;

import com.draderio.libfusions.core.GameLogger;
import com.draderio.libfusions.core.GameTool;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * 激励视频广告奖励监听器
 * 处理用户完成观看广告后的奖励逻辑
 */
class EarnedRewardListener implements OnUserEarnedRewardListener {
    final RewardedAdManager manager;

    /**
     * 构造函数
     * @param manager 激励视频广告管理器实例
     */
    EarnedRewardListener(RewardedAdManager manager){
        this.manager = manager;
    }

    /**
     * 用户获得奖励时的回调方法
     * @param rewardItem 奖励项信息
     */
    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // This flag is the only thing passed on, and the amount and type below are only logged.
        // RewardShowCallback resets it to false after each close or failed show.
        manager.rewardEarned = true;
        GameLogger.debug(RewardedAdManager.TAG, "The user earned the reward.");
        int rewardAmount = rewardItem.getAmount();
        String rewardType = rewardItem.getType();
        GameTool.getInstance().log("视频播放成功");
        GameLogger.debug(RewardedAdManager.TAG, String.format("rewardType=%s; rewardAmount=%d", rewardType, rewardAmount));
    }
}
