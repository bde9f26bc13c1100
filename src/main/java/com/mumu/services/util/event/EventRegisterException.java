/*
 * Unchecked exception carrying only a message, so throwing it needs no throws clause.
 */
package com.mumu.services.util.event;

/**
 * A subscriber that cannot be registered on the event bus.
 */
public class EventRegisterException extends RuntimeException {
    public EventRegisterException(String message) {
        super(message);
    }
}
