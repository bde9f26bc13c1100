package com.netease.ntunisdk.matrixsdk.api;

/**
 * Stand-in for the unisdk matrix pay SDK's init config (no public artifact). Only the members the
 * app calls.
 */
public class SDKInitConfig {
    public String host;
    public String appId;
    public String appKey;
    public String appChannel;
    public String sdkVersion;

    public void setHost(String host) {
        this.host = host;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
