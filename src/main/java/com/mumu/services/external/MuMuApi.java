/*
 * Static facade that returns the shared SdkApiImpl singleton, so callers never construct the
 * implementation themselves.
 */
package com.mumu.services.external;

import sdk.impl.SdkApiImpl;

/**
 * Entry point of the SDK: hands out the one SdkApiImpl.
 */
public class MuMuApi {
    public static SdkApiImpl getInstance() {
        return SdkApiImpl.getInstance();
    }
}
