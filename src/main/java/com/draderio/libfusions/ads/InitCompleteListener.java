/*
 * Completes AdMobManager.initialize(): when the SDK reports that initialization has finished, it
 * sets the manager's initialized flag, which loadAd and showAd check before doing anything.
 */
package com.draderio.libfusions.ads;

import androidx.annotation.NonNull;

import com.draderio.libfusions.core.GameTool;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * 广告SDK初始化完成监听器
 * 处理Google广告SDK初始化完成后的回调
 */
class InitCompleteListener implements OnInitializationCompleteListener {
    final AdMobManager manager;

    /**
     * 构造函数
     * @param manager AdMob管理器实例
     */
    InitCompleteListener(AdMobManager manager){
        this.manager = manager;
    }

    /**
     * 初始化完成回调方法
     * @param initializationStatus 初始化状态信息
     */
    @Override
    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
        // The status contents are not inspected, so any completion callback counts as initialized.
        manager.initialized = true;
        GameTool.getInstance().log("google广告组件初始化完成");
    }
}
