package com.mumu.services.api.envelope;

/**
 * Reply of <code>GET wallet/coin/choices</code>.
 */
public class CoinChoicesEnvelope extends Envelope {
}
