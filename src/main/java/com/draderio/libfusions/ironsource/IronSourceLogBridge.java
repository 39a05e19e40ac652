/*
 * Forwards each SDK log line to GameLogger at debug level as tag, message and numeric level joined
 * by spaces. The manager registers it only when the app is debuggable.
 */
package com.draderio.libfusions.ironsource;

import com.draderio.libfusions.core.GameLogger;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;

class IronSourceLogBridge implements LogListener {
    final IronSourceManager owner;
    IronSourceLogBridge(IronSourceManager owner){
        this.owner = owner;
    }
    @Override
    public void onLog(IronSourceLogger.IronSourceTag ironSourceTag, String message, int logLevel) {
        GameLogger.debug(IronSourceManager.TAG, String.format("%s %s %s", ironSourceTag, message, logLevel));
    }
}
