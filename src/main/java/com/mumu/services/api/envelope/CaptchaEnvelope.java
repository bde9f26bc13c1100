package com.mumu.services.api.envelope;

/**
 * Reply of <code>POST mibao/mobile/verify</code>, <code>POST user/mobile/verify</code>, <code>POST user/mobile/code</code>, <code>POST user/password/check</code>.
 */
public class CaptchaEnvelope extends Envelope {
}
