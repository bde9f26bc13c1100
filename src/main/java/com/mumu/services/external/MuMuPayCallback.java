/*
 * Single-method listener for the end of a payment, which receives an integer result.
 */
package com.mumu.services.external;

public interface MuMuPayCallback {
    /** result is the code of a com.mumu.services.core.Const.PayResult. */
    void onFinished(int result);
}
