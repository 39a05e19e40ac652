/*
 * Holds the create-order reply, whose body adds the server's order with its id, price, currency
 * and list of payment methods. The order and the methods are Serializable, and so is the body
 * through ResultPublicBody, so the whole reply can be written out with Java serialization; that
 * also needs the list's own class to be serializable.
 */
package com.lantevio.sdkutil.bean.result;

import java.io.Serializable;
import java.util.List;

/**
 * The create-order reply: the server's order and the ways it can be paid.
 */
public class ResultCreateOrder {

    public static class ResultCreateOrderBody extends ResultPublicBody {
        private ResultCreateOrderOrder order;

        public ResultCreateOrderOrder getOrder() {
            return order;
        }
    }

    public static class ResultCreateOrderOrder implements Serializable {
        private String id;
        private String price;
        /**
         * price and currency stay text, and nothing here converts or checks them.
         */
        private String currency;
        /**
         * Unlike ResultInit's fields, it has no default, so this list is null unless the reply
         * fills it.
         */
        private List<ResultCreateOrderPaymentMethod> pay_method;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getCurrency() {
            return currency;
        }

        public List<ResultCreateOrderPaymentMethod> getPay_method() {
            return pay_method;
        }
    }

    /**
     * One way to pay: order_url is the page that pays the order, type names the method
     * ("google" is the store's billing).
     */
    public static class ResultCreateOrderPaymentMethod implements Serializable {
        private String name;
        private String note;
        private String logo;
        private String type;
        private String order_url;

        public String getName() {
            return name;
        }

        public String getNote() {
            return note;
        }

        public String getLogo() {
            return logo;
        }

        public String getType() {
            return type;
        }

        public String getOrder_url() {
            return order_url;
        }
    }
}
