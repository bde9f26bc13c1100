package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>GET coupons/order_choice</code>.
 */
public class CouponsChoiceEnvelope extends Envelope {

    /**
     * The coupon chosen for an order; amounts are in cents.
     */
    public static class Order {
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
    }
}
