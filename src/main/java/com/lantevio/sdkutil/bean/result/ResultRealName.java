/*
 * The real-name reply holds only the shared status and errmsg.
 */
package com.lantevio.sdkutil.bean.result;

public class ResultRealName {

    public static class ResultRealNameBody extends ResultPublicBody {
    }
}
