package com.mumu.services.api.envelope;

/**
 * Reply of <code>POST exchange_code/exchange</code>.
 */
public class CouponsExchangeEnvelope extends Envelope {
}
