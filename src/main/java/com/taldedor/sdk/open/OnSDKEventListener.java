/*
 * Declares the single callback through which the SDK reports its results, each as an event code
 * plus a Bundle of extras.
 */
package com.taldedor.sdk.open;

import android.os.Bundle;

/**
 * Receives every result of the SDK as an event code with its extras: 1 login success, 2 pay page
 * closed ("sdk_extra_orderid"), 3 logout, 4 login failed ("sdk_extra_erro"), 10 init OK, 11 init
 * failed.
 */
public interface OnSDKEventListener {
    void onEvent(int code, Bundle extras);
}
