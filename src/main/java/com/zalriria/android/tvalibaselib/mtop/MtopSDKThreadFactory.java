package com.zalriria.android.tvalibaselib.mtop;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory for the MTOP request pool: numbered threads named after the pool, run at the
 * given android thread priority.
 */
public class MtopSDKThreadFactory implements ThreadFactory {
    private final int priority;
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public MtopSDKThreadFactory(int priority, String name) {
        this.priority = priority;
        this.name = name;
    }

    @Override
    public Thread newThread(final Runnable r) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(priority);
                } catch (Throwable ignored) {
                }
                r.run();
            }
        }, "Mtop" + name + ":" + count.incrementAndGet());
        thread.setDaemon(false);
        return thread;
    }
}
