package com.netease.ntunisdk.matrixsdk.api;

/**
 * Stand-in for the unisdk matrix pay SDK's init callback (no public artifact).
 */
public interface SDKInitCallBack {
    void initCallBack(int code, String msg, SDKChannelEnum[] channels);
}
