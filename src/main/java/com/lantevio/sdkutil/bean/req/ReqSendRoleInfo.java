/*
 * Builds the role-info request as a body holding a role part and a user part, each fixed by its
 * constructor. The role part's six strings line up with RoleInfo's server id, server name, level,
 * name, id and extend, while the user part carries an id and a token.
 */
package com.lantevio.sdkutil.bean.req;

/**
 * The role-info request; the H5 game page sends its roles in the same form.
 */
public class ReqSendRoleInfo {

    public static class ReqSendRoleInfoBody {
        private ReqSendRoleInfoRole role;
        private ReqSendRoleInfoUser user;

        public ReqSendRoleInfoBody(ReqSendRoleInfoRole role, ReqSendRoleInfoUser user) {
            this.role = role;
            this.user = user;
        }

        public ReqSendRoleInfoRole getRole() {
            return role;
        }

        public ReqSendRoleInfoUser getUser() {
            return user;
        }
    }

    public static class ReqSendRoleInfoRole {
        private String server;
        private String server_name;
        private String level;
        private String name;
        private String id;
        private String extend;

        /**
         * Takes six String parameters, so an argument in the wrong slot, for example name and id
         * swapped, compiles silently; server_name has no getter.
         */
        public ReqSendRoleInfoRole(String server, String server_name, String level, String name, String id, String extend) {
            this.server = server;
            this.server_name = server_name;
            this.level = level;
            this.name = name;
            this.id = id;
            this.extend = extend;
        }

        public String getServer() {
            return server;
        }

        public String getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getExtend() {
            return extend;
        }
    }

    public static class ReqSendRoleInfoUser {
        private String id;
        /**
         * token is stored but has no getter; only id is read back.
         */
        private String token;

        public ReqSendRoleInfoUser(String id, String token) {
            this.id = id;
            this.token = token;
        }

        public String getId() {
            return id;
        }
    }
}
