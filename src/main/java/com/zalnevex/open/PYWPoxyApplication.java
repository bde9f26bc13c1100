/*
 * Application class built on BaseApplication; setOAID accepts the value and keeps nothing.
 */
package com.zalnevex.open;

import com.netease.fenvonix.external.BaseApplication;

/**
 * The app's application (named in the manifest): attaches the hub through BaseApplication and
 * is handed the device OAID that the splash screen reads from the MSA SDK, which nothing needs.
 */
public class PYWPoxyApplication extends BaseApplication {

    public static void setOAID(String oaid) {
    }
}
