/*
 * The change-password reply carries only the shared status and errmsg.
 */
package com.lantevio.sdkutil.bean.result;

public class ResultChangePwd {

    public static class ResultChangePwdBody extends ResultPublicBody {
    }
}
