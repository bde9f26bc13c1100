/*
 * Carries the get_configs reply on top of the common code and message. The contacts text sits in
 * config, and the customer service text sits one level deeper, so it is read as
 * config.feedback.content.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>GET other/get_configs</code>: contact text, customer service page and the online
 * time upload interval.
 */
public class ConfigsEnvelop extends Envelope {
    @Expose
    @SerializedName("config")
    public Config config;

    /**
     * Read from the top level of the reply beside config, not from inside it. Its unit is not set
     * by this class.
     */
    @Expose
    @SerializedName("online_interval")
    public long onlineInterval;

    public static class Config {
        @Expose
        @SerializedName("contacts")
        public String contacts;

        @Expose
        @SerializedName("feedback")
        public Feedback feedback;
    }

    public static class Feedback {
        @Expose
        @SerializedName("content")
        public String content;
    }
}
