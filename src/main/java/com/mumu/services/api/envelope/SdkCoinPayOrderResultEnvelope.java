package com.mumu.services.api.envelope;

/**
 * Reply of <code>GET wallet/coin/pay/order/status</code>.
 */
public class SdkCoinPayOrderResultEnvelope extends Envelope {
}
