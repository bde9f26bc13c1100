/*
 * Carries the user's coupons as Item objects. The choice list and exchange replies reuse Item for
 * their coupons, so changing it changes all three replies.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of <code>GET user/coupons</code>: the user's coupons.
 */
public class CouponsEnvelope extends Envelope {
    @Expose
    @SerializedName("coupons")
    public ArrayList<Item> coupons;

    public ArrayList<Item> getCoupons() {
        return coupons;
    }

    /**
     * One coupon: value in cents off an order of at least minPrice cents, until expiredTime
     * (seconds).
     */
    public static class Item implements Serializable {
        @Expose
        @SerializedName("id")
        public String id;

        @Expose
        @SerializedName("name")
        public String name;

        /**
         * With value and minPrice both in cents, a value of 500 and a minPrice of 3000 means 5
         * yuan off any order of at least 30 yuan.
         */
        @Expose
        @SerializedName("value")
        public int value;

        @Expose
        @SerializedName("min_price")
        public int minPrice;

        /**
         * Seconds, not milliseconds, so compare it with System.currentTimeMillis() / 1000. A long
         * cannot overflow the way an int count of seconds would in 2038.
         */
        @Expose
        @SerializedName("expired_time")
        public long expiredTime;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        public int getMinPrice() {
            return minPrice;
        }

        public long getExpiredTime() {
            return expiredTime;
        }
    }
}
