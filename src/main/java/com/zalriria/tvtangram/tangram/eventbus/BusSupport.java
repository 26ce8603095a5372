/*
 * Keeps a list of event handlers and delivers each posted event to those whose type matches it.
 * Handlers are wrappers built by wrapEventHandler that call a named method on a weakly held
 * subscriber. Posting from another thread queues delivery on the main looper. Delivery works on a
 * copy of the list, so a handler may register or unregister during dispatch.
 */
package com.zalriria.tvtangram.tangram.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's event bus, a service of the engine: cells register handlers by event type and post
 * events to each other. Events are delivered on the main thread.
 */
public class BusSupport {

    /**
     * Guarded by this object's lock; dispatch only reads it through a copy.
     */
    private final List<EventHandlerWrapper> handlers = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Event obtainEvent(String type, Object extData) {
        return new Event(type, extData);
    }

    public static EventHandlerWrapper wrapEventHandler(String type, String producer, Object subscriber, String action) {
        return new EventHandlerWrapper(type, producer, subscriber, action);
    }

    public synchronized void register(EventHandlerWrapper handler) {
        // EventHandlerWrapper does not override equals, so only the same wrapper object is
        // skipped; two wrappers for one subscriber are both kept.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void unregister(EventHandlerWrapper handler) {
        handlers.remove(handler);
    }

    public void post(final Event event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private void dispatch(Event event) {
        List<EventHandlerWrapper> targets;
        synchronized (this) {
            // Copying under the lock lets the loop run without holding it and lets unregister
            // change the list mid-loop.
            targets = new ArrayList<>(handlers);
        }
        for (EventHandlerWrapper handler : targets) {
            // handleEvent is false when the subscriber was collected or lacks the method; an
            // exception thrown inside the method still counts as handled.
            if (TextUtils.equals(handler.type, event.type) && !handler.handleEvent(event)) {
                // The subscriber is gone: drop its handler.
                unregister(handler);
            }
        }
    }

    public synchronized void clear() {
        handlers.clear();
    }
}
