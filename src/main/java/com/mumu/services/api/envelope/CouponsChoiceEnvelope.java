/*
 * Carries the coupon the server picks for an order, together with the number of coupons the user
 * could use on it. Order holds the chosen coupon's id and name, its face value, the amount it
 * takes off and what is left to pay, all as ints of cents. Order is Serializable and has setters,
 * so client code can build or rewrite a choice without a reply. The usableCoupon flag has no
 * Expose mark, so it is written by client code rather than taken from a reply key.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>GET coupons/order_choice</code>.
 */
public class CouponsChoiceEnvelope extends Envelope {
    /** The best coupon for the order, or an order with no coupon id when none applies. */
    @Expose
    @SerializedName("order_info")
    public Order orderInfo;

    /**
     * Sits at the top level of the reply beside order_info, not inside the Order, which is why
     * Order needs its own flag.
     */
    @Expose
    @SerializedName("usable_count")
    public int usableCount;

    public Order getOrderInfo() {
        return orderInfo;
    }

    public int getUsableCount() {
        return usableCount;
    }

    /**
     * The coupon chosen for an order; amounts are in cents.
     */
    public static class Order implements java.io.Serializable {
        @Expose
        @SerializedName("coupon_id")
        public String couponId;

        @Expose
        @SerializedName("coupon_name")
        public String couponName;

        @Expose
        @SerializedName("coupon_par")
        public int couponPar;

        @Expose
        @SerializedName("deduct_price")
        public int deductPrice;

        @Expose
        @SerializedName("should_pay")
        public int shouldPay;

        public String getCouponId() {
            return couponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public int getCouponPar() {
            return couponPar;
        }

        public int getDeductPrice() {
            return deductPrice;
        }

        public int getShouldPay() {
            return shouldPay;
        }

        /**
         * Only couponId, deductPrice, couponPar and shouldPay have setters. A rewritten Order
         * keeps the server's couponName unless the public field is assigned directly.
         */
        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setDeductPrice(int deductPrice) {
            this.deductPrice = deductPrice;
        }

        public void setCouponPar(int couponPar) {
            this.couponPar = couponPar;
        }

        public void setShouldPay(int shouldPay) {
            this.shouldPay = shouldPay;
        }

        /** Whether the user holds a coupon usable for this order; set from the reply's usable count. */
        public boolean usableCoupon;

        /**
         * A new Order starts with this false until setHasUsableCoupon is called, because no reply
         * key maps onto the field.
         */
        public boolean hasUsableCoupon() {
            return usableCoupon;
        }

        public void setHasUsableCoupon(boolean usableCoupon) {
            this.usableCoupon = usableCoupon;
        }
    }
}
