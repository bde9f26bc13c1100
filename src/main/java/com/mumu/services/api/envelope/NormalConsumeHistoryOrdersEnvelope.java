/*
 * Carries one page of game purchases as Order rows, each with its price, time, id, pay method,
 * product name and status.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.util.ArrayList;

/**
 * Reply of <code>GET wallet/order/history</code>: one page of the user's purchases in games.
 */
public class NormalConsumeHistoryOrdersEnvelope extends Envelope {
    @Expose
    @SerializedName("items")
    public ArrayList<Order> items;

    /**
     * orderPrice is a double of yuan, unlike the coupon classes, which count cents in ints. 12.5
     * here is the same amount as 1250 there.
     */
    public static class Order {
        /** Yuan. */
        @Expose
        @SerializedName("order_price")
        public double orderPrice;

        /**
         * A string as the reply gives it; nothing here parses it into a time.
         */
        @Expose
        @SerializedName("occurred_time")
        public String occurredTime;

        @Expose
        @SerializedName("order_id")
        public String orderId;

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
