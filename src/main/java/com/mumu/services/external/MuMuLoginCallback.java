/*
 * Single-method listener through which a login attempt reports its result.
 */
package com.mumu.services.external;

public interface MuMuLoginCallback {
    /** A code of 0 is a successful login. */
    void onEvent(MuMuLoginInfo info);
}
