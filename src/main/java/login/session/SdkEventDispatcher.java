/*
 * Forwards SDK events, each an integer code plus an optional Bundle, to whatever listener
 * SdkListenerRegistry currently holds. postEvent queues the event on the main thread's Handler,
 * while dispatchEvent calls the listener directly on the caller's thread. Both drop the event when
 * no listener is registered.
 */
package login.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taldedor.sdk.open.OnSDKEventListener;

public class SdkEventDispatcher {
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            OnSDKEventListener listener = SdkListenerRegistry.getListener();
            if (listener != null) {
                listener.onEvent(msg.arg1, (Bundle) msg.obj);
            }
        }
    };

    public static void postEvent(int eventCode, Bundle extras) {
        // The event code travels in arg1 and the Bundle in obj, which is where handleMessage reads
        // them back.
        mainHandler.obtainMessage(1, eventCode, 0, extras).sendToTarget();
    }

    public static void dispatchEvent(int eventCode, Bundle extras) {
        OnSDKEventListener listener = SdkListenerRegistry.getListener();
        if (listener != null) {
            listener.onEvent(eventCode, extras);
        }
    }
}
