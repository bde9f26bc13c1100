package com.mumu.services.data.bean;

import java.io.Serializable;

/**
 * A user's messages, cached per uid.
 */
public class MessageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
