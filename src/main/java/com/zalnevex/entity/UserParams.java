/*
 * Plain holder of a channel login result; PYWH5Plamform.answer sends its token and sdkUserID to
 * the page as "data".
 */
package com.zalnevex.entity;

/**
 * The channel's login result handed to the platform: the channel token and the user id.
 */
public class UserParams {
    public String token;
    public String sdkUserID;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }
}
