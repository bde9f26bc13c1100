package com.netease.ntunisdk.matrixsdk.api;

/**
 * Stand-in for the unisdk matrix pay SDK's QR status callback (no public artifact): the SDK asks
 * the order's status only while this answers true.
 */
public interface SDKQrStatusCallBack {
    boolean canQueryStatus();
}
