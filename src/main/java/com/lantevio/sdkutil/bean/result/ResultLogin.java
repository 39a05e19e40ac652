/*
 * Holds the login reply, whose body adds the user, with id, token, name, password and bind flags,
 * and a list of follow-up actions. Neither has a default value, so each stays null unless the
 * reply fills it; check status before reading them.
 */
package com.lantevio.sdkutil.bean.result;

import java.util.List;

/**
 * The login reply. status is "ok", "relogin" (log in again with account and password) or a
 * failure with errmsg.
 */
public class ResultLogin {

    public static class ResultLoginBody extends ResultPublicBody {
        private ResultLoginUser user;
        /**
         * The "subscribe" action drives SdkConfig.isSubscribe, while "mobile" and "real_name" are
         * the actions that LoginInfo's actions text lists.
         */
        private List<ResulLoginActions> actions;

        public ResultLoginUser getUser() {
            return user;
        }

        public List<ResulLoginActions> getActions() {
            return actions;
        }
    }

    /**
     * created is "1" for an account made by this login; fb_bind and mobile_bind are "1" when bound.
     */
    public static class ResultLoginUser {
        private String id;
        private String token;
        /**
         * created arrives as text, so a new account is recognised by comparing it with "1", not by
         * a boolean test.
         */
        private String created;
        private String name;
        /**
         * The name and password are kept exactly as the reply gave them.
         */
        private String password;
        private String fb_bind;
        private String mobile_bind;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getCreated() {
            return created;
        }

        public String getName() {
            return name;
        }

        public String getPassword() {
            return password;
        }

        public String getFb_bind() {
            return fb_bind;
        }

        public String getMobile_bind() {
            return mobile_bind;
        }
    }

    /**
     * What the server asks after login: type "subscribe", "mobile" or "real_name"; force "1" when
     * the player can't skip it.
     */
    public static class ResulLoginActions {
        private String type;
        private String force;

        public String getType() {
            return type;
        }

        public String getForce() {
            return force;
        }
    }
}
