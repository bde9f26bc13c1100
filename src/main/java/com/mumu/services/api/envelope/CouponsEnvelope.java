package com.mumu.services.api.envelope;

/**
 * Reply of <code>GET user/coupons</code>.
 */
public class CouponsEnvelope extends Envelope {
}
