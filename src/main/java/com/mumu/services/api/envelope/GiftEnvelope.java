package com.mumu.services.api.envelope;

/**
 * Reply of <code>GET user/gifts</code>.
 */
public class GiftEnvelope extends Envelope {
}
