/*
 * Supplies one process-wide global bus and a factory whose buses are bound to the main looper's
 * thread.
 */
package app.eventbus;

import android.os.Looper;
import android.support.annotation.NonNull;

public final class EventBuses {
    public static final EventBus bus = createBus("GLOBAL");

    @NonNull
    public static EventBus createBus(String name) {
        return new EventBusImpl(name, Looper.getMainLooper().getThread().getId());
    }
}
