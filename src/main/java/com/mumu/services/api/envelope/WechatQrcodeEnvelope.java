/*
 * Carries the QR code image address and the ticket. Three WeChat endpoints share this one reply
 * shape: the login flow and two user flows. Both fields start null until filled.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>POST login/with_weixin/get_qr_code</code>, <code>POST user/weixin/bind/qrcode/gen</code>, <code>POST user/weixin/qrcode/gen</code>.
 */
public class WechatQrcodeEnvelope extends Envelope {
    /** The QR code image to show. */
    @Expose
    @SerializedName("qrcode_url")
    public String qrcodeUrl;

    /** What the scan result is asked for with, until the user has scanned. */
    @Expose
    @SerializedName("ticket")
    public String wechatTicket;

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getWechatTicket() {
        return wechatTicket;
    }
}
