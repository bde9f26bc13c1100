/*
 * Receives the user's choice on the quit prompt: cancel or confirm.
 */
package com.mumu.services.external;

public interface MuMuQuitCallback {
    void onCancel();

    void onConfirm();
}
