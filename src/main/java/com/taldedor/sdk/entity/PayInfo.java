/*
 * Holds the parameters of one payment as a Serializable bean. Every field is public and also has a
 * plain getter and setter, so writing a field directly and calling its setter change the same
 * state. Neither path validates or converts anything, and toString prints every field for logging.
 */
package com.taldedor.sdk.entity;

import java.io.Serializable;

/**
 * 支付参数信息
 */
public class PayInfo implements Serializable {

    /**
     * Order id exactly as the caller sets it; nothing here checks its format or uniqueness.
     */
    public String cpOrderid;

    //金额
    public String amount;

    //支付方式
    public String payMethod;

    public String cpparams;

    public String productName;

    public String desc;

    public String productId;

    /**
     * This is the only int field, so it reads 0 when never set, while every String field reads
     * null.
     */
    public int payType;


    /**
     * These four role and server strings are independent; nothing here ties them together or
     * requires any of them to be set.
     */
    public String roleName;
    public String service;
    public String roleId;
    public String serverId;

    public String getAmount() {
        return amount;
    }

    public String getCpOrderid() {
        return cpOrderid;
    }

    public String getCpparams() {
        return cpparams;
    }

    public String getDesc() {
        return desc;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public int getPayType() {
        return payType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getService() {
        return service;
    }

    /**
     * The text is stored as given, so a value such as "6.00" stays a string and any numeric
     * parsing is left to whoever reads this object.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCpOrderid(String cpOrderid) {
        this.cpOrderid = cpOrderid;
    }

    public void setCpparams(String cpparams) {
        this.cpparams = cpparams;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setService(String service) {
        this.service = service;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset productId prints
        // as productId='null'; payType is the only field printed without quotes.
        return "PayInfo{" +
                "cpOrderid='" + cpOrderid + '\'' +
                ", amount='" + amount + '\'' +
                ", payMethod='" + payMethod + '\'' +
                ", cpparams='" + cpparams + '\'' +
                ", productName='" + productName + '\'' +
                ", desc='" + desc + '\'' +
                ", productId='" + productId + '\'' +
                ", payType=" + payType +
                ", roleName='" + roleName + '\'' +
                ", service='" + service + '\'' +
                ", roleId='" + roleId + '\'' +
                ", serverId='" + serverId + '\'' +
                '}';
    }
}
