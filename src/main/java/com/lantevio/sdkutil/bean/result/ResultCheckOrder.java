/*
 * The order-check reply carries, beyond status and errmsg, the order's id and pay status, both
 * read from the reply and never set here.
 */
package com.lantevio.sdkutil.bean.result;

public class ResultCheckOrder {

    public static class ResultCheckOrderBody extends ResultPublicBody {
        /**
         * It has no default, so it stays null unless the reply fills it.
         */
        private ResultCheckOrderOrder order;

        public ResultCheckOrderOrder getOrder() {
            return order;
        }
    }

    /**
     * pay_status is "1" when paid, "0" while not.
     */
    public static class ResultCheckOrderOrder {
        private String id;
        private String pay_status;

        public String getId() {
            return id;
        }

        public String getPay_status() {
            return pay_status;
        }
    }
}
