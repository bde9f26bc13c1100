package com.mumu.services.api.envelope;

/**
 * Reply of <code>POST user/weixin/verify/ticket/get</code>.
 */
public class WechatVerifyEnvelope extends Envelope {
}
