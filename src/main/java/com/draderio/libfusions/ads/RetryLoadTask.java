/*
 * Posted by RewardLoadCallback after a failed load; it reruns the manager's load with no listener,
 * so retries report to nobody.
 */
package com.draderio.libfusions.ads;

/**
 * 广告加载重试任务
 * 用于在广告加载失败后延迟重试
 */
class RetryLoadTask implements Runnable {
    final RewardLoadCallback callback;
    RetryLoadTask(RewardLoadCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.manager.load(null);
    }
}
