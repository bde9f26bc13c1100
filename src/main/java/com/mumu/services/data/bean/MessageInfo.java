/*
 * Serializable cache entry that pairs a user's uid, kept as a string, with that user's message
 * list.
 */
package com.mumu.services.data.bean;

import com.mumu.services.api.envelope.MessageEnvelop;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user's messages, cached per uid.
 */
public class MessageInfo implements Serializable {
    public String uid;
    public ArrayList<MessageItem> items;

    /** The messages of a user/messages reply; the caller sets the uid. */
    public static MessageInfo convert(MessageEnvelop envelope) {
        MessageInfo info = new MessageInfo();
        // uid stays null here until one of the setUid overloads is called.
        info.items = envelope.getItems();
        return info;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Stores the decimal text, so setUid(42) and setUid("42") leave the same value.
     */
    public void setUid(int uid) {
        this.uid = String.valueOf(uid);
    }

    public ArrayList<MessageItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<MessageItem> items) {
        this.items = items;
    }
}
