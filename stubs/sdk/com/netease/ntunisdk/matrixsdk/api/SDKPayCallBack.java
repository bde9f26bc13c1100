package com.netease.ntunisdk.matrixsdk.api;

/**
 * Stand-in for the unisdk matrix pay SDK's pay callback (no public artifact). code: 0 failed,
 * 1 paid, 2 still paying, 3 cancelled, 4 the QR code to show is in ext.
 */
public interface SDKPayCallBack {
    void payCallBack(int code, String msg, String ext);
}
