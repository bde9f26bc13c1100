/*
 * Holds the uid of a reply, keyed "uid" by its SerializedName annotation.
 */
package com.netease.yofun.network.data;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

public class UserResponse extends Response {

    @SerializedName("uid")
    @Expose
    public String uid;

    public String getUid() {
        return uid;
    }
}
