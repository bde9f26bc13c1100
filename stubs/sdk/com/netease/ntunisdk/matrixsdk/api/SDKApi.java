package com.netease.ntunisdk.matrixsdk.api;

import android.app.Activity;

/**
 * Stand-in for the unisdk matrix pay SDK's entry point (com.netease.ntunisdk.matrixsdk, no public
 * artifact). Only the members the app calls now: init answers with code 0 and no channels, login
 * and the rest keep nothing.
 */
public class SDKApi {
    private static final SDKApi INSTANCE = new SDKApi();

    public static SDKApi getInst() {
        return INSTANCE;
    }

    public void init(Activity activity, SDKInitConfig config, SDKInitCallBack callBack) {
        if (callBack != null) {
            callBack.initCallBack(0, "", new SDKChannelEnum[0]);
        }
    }

    public void login(Activity activity, String gameUid, String matrixToken) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void exit() {
    }
}
