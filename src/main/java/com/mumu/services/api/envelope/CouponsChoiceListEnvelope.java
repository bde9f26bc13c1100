/*
 * Carries two lists for an order's coupon picker. The first holds the coupons as
 * CouponsEnvelope.Item, the same shape as the user's coupon list. The second holds Reason entries,
 * each naming a coupon by id.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.util.ArrayList;

/**
 * Reply of <code>GET coupons/order_choice_list</code>: the user's coupons for an order, and why
 * each one that cannot be used cannot.
 */
public class CouponsChoiceListEnvelope extends Envelope {
    @Expose
    @SerializedName("coupons")
    public ArrayList<CouponsEnvelope.Item> coupons;

    @Expose
    @SerializedName("reasons")
    public ArrayList<Reason> reasons;

    public ArrayList<CouponsEnvelope.Item> getCoupons() {
        return coupons;
    }

    public ArrayList<Reason> getReasons() {
        return reasons;
    }

    /**
     * A Reason is linked to its coupon only by couponId, which matches an Item's id. A caller
     * pairs reasons with coupons by comparing ids.
     */
    public static class Reason {
        @Expose
        @SerializedName("coupon_id")
        public String couponId;

        @Expose
        @SerializedName("reason")
        public String reason;

        public String getCouponId() {
            return couponId;
        }

        public String getReason() {
            return reason;
        }
    }
}
