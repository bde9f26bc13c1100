package com.mumu.services.api.envelope;

/**
 * Reply of <code>POST user/pay_password/check</code>.
 */
public class CheckPayPasswordEnvelope extends Envelope {
}
