package com.mumu.services.api.envelope;

/**
 * Reply of <code>GET get_pay_methods</code>.
 */
public class PayMethodEnvelope extends Envelope {
}
