/*
 * Builds the create-order request as a body holding an order part and a user part, each fixed by
 * its constructor. The nine order strings line up with PaymentInfo's fields other than uid, while
 * the user part carries an id and a token.
 */
package com.lantevio.sdkutil.bean.req;

/**
 * The create-order request; the H5 game page sends its orders in the same form.
 */
public class ReqCreateOrder {

    /**
     * Stores both parts exactly as given, so a null part stays null inside the body.
     */
    public static class ReqCreateOrderBody {
        private ReqCreateOrderOrder order;
        private ReqCreateOrderUser user;

        public ReqCreateOrderBody(ReqCreateOrderOrder order, ReqCreateOrderUser user) {
            this.order = order;
            this.user = user;
        }

        public ReqCreateOrderOrder getOrder() {
            return order;
        }

        public ReqCreateOrderUser getUser() {
            return user;
        }
    }

    /**
     * Field names keep their underscore spelling, unlike the game-facing PaymentInfo.
     */
    public static class ReqCreateOrderOrder {
        private String server;
        private String item;
        private String item_id;
        private String role_id;
        private String role_level;
        private String role_name;
        private String cp_order_id;
        /**
         * amount is text and is passed on without parsing.
         */
        private String amount;
        private String cp_extra_info;

        /**
         * Takes nine String parameters in a fixed order, with role_level before role_name, the
         * reverse of PaymentInfo's roleName then roleLevel. A swapped argument still compiles, so
         * match each argument by name.
         */
        public ReqCreateOrderOrder(String server, String item, String item_id, String role_id, String role_level,
                                   String role_name, String cp_order_id, String amount, String cp_extra_info) {
            this.server = server;
            this.item = item;
            this.item_id = item_id;
            this.role_id = role_id;
            this.role_level = role_level;
            this.role_name = role_name;
            this.cp_order_id = cp_order_id;
            this.amount = amount;
            this.cp_extra_info = cp_extra_info;
        }

        public String getServer() {
            return server;
        }

        public String getItem() {
            return item;
        }

        public String getItem_id() {
            return item_id;
        }

        public String getRole_id() {
            return role_id;
        }

        public String getRole_level() {
            return role_level;
        }

        public String getRole_name() {
            return role_name;
        }

        public String getCp_order_id() {
            return cp_order_id;
        }

        public String getAmount() {
            return amount;
        }

        public String getCp_extra_info() {
            return cp_extra_info;
        }
    }

    public static class ReqCreateOrderUser {
        private String id;
        /**
         * token has no getter, unlike id; it is only carried inside the object.
         */
        private String token;

        public ReqCreateOrderUser(String id, String token) {
            this.id = id;
            this.token = token;
        }

        public String getId() {
            return id;
        }
    }
}
