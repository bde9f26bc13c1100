/*
 * Wraps the notice one level deep under data, so callers go through getData() and then
 * getNotice(). A new instance has data as null until the reply fills it.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>GET screen_time/consume</code>: an empty notice lets the payment go ahead,
 * otherwise it says why the minor's payment is refused.
 */
public class ConsumeLimitEnvelope extends Envelope {
    @Expose
    @SerializedName("data")
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @Expose
        @SerializedName("notice")
        public String notice;

        public String getNotice() {
            return notice;
        }
    }
}
