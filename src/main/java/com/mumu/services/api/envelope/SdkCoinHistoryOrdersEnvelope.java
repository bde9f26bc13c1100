/*
 * Carries one page of Mu coin orders as Order rows. Recharges and coin payments share the same row
 * shape and are told apart by orderType.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.util.ArrayList;

/**
 * Reply of <code>GET wallet/coin/order/history</code>: one page of the user's Mu coin orders.
 */
public class SdkCoinHistoryOrdersEnvelope extends Envelope {
    @Expose
    @SerializedName("items")
    public ArrayList<Order> items;

    public static class Order {
        /**
         * Whole coins as an int, unlike the yuan double of the normal purchase history, so an
         * order of 60 coins reads 60 here.
         */
        @Expose
        @SerializedName("coin")
        public int coin;

        @Expose
        @SerializedName("occurred_time")
        public String occurredTime;

        @Expose
        @SerializedName("order_id")
        public String orderId;

        /** 0: a recharge, otherwise a coin payment. */
        @Expose
        @SerializedName("order_type")
        public int orderType;

        /**
         * Named pay_method with an underscore, as in the normal purchase history Order, so code
         * reads the field under that name.
         */
        @Expose
        @SerializedName("pay_method")
        public String pay_method;

        @Expose
        @SerializedName("product_name")
        public String productName;

        @Expose
        @SerializedName("status")
        public int status;
    }
}
