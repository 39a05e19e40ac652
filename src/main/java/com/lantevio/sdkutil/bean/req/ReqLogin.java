/*
 * Builds the request for signing in through another service from three immutable parts: the app
 * id, the user's id and token, and src.
 */
package com.lantevio.sdkutil.bean.req;

/**
 * Parts of the login request.
 */
public class ReqLogin {

    /**
     * A sign-in at another service (Google, Facebook, LINE) that the server checks.
     */
    public static class Oauth {

        /**
         * None of these classes has a getter, so once built, the parts are only passed on whole
         * and never read field by field.
         */
        public static class ReqLoginOauth {
            private ReqLoginOauthApp app;
            private ReqLoginOauthUser user;
            private String src;

            public ReqLoginOauth(ReqLoginOauthApp app, ReqLoginOauthUser user, String src) {
                this.app = app;
                this.user = user;
                this.src = src;
            }
        }

        public static class ReqLoginOauthApp {
            private String id;

            public ReqLoginOauthApp(String id) {
                this.id = id;
            }
        }

        public static class ReqLoginOauthUser {
            private String id;
            private String token;

            public ReqLoginOauthUser(String id, String token) {
                this.id = id;
                this.token = token;
            }
        }
    }
}
