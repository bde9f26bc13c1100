package com.mumu.services.api.envelope;

/**
 * Reply of <code>GET user/notifications</code>.
 */
public class PopupsBubblesEnvelope extends Envelope {
}
