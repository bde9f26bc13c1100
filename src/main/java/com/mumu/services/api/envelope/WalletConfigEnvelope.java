/*
 * Carries one TabConfig for the coin tab and one for the coupon tab, both under data. Each says
 * whether its tab is shown, whether it opens first and the count for its badge.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>GET wallet/configs</code>: which wallet tabs show, which opens first, their badges.
 */
public class WalletConfigEnvelope extends Envelope {
    @Expose
    @SerializedName("data")
    public DataDetail data;

    public static class DataDetail {
        @Expose
        @SerializedName("coin")
        public TabConfig coin;

        @Expose
        @SerializedName("coupon")
        public TabConfig coupon;
    }

    public static class TabConfig {
        @Expose
        @SerializedName("enabled")
        public boolean enabled;

        /**
         * Each tab carries its own isSelected, and nothing here stops both tabs, or neither, from
         * being marked.
         */
        @Expose
        @SerializedName("is_selected")
        public boolean isSelected;

        @Expose
        @SerializedName("unread_count")
        public int unReadCount;
    }
}
