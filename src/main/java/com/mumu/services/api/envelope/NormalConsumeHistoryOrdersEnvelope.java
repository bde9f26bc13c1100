package com.mumu.services.api.envelope;

/**
 * Reply of <code>GET wallet/order/history</code>.
 */
public class NormalConsumeHistoryOrdersEnvelope extends Envelope {
}
