/*
 * Carries only the ticket the server issues after a passed check; any reply fields common to all
 * replies live in Envelope.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>POST mibao/mobile/verify</code>, <code>POST user/mobile/verify</code>, <code>POST user/mobile/code</code>, <code>POST user/password/check</code>.
 */
public class CaptchaEnvelope extends Envelope {
    @Expose
    @SerializedName("ticket")
    public String ticket;
}
