/*
 * Carries one batch of MessageItem objects with the flush flag. flush is an int, so any value
 * other than 1, including a default of 0, does not mean the list replaces what the app holds.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;
import com.mumu.services.data.bean.MessageItem;

import java.util.ArrayList;

/**
 * Reply of <code>GET user/messages</code>: newer (fetch_type 1) or older (2) messages than from_id;
 * flush 1 means the list replaces what the app holds.
 */
public class MessageEnvelop extends Envelope {
    @Expose
    @SerializedName("items")
    public ArrayList<MessageItem> items;

    @Expose
    @SerializedName("flush")
    public int flush;

    public ArrayList<MessageItem> getItems() {
        return items;
    }

    public int getFlush() {
        return flush;
    }
}
