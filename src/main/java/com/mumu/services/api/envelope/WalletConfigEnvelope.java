package com.mumu.services.api.envelope;

/**
 * Reply of <code>GET wallet/configs</code>.
 */
public class WalletConfigEnvelope extends Envelope {
}
