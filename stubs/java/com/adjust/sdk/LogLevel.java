// Stand-in for the Adjust SDK (not the real SDK): how much the SDK logs.
package com.adjust.sdk;

public enum LogLevel {
    /**
     * Only two levels here; the Adjust SDK also has DEBUG, WARN, ERROR, ASSERT and SUPRESS.
     */
    VERBOSE, INFO
}
