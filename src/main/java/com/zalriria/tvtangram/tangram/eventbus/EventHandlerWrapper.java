package com.zalriria.tvtangram.tangram.eventbus;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls the named one-argument (Event) method of a subscriber for each event of its type. The
 * subscriber is held weakly, so a cell that is gone gets no more events.
 */
public class EventHandlerWrapper {

    public final String type;

    public final String producer;

    private final WeakReference<Object> subscriber;

    private final String action;

    private Method method;

    public EventHandlerWrapper(String type, String producer, Object subscriber, String action) {
        this.type = type;
        this.producer = producer;
        this.subscriber = new WeakReference<>(subscriber);
        this.action = action;
    }

    /** False when the subscriber is gone or has no such method. */
    public boolean handleEvent(Event event) {
        Object target = subscriber.get();
        if (target == null || action == null) {
            return false;
        }
        try {
            if (method == null) {
                method = findMethod(target.getClass());
                if (method == null) {
                    return false;
                }
                method.setAccessible(true);
            }
            method.invoke(target, event);
            return true;
        } catch (InvocationTargetException e) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private Method findMethod(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(action, Event.class);
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }
}
