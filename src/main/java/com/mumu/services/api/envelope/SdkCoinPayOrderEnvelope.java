package com.mumu.services.api.envelope;

/**
 * Reply of <code>POST wallet/coin/pay/order/create</code>.
 */
public class SdkCoinPayOrderEnvelope extends Envelope {
}
