/*
 * Pairs the ticket for a passed pay-password check with remainChance, the number of attempts left.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>POST user/pay_password/check</code>.
 */
public class CheckPayPasswordEnvelope extends Envelope {
    @Expose
    @SerializedName("remain_chance")
    public int remainChance;

    @Expose
    @SerializedName("ticket")
    public String ticket;
}
