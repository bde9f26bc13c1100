package com.mumu.services.data.bean;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.io.Serializable;

/**
 * A user's VIP level.
 */
public class VipInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("level")
    public int level;

    public int getLevel() {
        return level;
    }
}
