/*
 * Carries the pay screen's options: the coin balance, whether a recharge activity runs, the
 * offered PayMethod entries and the default key. PayMethod.SUPPORTED_PAY_METHOD lists the five
 * keys the client can pay with. Offered keys and defaultChoice are matched against that list.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Reply of <code>GET get_pay_methods</code>.
 */
public class PayMethodEnvelope extends Envelope {
    @Expose
    @SerializedName("coin_balance")
    public int coinBalance;

    @Expose
    @SerializedName("has_recharge_activity")
    public boolean hasRechargeActivity;

    @Expose
    @SerializedName("items")
    public ArrayList<PayMethod> items;

    /** The key of the method chosen when the user has chosen none yet. */
    @Expose
    @SerializedName("default_choice")
    public String defaultChoice;

    /** A pay method the server offers: key (payment_*), display name, label text, on or off. */
    public static class PayMethod {
        /** The keys the pay screen knows how to pay with. */
        public static final Collection<String> SUPPORTED_PAY_METHOD = Arrays.asList("payment_alipay_app",
                "payment_alipay_qrcode", "payment_weixin_qrcode", "payment_weixin_h5", "payment_sdk_coin");

        /**
         * Matched against SUPPORTED_PAY_METHOD and defaultChoice by exact string equality. A key
         * not in the list, or differing only in case, is not supported.
         */
        @Expose
        @SerializedName("key")
        public String key;

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("label")
        public String label;

        /**
         * An offered method can still come switched off, so being in items does not make it
         * payable.
         */
        @Expose
        @SerializedName("enabled")
        public boolean enabled;
    }
}
