/*
 * Marks the manager initialized when the SDK finishes starting up; until then showRewardedVideo
 * and checkAvailability answer -1, and after it init returns early.
 */
package com.draderio.libfusions.ironsource;

import com.draderio.libfusions.core.GameLogger;
import com.ironsource.mediationsdk.sdk.InitializationListener;

class InitCallback implements InitializationListener {
    final IronSourceManager owner;
    InitCallback(IronSourceManager owner){
        this.owner = owner;
    }
    @Override
    public void onInitializationComplete() {
        GameLogger.debug(IronSourceManager.TAG, "onInitializationComplete");
        owner.initialized = true;
    }
}
