/*
 * Holds one dispatched event, the observer that handled it and the handler's return value. The
 * name argument is not stored.
 */
package app.eventbus;

public final class EventDelivery<T> {
    public final T event;
    public final Object observer;
    public final Object result;
    public EventDelivery(T event, Object observer, String name, Object result) {
        this.event = event;
        this.observer = observer;
        this.result = result;
    }
}
