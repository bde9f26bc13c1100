package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the MSA OAID SDK's (com.bun.miitmdid) MdidSdkHelper, the SDK's entry point. Only
 * the members the app calls. No device here supplies an OAID, so InitSdk answers with the SDK's own
 * error codes (1008616 certificate invalid, 1008612 device not supported) and never calls back.
 */
public class MdidSdkHelper {
    private static boolean sCertOk;

    /** Accepts a PEM certificate; an empty or missing one is refused. */
    public static boolean InitCert(Context context, String cert) {
        sCertOk = cert != null && cert.contains("-----BEGIN CERTIFICATE-----");
        return sCertOk;
    }

    /**
     * Ignored here; in the MSA SDK it bounds the wait for identifiers.
     */
    public static void setGlobalTimeout(long timeout) {
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean getImei, boolean getOaid,
                              boolean getVaid, IIdentifierListener listener) {
        return sCertOk ? 1008612 : 1008616;
    }
}
