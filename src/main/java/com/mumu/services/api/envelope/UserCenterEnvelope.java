package com.mumu.services.api.envelope;

/**
 * Reply of <code>GET user/info</code>.
 */
public class UserCenterEnvelope extends Envelope {
}
