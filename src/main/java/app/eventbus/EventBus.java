/*
 * Contract for a bus that registers observer objects and posts an event to them, returning one
 * delivery for each handler called.
 */
package app.eventbus;

import com.mumu.services.util.event.EventRegisterException;

import java.util.List;

public interface EventBus {
    void register(Object observer) throws EventRegisterException, IllegalThreadStateException;

    void unregister(Object observer);

    <T> List<EventDelivery<T>> post(T event);
}
