/*
 * Carries the heartbeat reply, whose only value is data.ttl. data is a reference that starts null,
 * so it is checked before ttl is read.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>GET user/game/heartbeat</code>: seconds until the next heartbeat is due.
 */
public class HeartBeatResultEnvelope extends Envelope {
    @Expose
    @SerializedName("data")
    public Data data;

    public static class Data {
        @Expose
        @SerializedName("ttl")
        public int ttl;
    }
}
