/*
 * The bind-phone reply holds only the shared status and errmsg, with no fields of its own.
 */
package com.lantevio.sdkutil.bean.result;

public class ResultBindPhone {

    public static class ResultBindPhoneBody extends ResultPublicBody {
    }
}
