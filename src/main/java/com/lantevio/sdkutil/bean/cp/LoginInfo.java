/*
 * Carries one login's result to the game as seven read-only strings, all fixed by the single
 * constructor and never changed afterwards.
 */
package com.lantevio.sdkutil.bean.cp;

/**
 * The login result handed to the game. actions is what the server asks next ("mobile",
 * "real_name", with "_must" when forced, joined by "&"); fbBind and mobileBind are "1" when bound.
 */
public class LoginInfo {
    private String uid;
    private String token;
    /**
     * For example, a forced mobile binding plus an optional real-name step would read
     * "mobile_must&real_name".
     */
    private String actions;
    private String fbBind;
    private String fbUid;
    private String fbToken;
    private String mobileBind;

    /**
     * All seven parameters are Strings, so two swapped arguments, such as fbUid and fbToken, still
     * compile; callers must keep this exact order.
     */
    public LoginInfo(String uid, String token, String actions, String fbBind, String fbUid, String fbToken, String mobileBind) {
        this.uid = uid;
        this.token = token;
        this.actions = actions;
        this.fbBind = fbBind;
        this.fbUid = fbUid;
        this.fbToken = fbToken;
        this.mobileBind = mobileBind;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getActions() {
        return actions;
    }

    public String getFbBind() {
        return fbBind;
    }

    public String getFbUid() {
        return fbUid;
    }

    public String getFbToken() {
        return fbToken;
    }

    public String getMobileBind() {
        return mobileBind;
    }
}
