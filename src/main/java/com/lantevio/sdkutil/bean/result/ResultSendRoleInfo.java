/*
 * The role-info reply carries only the shared status and errmsg.
 */
package com.lantevio.sdkutil.bean.result;

public class ResultSendRoleInfo {

    public static class ResultSendRoleInfoBody extends ResultPublicBody {
    }
}
