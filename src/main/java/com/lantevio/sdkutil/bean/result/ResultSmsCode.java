/*
 * The SMS-code reply holds only the shared status and errmsg, nothing more.
 */
package com.lantevio.sdkutil.bean.result;

public class ResultSmsCode {

    public static class ResultSmsCodeBody extends ResultPublicBody {
    }
}
