// Stand-in for the IronSource SDK (not the real SDK): where a log line comes from.
package com.ironsource.mediationsdk.logger;

public abstract class IronSourceLogger {
    public enum IronSourceTag {
        /**
         * Only API here; the real enum has more tags, such as NETWORK and CALLBACK.
         */
        API
    }
}
