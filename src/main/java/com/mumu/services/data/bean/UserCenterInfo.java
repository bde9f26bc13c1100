package com.mumu.services.data.bean;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.io.Serializable;

/**
 * The user centre's data of one user, cached per uid.
 */
public class UserCenterInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("uid")
    public String uid;

    @Expose
    @SerializedName("vip_info")
    public VipInfo vipInfo;

    public String getUid() {
        return uid;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }
}
