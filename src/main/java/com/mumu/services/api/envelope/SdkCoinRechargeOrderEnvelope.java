/*
 * Carries the recharge order under data: its id, the coin product's id, name and price, and a
 * notify_url. productPrice is a double of yuan, so 6.0 here matches 600 in the cent-based coupon
 * amounts.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>POST wallet/coin/recharge/order/create</code>: the order that buys the coins,
 * paid on the pay screen.
 */
public class SdkCoinRechargeOrderEnvelope extends Envelope {
    @Expose
    @SerializedName("data")
    public Data data;

    public static class Data {
        @Expose
        @SerializedName("order_id")
        public String orderId;

        @Expose
        @SerializedName("product_id")
        public int productId;

        @Expose
        @SerializedName("product_name")
        public String productName;

        /** Yuan. */
        @Expose
        @SerializedName("product_price")
        public double productPrice;

        @Expose
        @SerializedName("notify_url")
        public String notify_url;
    }
}
