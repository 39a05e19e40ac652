/*
 * The reply to a purchase check holds status and errmsg plus the echoed token, read back through
 * getToken.
 */
package com.lantevio.sdkutil.bean.result;

/**
 * The reply to a store purchase sent for checking; token is the purchase token it was about.
 */
public class ResultNotifyCheckOrder {

    public static class ResultNotifyCheckOrderBody extends ResultPublicBody {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
