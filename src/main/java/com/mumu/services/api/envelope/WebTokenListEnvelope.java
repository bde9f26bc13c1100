package com.mumu.services.api.envelope;

/**
 * Reply of <code>POST login/get_web_token</code>.
 */
public class WebTokenListEnvelope extends Envelope {
}
