/*
 * Holds a configuration reply: an app id and key, a list of package signatures and a nested
 * ForbiddenResponse. Each field carries the JSON key it is read from, so the Java names differ
 * from the wire names (appId comes from "channel_app_id"). Callers read the nested flags through
 * getForbidden(), which can be null if the object was never set.
 */
package com.netease.yofun.network.data;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.util.ArrayList;

public class ConfigResponse extends Response {

    @SerializedName("channel_app_id")
    @Expose
    public String appId;

    @SerializedName("channel_app_key")
    @Expose
    public String appKey;

    @SerializedName("pkg_sign")
    @Expose
    public ArrayList<String> pkgSign;

    /**
     * Nested object that holds the register, login and payment flags.
     */
    @SerializedName("forbidden")
    @Expose
    public ForbiddenResponse forbidden;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public ForbiddenResponse getForbidden() {
        return forbidden;
    }

    public ArrayList<String> getPkgSign() {
        return pkgSign;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setForbidden(ForbiddenResponse forbidden) {
        this.forbidden = forbidden;
    }

    public void setPkgSign(ArrayList<String> pkgSign) {
        this.pkgSign = pkgSign;
    }
}
