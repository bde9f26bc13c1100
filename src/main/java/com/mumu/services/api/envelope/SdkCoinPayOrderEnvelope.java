/*
 * Holds an order id in two places, orderId at the top and data.orderId under data, each from its
 * own key. Which one the server fills is not decided in this class.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>POST wallet/coin/pay/order/create</code>.
 */
public class SdkCoinPayOrderEnvelope extends Envelope {
    /** With code 2102 (wrong pay password): wrong tries so far and tries left. */
    @Expose
    @SerializedName("error_count")
    public int errorCount;

    @Expose
    @SerializedName("remain_chance")
    public int remainChance;

    @Expose
    @SerializedName("order_id")
    public String orderId;

    @Expose
    @SerializedName("data")
    public Data data;

    public static class Data {
        @Expose
        @SerializedName("order_id")
        public String orderId;
    }
}
