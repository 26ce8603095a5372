/*
 * Creates maximum-priority threads named name#1, name#2 and so on, from one counter per factory.
 */
package com.zalriria.android.tvanet.download;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    public static ThreadFactory newInstance(String name){
        return new NamedThreadFactory(name);
    }

    public static ThreadFactory newInstance(ThreadFactory threadFactory, String name){
        return new NamedThreadFactory(threadFactory, name);
    }

    private final AtomicInteger counter = new AtomicInteger(1);
    private final ThreadFactory factory;
    private final ThreadGroup group;
    private final String name;

    public NamedThreadFactory(ThreadFactory threadFactory, String name) {
        this.factory = threadFactory;
        this.name = name;
        // The group of the thread that builds the factory is used for every thread it later makes
        // without a wrapped factory.
        group = Thread.currentThread().getThreadGroup();
    }

    public NamedThreadFactory(String name) {
        this(null, name);
    }

    @Override
    public Thread newThread(Runnable r) {
        String ln = name +"#"+ counter.getAndIncrement();
        if (factory == null) {
            // Stack size 0 means the platform default; daemon status inherited from the creating
            // thread is cleared.
            Thread tr = new Thread(group, r, ln, 0);
            if (tr.isDaemon())
                tr.setDaemon(false);
            tr.setPriority(Thread.MAX_PRIORITY);
            return tr;
        }else {
            // The wrapped factory's thread serves only as the Runnable: the returned thread runs
            // it, and through it r, under the new name.
            Thread tr = new Thread(factory.newThread(r), ln);
            tr.setPriority(Thread.MAX_PRIORITY);
            return tr;
        }
    }
}
