package com.mumu.services.api.envelope;

/**
 * Reply of <code>POST wallet/coin/recharge/order/create</code>.
 */
public class SdkCoinRechargeOrderEnvelope extends Envelope {
}
