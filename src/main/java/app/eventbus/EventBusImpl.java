/*
 * Dispatches events by reflection to methods marked with Subscribe on observers registered from
 * one fixed thread. Registration scans the observer's class chain once into a static map from
 * event class to handler method, and this map is shared by every bus instance. Post looks up each
 * observer's class in that map by the event's exact runtime class, invokes the handler and
 * collects the results. Unregister and post always reject calls from other threads, and register
 * does so unless the bus is destroyed.
 */
package app.eventbus;

import android.util.Log;

import com.mumu.services.util.event.EventRegisterException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventBusImpl implements EventBus {

    public final long threadId;
    public boolean destroyed;
    public final List<Object> observers = new ArrayList<>();
    /**
     * Static and shared across buses. It is keyed by concrete observer class, so a subclass gets
     * its own entry that also covers its superclasses' handlers.
     */
    public static final HashMap<Class, Map<Class, Method>> methodCache = new HashMap<>();
    /**
     * Maps each handler method to its Subscribe annotation, so post can read value() without
     * asking reflection again.
     */
    public static final HashMap<Method, Subscribe> annotationCache = new HashMap<>();

    public EventBusImpl(String name, long threadId) {
        this.threadId = threadId;
    }

    @Override
    public void register(Object observer) throws EventRegisterException, IllegalThreadStateException {
        if (destroyed) {
            return;
        }
        if (Thread.currentThread().getId() != threadId) {
            throw new IllegalThreadStateException("setDelegate should only be called in ui thread");
        }
        // The same observer, compared by equals, can't be registered twice, so each observer gets
        // at most one delivery per post.
        if (observers.contains(observer)) {
            throw new RuntimeException("Observer " + observer.toString() + " has already bean setDelegate!");
        }
        // Scanning before adding means a class that fails the scan throws EventRegisterException
        // and the observer stays unregistered.
        scanClass(observer.getClass());
        observers.add(observer);
    }

    public static void scanClass(Class observerClass) throws EventRegisterException {
        // Each class is scanned once, and later registrations of any instance reuse the cached
        // map.
        if (methodCache.containsKey(observerClass)) {
            return;
        }
        Map<Class, Method> methods = new HashMap<>();
        Class clz = observerClass;
        // Walks up to Object but not into it, so handlers declared in superclasses are found too.
        // getDeclaredMethods includes private methods, which is why post calls setAccessible.
        while (clz != Object.class) {
            Method[] arr = clz.getDeclaredMethods();
            for (Method m : arr) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    Class[] argTypes = m.getParameterTypes();
                    if (argTypes.length != 1) {
                        throw new EventRegisterException("Observer function should contain one argument");
                    }
                    // Two annotated methods taking the same type anywhere in the chain fail the
                    // scan, for example an annotated override of an annotated superclass method.
                    if (methods.containsKey(argTypes[0])) {
                        throw new EventRegisterException("Event type " + argTypes[0].getSimpleName()
                                + " has already been setDelegate!");
                    }
                    methods.put(argTypes[0], m);
                    annotationCache.put(m, m.getAnnotation(Subscribe.class));
                }
            }
            clz = clz.getSuperclass();
        }
        // The map is cached only after the whole chain passes, so a failing scan leaves no entry
        // for the class.
        methodCache.put(observerClass, methods);
    }

    @Override
    public void unregister(Object observer) throws IllegalThreadStateException {
        Log.d("EventBusImpl", "unregister: observer = " + observer);
        if (Thread.currentThread().getId() != threadId) {
            throw new IllegalThreadStateException("unregister should only be called in ui thread");
        }
        observers.remove(observer);
        if (observers != null)
            Log.d("EventBusImpl", "unregister: mObservers size = " + observers.size());
    }

    @Override
    public <T> List<EventDelivery<T>> post(T event) throws IllegalThreadStateException {
        if (Thread.currentThread().getId() != threadId) {
            throw new IllegalThreadStateException("post should only be called in ui thread");
        }
        // Once destroyed is set, posts still check the thread but return an empty list.
        if (destroyed) {
            return new ArrayList<>();
        }
        // Matching uses the exact runtime class, so a handler whose parameter is a supertype or
        // interface of the event is not called.
        Class eventType = event.getClass();
        // Iterates a copy, so handlers that register or unregister observers during dispatch don't
        // disturb this loop. Observers added now receive only later posts.
        List<Object> snapshot = (List<Object>) ((ArrayList<Object>) observers).clone();
        List<EventDelivery<T>> result = new ArrayList<>();
        for (Object observer : snapshot) {
            // Every registered observer's class was scanned in register, so the lookup finds a
            // map.
            Map<Class, Method> eventMethodMap = methodCache.get(observer.getClass());
            if (!eventMethodMap.containsKey(eventType)) {
                continue;
            }
            Method m = eventMethodMap.get(eventType);
            try {
                m.setAccessible(true);
                // The delivery carries the handler's return value (null for void handlers). A
                // handler that throws is logged and left out of the result, and the remaining
                // observers still run.
                result.add(new EventDelivery<T>(event, observer, annotationCache.get(m).value(),
                        m.invoke(observer, event)));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return result;
    }
}
