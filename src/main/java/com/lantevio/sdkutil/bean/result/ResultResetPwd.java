/*
 * The reset-password reply holds status and errmsg plus the account name, reached as
 * getUser().getName(); user stays null unless filled.
 */
package com.lantevio.sdkutil.bean.result;

public class ResultResetPwd {

    public static class ResultResetPwdBody extends ResultPublicBody {
        private ResultResetPwdUser user;

        public ResultResetPwdUser getUser() {
            return user;
        }
    }

    public static class ResultResetPwdUser {
        private String name;

        public String getName() {
            return name;
        }
    }
}
