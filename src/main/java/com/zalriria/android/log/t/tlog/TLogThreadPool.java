/*
 * Provides one process-wide pair of background executors: a single-thread queue for log writing,
 * and a single-thread scheduled executor for uploads and delayed work. Each executor lets its
 * thread exit when idle.
 */
package com.zalriria.android.log.t.tlog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TLogThreadPool {
    private final ThreadPoolExecutor executor;
    private final ScheduledThreadPoolExecutor uploadExecutor;

    private TLogThreadPool() {
        executor = new ThreadPoolExecutor(1, 1, 3, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), runnable -> new Thread(runnable, "tlog-write-thread"));
        uploadExecutor = new ScheduledThreadPoolExecutor(1,
                runnable -> new Thread(runnable, "tlog-thread"));
        // The keep-alive must be positive before allowCoreThreadTimeOut(true) is called, which
        // otherwise throws IllegalArgumentException.
        uploadExecutor.setKeepAliveTime(1, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        uploadExecutor.allowCoreThreadTimeOut(true);
    }

    public static TLogThreadPool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Tasks run one at a time, in submission order, on the write thread. The queue is unbounded,
     * so submitting never blocks or rejects while the pool runs.
     */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void executeUpload(Runnable runnable) {
        uploadExecutor.execute(runnable);
    }

    public void schedule(Runnable runnable, long delay, TimeUnit unit) {
        uploadExecutor.schedule(runnable, delay, unit);
    }

    /**
     * Loaded on the first getInstance call, so the executors are created lazily and only once.
     */
    private static class SingletonHolder {
        private static final TLogThreadPool INSTANCE = new TLogThreadPool();
    }
}
