/*
 * Holds the ad list parsed through the Expose and SerializedName annotations; each Ad pairs an
 * image address with a link.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.util.ArrayList;

/**
 * Reply of <code>GET other/get_ads</code>: the ads to show, first one first.
 */
public class AdsEnvelope extends Envelope {
    @Expose
    @SerializedName("ads")
    public ArrayList<Ad> ads;

    /**
     * Returns the list itself, not a copy, so changes made through it show in the envelope.
     */
    public ArrayList<Ad> getAds() {
        return ads;
    }

    public static class Ad {
        @Expose
        @SerializedName("image")
        public String image;

        @Expose
        @SerializedName("url")
        public String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
