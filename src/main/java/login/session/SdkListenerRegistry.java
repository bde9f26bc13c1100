/*
 * A single static slot: setListener replaces any earlier listener, and PYWH5Plamform.getInstance
 * sets it on each call.
 */
package login.session;

import com.taldedor.sdk.open.OnSDKEventListener;

/**
 * Holds the one listener that SdkEventDispatcher delivers the SDK's events to.
 */
public class SdkListenerRegistry {
    public static OnSDKEventListener listener;

    public static OnSDKEventListener getListener() {
        return listener;
    }

    public static void setListener(OnSDKEventListener l) {
        listener = l;
    }
}
