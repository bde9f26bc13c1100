package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>POST user/weixin/verify/ticket/get</code>.
 */
public class WechatVerifyEnvelope extends Envelope {
    /** Proof of the verification, for the change it was asked for. */
    @Expose
    @SerializedName("ticket")
    public String wechatTicket;
}
