package com.mumu.services.api.envelope;

/**
 * Reply of <code>POST login/with_weixin/get_qr_code</code>, <code>POST user/weixin/bind/qrcode/gen</code>, <code>POST user/weixin/qrcode/gen</code>.
 */
public class WechatQrcodeEnvelope extends Envelope {
}
