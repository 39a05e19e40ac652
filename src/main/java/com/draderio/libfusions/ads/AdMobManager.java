/*
 * Keeps one RewardedAdManager per ad unit ID and refuses all loading and showing until the Mobile
 * Ads SDK has finished starting. initialize() starts the SDK, and InitCompleteListener later sets
 * the initialized flag. showAd always goes through loadAd first, so an ad that is already loaded
 * is shown at once and a missing one is requested before it is shown.
 */
package com.draderio.libfusions.ads;

import com.draderio.libfusions.core.CodeMessageCallback;
import com.draderio.libfusions.core.CodeMessageListener;
import com.draderio.libfusions.core.GameTool;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

/**
 * AdMob广告管理器
 * 负责管理Google广告SDK的初始化、广告加载和展示
 * 支持多广告单元管理和回调处理
 */
public class AdMobManager {
    private static AdMobManager instance = null;
    /**
     * Set only by InitCompleteListener once the SDK reports completion; until then loadAd and
     * showAd answer -1.
     */
    boolean initialized = false;
    /**
     * Entries are created lazily by loadAd and never removed.
     */
    private Map<String, RewardedAdManager> ads = new HashMap<>();

    /**
     * 初始化AdMob广告组件
     */
    public void initialize() {
        if (this.initialized) {
            return;
        }
        MobileAds.initialize(GameTool.getInstance().getActivity(), new InitCompleteListener(this));
    }

    /**
     * 获取AdMobManager的单例实例
     * 使用单例模式确保全局唯一的广告管理器
     * @return AdMobManager的单例实例
     */
    public static AdMobManager getInstance() {
        if (instance == null) {
            instance = new AdMobManager();
        }
        return instance;
    }

    /**
     * 检查指定广告单元的广告是否已加载
     * @param unitId 广告单元ID
     * @return true-广告已加载 false-广告未加载
     */
    public boolean isAdLoaded(String unitId) {
        // An ID that was never passed to loadAd has no entry and counts as not loaded, and no
        // entry is created here.
        RewardedAdManager manager = ads.get(unitId);
        if (manager != null) {
            return manager.isLoaded();
        }
        return false;
    }

    /**
     * 展示激励广告，首先尝试加载广告，然后展示
     * @param unitId 广告单元ID
     * @param listener 展示回调监听器
     */
    public void showAd(String unitId, CodeMessageCallback listener) {
        if (!initialized) {
            GameTool.getInstance().log("AdMob广告组件未初始化");
            if (listener != null) {
                listener.onResult(-1,"AdMob广告组件未初始化");
            }
            return;
        }
        // The load result code is not checked: after a failed load, show() finds no ad and reports
        // -1 with its own "not loaded" message. The lookup inside the lambda works because loadAd
        // creates the entry before any callback can fire.
        loadAd(unitId, (code, message) -> {
            ads.get(unitId).show(listener);
        });
    }

    /**
     * 加载指定广告单元的广告
     * 如果广告实例不存在则创建新的广告管理器
     * @param unitId 广告单元ID
     * @param listener 加载回调监听器
     */
    public void loadAd(String unitId, CodeMessageListener listener) {
        if (!initialized) {
            GameTool.getInstance().log("AdMob广告组件未初始化");
            if (listener != null) {
                listener.onResult(-1,"AdMob广告组件未初始化");
            }
            return;
        }
        RewardedAdManager manager = ads.get(unitId);
        if (manager == null) {
            // The unit ID is set right after creation so the first load already uses it; in
            // debuggable builds the manager puts its test ID in its place.
            ads.put(unitId, new RewardedAdManager());
            manager = ads.get(unitId);
            manager.setAdUnitId(unitId);
        }
        if (!manager.isLoaded()) {
            manager.load(listener);
        } else {
            // An already loaded ad answers 1 without sending a new request.
            if (listener != null) {
                listener.onResult(1,"已加载");
            }
        }
    }
}
