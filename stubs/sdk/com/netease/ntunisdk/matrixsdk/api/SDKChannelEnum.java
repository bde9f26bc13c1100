package com.netease.ntunisdk.matrixsdk.api;

/**
 * Stand-in for the unisdk matrix pay SDK's pay channels (no public artifact). Only the constants
 * the app names.
 */
public enum SDKChannelEnum {
    SDKCOINPAY("sdkcoinpay"),
    ALIAPPPAY("aliapppay"),
    WEIXINAPPPAY("weixinapppay"),
    WEIXINH5PAY("weixinh5pay"),
    ALISUPERQRPAY("alisuperqrpay"),
    WEIXINQRPAY("weixinqrpay");

    private final String name;

    SDKChannelEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
