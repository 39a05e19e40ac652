/*
 * Receives one rewarded-ad load result for a RewardedAdManager. It stores the ad on success,
 * clears it on failure, and reports to the listener given to that load. A failure schedules a
 * delayed reload through RetryLoadTask. The manager's retryCount is shared by all loads and is
 * reset only by a success.
 */
package com.draderio.libfusions.ads;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.draderio.libfusions.core.CodeMessageListener;
import com.draderio.libfusions.core.GameTool;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * 广告加载回调处理类
 * 处理广告加载结果
 */
class RewardLoadCallback extends RewardedAdLoadCallback {
    final CodeMessageListener listener;
    final RewardedAdManager manager;

    RewardLoadCallback(RewardedAdManager manager, CodeMessageListener listener){
       this.manager = manager;
       this.listener = listener;
    }

    /**
     * 广告加载失败时的回调
     * @param loadAdError 加载错误信息
     */
    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        GameTool.getInstance().log("激励视频加载失败"+loadAdError.getMessage());
        if (listener != null) {
            listener.onResult(-1,"激励视频加载失败;"+loadAdError.getCode()+";"+loadAdError.getMessage());
        }
        manager.rewardedAd = null;
        manager.rewardEarned = false;
        // Retries stop once the count passes 2: the first and second failures each post a retry
        // 2000 ms later, and the third does not. Later failures also skip the retry until some
        // load succeeds.
        manager.retryCount++;
        if (manager.retryCount <= 2) {
            new Handler().postDelayed(new RetryLoadTask(this), 2000);
        }
    }

    /**
     * 广告加载成功时的回调
     * @param ad 已加载的广告实例
     */
    @Override
    public void onAdLoaded(@NonNull RewardedAd ad) {
        super.onAdLoaded(ad);
        manager.rewardedAd = ad;
        manager.retryCount = 0;
        GameTool.getInstance().log("激励视频加载成功");
        if (listener != null) {
            listener.onResult(1,"激励视频加载成功");
        }
    }
}
