/*
 * Base of every reply class here; each subclass adds its own fields to code and msg. Serializing
 * an instance also needs each non-transient field's type to be Serializable.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.io.Serializable;

/**
 * Common part of every SDK server reply: the result code (0 is success, the others are handled by
 * ActivityCallback) and its message.
 */
public class Envelope implements Serializable {
    @Expose
    @SerializedName("code")
    public int code;

    @Expose
    @SerializedName("msg")
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
