// Stand-in for the IronSource SDK (not the real SDK): receives the SDK's log lines.
package com.ironsource.mediationsdk.logger;

public interface LogListener {
    void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel);
}
