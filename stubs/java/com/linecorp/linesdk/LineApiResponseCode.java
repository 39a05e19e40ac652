// Stand-in for the LINE Login SDK (not the real SDK): how a login ended.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    /**
     * Three of the real codes; the real enum also has network, server and authentication-agent
     * errors.
     */
    SUCCESS, CANCEL, INTERNAL_ERROR
}
