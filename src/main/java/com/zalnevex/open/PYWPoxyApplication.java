package com.zalnevex.open;

import com.netease.fenvonix.external.BaseApplication;

/**
 * The app's application (named in the manifest): attaches the hub through BaseApplication and
 * keeps the device OAID that the splash screen reads from the MSA SDK.
 */
public class PYWPoxyApplication extends BaseApplication {

    private static String sOAID;

    public static void setOAID(String oaid) {
        sOAID = oaid;
    }
}
