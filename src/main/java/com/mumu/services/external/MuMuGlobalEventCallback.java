/*
 * Listener for SDK-wide events not tied to one call: logout and overlay visibility.
 */
package com.mumu.services.external;

public interface MuMuGlobalEventCallback {
    void onLogout();

    /** True while an SDK screen is shown over the game. */
    void isShowingSdkUI(boolean showing);
}
