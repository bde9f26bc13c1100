package com.mumu.services.core;

/**
 * Constants of the payment screens.
 */
public class Const {
    /** How a payment ended, as the game's MuMuPayCallback receives it (code). */
    public enum PayResult {
        SUCCESS(0),
        FAILED(1),
        CANCELED(2),
        PAYING(3),
        CHARGE_SDK_COIN(4);

        public final int code;

        PayResult(int code) {
            this.code = code;
        }
    }

    /** Where the payment on the pay screen stands. */
    public enum PayStatus {
        PAYING,
        SUCCESS,
        FAILED
    }
}
