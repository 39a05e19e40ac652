// Stand-in for the Facebook SDK (not the real SDK): what the SDK writes to the log.
package com.facebook;

public enum LoggingBehavior {
    INCLUDE_ACCESS_TOKENS, REQUESTS, APP_EVENTS
}
