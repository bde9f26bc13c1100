package com.netease.ntunisdk.matrixsdk.api;

import org.json.JSONArray;

/**
 * Stand-in for the unisdk matrix pay SDK's pay config (no public artifact). Only the members the
 * app calls.
 */
public class SDKPayConfig {
    public int productCount;
    public String serverId;
    public String roleId;
    public String reserved;
    public String notifyUrl;
    public String productType;
    public JSONArray coupons;

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setCoupons(JSONArray coupons) {
        this.coupons = coupons;
    }
}
