/*
 * Pairs the bound Facebook uid with its token; the constructor fixes both, and with no setters
 * they are only read afterwards.
 */
package com.lantevio.sdkutil.bean.cp;

/**
 * The Facebook account bound by LanteVio.fbBind.
 */
public class FbUserInfo {
    private String fbUid;
    private String fbToken;

    public FbUserInfo(String fbUid, String fbToken) {
        this.fbUid = fbUid;
        this.fbToken = fbToken;
    }

    public String getFbUid() {
        return fbUid;
    }

    public String getFbToken() {
        return fbToken;
    }
}
