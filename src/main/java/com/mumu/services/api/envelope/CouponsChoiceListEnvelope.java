package com.mumu.services.api.envelope;

/**
 * Reply of <code>GET coupons/order_choice_list</code>.
 */
public class CouponsChoiceListEnvelope extends Envelope {
}
