/*
 * Carries the single coupon an exchange code gave, in the same Item shape as the user's coupon
 * list.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>POST exchange_code/exchange</code>: the coupon the code gave.
 */
public class CouponsExchangeEnvelope extends Envelope {
    @Expose
    @SerializedName("coupon")
    public CouponsEnvelope.Item coupon;
}
