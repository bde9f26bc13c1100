/*
 * Carries the popups as a list of Popup entries, each an id and an HTML page. The list keeps the
 * order the reply gives.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.util.ArrayList;

/**
 * Reply of <code>GET user/notifications</code>: the popups to show the user after a login.
 */
public class PopupsBubblesEnvelope extends Envelope {
    @Expose
    @SerializedName("popups")
    public ArrayList<Popup> popups;

    /** One popup: its id and its page (HTML), as PopupFragment shows it. */
    public static class Popup {
        @Expose
        @SerializedName("id")
        public String id;

        @Expose
        @SerializedName("content")
        public String content;
    }
}
