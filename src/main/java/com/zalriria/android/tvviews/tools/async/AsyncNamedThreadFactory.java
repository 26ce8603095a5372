/*
 * Builds threads for an executor, naming them name#1, name#2 and so on per factory, all at maximum
 * priority. Without a wrapped factory, threads are non-daemon and join the thread group of whoever
 * constructed the factory. With a wrapped factory, that factory creates the inner thread.
 */
package com.zalriria.android.tvviews.tools.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncNamedThreadFactory implements ThreadFactory {
    public static ThreadFactory newInstance(String name) {
        return new AsyncNamedThreadFactory(name);
    }

    public static ThreadFactory newInstance(ThreadFactory factory, String name) {
        return new AsyncNamedThreadFactory(factory, name);
    }

    private final ThreadGroup group;
    private final AtomicInteger counter = new AtomicInteger(1);

    private final ThreadFactory factory;
    private final String name;

    public AsyncNamedThreadFactory(String name) {
        this(null, name);
    }

    public AsyncNamedThreadFactory(ThreadFactory factory, String name) {
        this.factory = factory;
        this.name = name;
        group = Thread.currentThread().getThreadGroup();
    }

    @Override
    public Thread newThread(Runnable r) {
        final String threadName = name + '#' + counter.getAndIncrement();
        Thread ret;
        if (factory == null) {
            // A stack size of 0 leaves the choice to the VM. The thread inherits daemon status
            // from the calling thread, which is why it is cleared next.
            ret = new Thread(group, r, threadName, 0);
            if (ret.isDaemon())
                ret.setDaemon(false);
            ret.setPriority(Thread.MAX_PRIORITY);
        } else {
            // The wrapped factory's thread serves only as the Runnable of the named outer thread,
            // so starting the returned thread runs r through it.
            ret = new Thread(factory.newThread(r), threadName);
            ret.setPriority(Thread.MAX_PRIORITY);
        }
        return ret;
    }
}
