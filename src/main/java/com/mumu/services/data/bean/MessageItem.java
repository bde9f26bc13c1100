/*
 * One message entry, filled from the server reply through its SerializedName keys and kept
 * serializable for the cache. redot is the only field with a setter, so a message's read state is
 * changed in place on the cached copy.
 */
package com.mumu.services.data.bean;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.io.Serializable;

/**
 * One message of the user centre. redot 2: not read yet, 1: read.
 */
public class MessageItem implements Serializable {
    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("redot")
    public int redot;

    /** 1: a push, otherwise a notice. */
    @Expose
    @SerializedName("msg_type")
    public int msgType;

    @Expose
    @SerializedName("title")
    public String title;

    /** Seconds. */
    @Expose
    @SerializedName("created_time")
    public long createdTime;

    public int getId() {
        return id;
    }

    public int getRedot() {
        return redot;
    }

    public void setRedot(int redot) {
        this.redot = redot;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns seconds as stored; multiply by 1000 before building a java.util.Date from it.
     */
    public long getCreatedTime() {
        return createdTime;
    }
}
