// Stand-in for the LINE Login SDK (not the real SDK): the credential a login gives.
package com.linecorp.linesdk;

/**
 * Holds no granted scopes, unlike the real LineCredential.
 */
public class LineCredential {
    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
