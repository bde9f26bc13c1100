package com.mumu.services.api.envelope;

/**
 * Reply of <code>GET user/messages</code>.
 */
public class MessageEnvelop extends Envelope {
}
