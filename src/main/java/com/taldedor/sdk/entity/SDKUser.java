/*
 * Holds one account's login state as plain fields with getters and setters. Because the class is
 * Serializable, every field, the password and tokens included, is part of its serialized form.
 * Only userId, userName and token reach the game, through getCPUserInfo.
 */
package com.taldedor.sdk.entity;

import com.taldedor.sdk.open.User;

import java.io.Serializable;

/**
 * SDK登录用户
 */
public class SDKUser implements Serializable {

    /** 账号名 (手机账号为手机号) */
    private String userName;
    /**
     * Stored exactly as given to setPwd; this class never transforms it or passes it to User.
     */
    private String pwd;
    /** 最后登录时间 (毫秒) */
    private long loginTime;
    /** 1 手机通行证账号, 2 游戏账号 */
    private int accountType;
    private String phoneNo;
    /**
     * Kept apart from token below; getCPUserInfo uses token, never this one.
     */
    private String phoneNoToken;
    /**
     * The token handed to the game in getCPUserInfo.
     */
    private String token;
    /**
     * Becomes User.userId; it is null until setUserId is called.
     */
    private String userId;
    private String nickName;
    /**
     * These flags stay false until their setters run; none is derived from another here.
     */
    private boolean verifyed;
    private boolean shouldShowVerify;
    private boolean immaturity;
    private boolean antiIndulgence;
    private boolean havePayPsw;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPhoneNoToken() {
        return phoneNoToken;
    }

    public void setPhoneNoToken(String phoneNoToken) {
        this.phoneNoToken = phoneNoToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isVerifyed() {
        return verifyed;
    }

    public void setVerifyed(boolean verifyed) {
        this.verifyed = verifyed;
    }

    public boolean shouldShowVerify() {
        return shouldShowVerify;
    }

    public void setShouldShowVerify(boolean shouldShowVerify) {
        this.shouldShowVerify = shouldShowVerify;
    }

    public boolean isImmaturity() {
        return immaturity;
    }

    public void setImmaturity(boolean immaturity) {
        this.immaturity = immaturity;
    }

    public boolean isAntiIndulgence() {
        return antiIndulgence;
    }

    public void setAntiIndulgence(boolean antiIndulgence) {
        this.antiIndulgence = antiIndulgence;
    }

    public void setHavePayPsw(boolean havePayPsw) {
        this.havePayPsw = havePayPsw;
    }

    /** 交给游戏的用户信息 */
    public User getCPUserInfo() {
        // Builds a new User on each call, in the User constructor's order of id, name and token.
        // Later setter calls here do not change a User already returned.
        return new User(userId, userName, token);
    }
}
