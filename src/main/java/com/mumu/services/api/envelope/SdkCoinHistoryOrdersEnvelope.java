package com.mumu.services.api.envelope;

/**
 * Reply of <code>GET wallet/coin/order/history</code>.
 */
public class SdkCoinHistoryOrdersEnvelope extends Envelope {
}
