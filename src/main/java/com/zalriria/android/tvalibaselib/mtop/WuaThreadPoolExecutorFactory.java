/*
 * Builds thread pools whose threads have a readable, numbered name and set their own priority
 * before they run work. The shared default pool is created lazily with four core and four maximum
 * threads, an unbounded queue and a 60-second idle timeout that also retires core threads. Errors
 * from setting the priority or from inside a task are logged, not rethrown.
 */
package com.zalriria.android.tvalibaselib.mtop;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

public class WuaThreadPoolExecutorFactory {

    /**
     * volatile so the double-checked lazy initialization below gives other threads a fully built
     * executor.
     */
    private static volatile ThreadPoolExecutor threadPoolExecutor;

    /**
     * Get default ThreadPoolExecutor object
     * @return the shared default ThreadPoolExecutor
     */
    public static ThreadPoolExecutor getDefaultThreadPoolExecutor() {
        if (threadPoolExecutor == null) {
            synchronized (WuaThreadPoolExecutorFactory.class) {
                if (threadPoolExecutor == null) {
                    threadPoolExecutor = createExecutor(4, 4, 60, 0,
                            new WuaThreadFactory(Process.THREAD_PRIORITY_BACKGROUND));
                }
            }
        }
        return threadPoolExecutor;
    }

    /**
     * Create a ThreadPoolExecutor object
     * @param corePoolSize
     * @param maxPoolSize
     * @param keepAliveTime
     * @param queueSize
     * @param threadFactory
     * @return ThreadPoolExecutor
     */
    public static ThreadPoolExecutor createExecutor(int corePoolSize, int maxPoolSize,
            int keepAliveTime, int queueSize, ThreadFactory threadFactory) {
        // A positive queueSize bounds the queue, while zero or a negative value gives an unbounded
        // one. With an unbounded queue, ThreadPoolExecutor adds threads beyond corePoolSize only
        // when the queue refuses a task, so the pool never grows past the core size.
        BlockingQueue<Runnable> blockingQueue = queueSize > 0
                ? new LinkedBlockingQueue<Runnable>(queueSize)
                : new LinkedBlockingQueue<Runnable>();
        ThreadPoolExecutor tpe = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveTime,
                TimeUnit.SECONDS,
                blockingQueue,
                threadFactory);
        // Idle core threads also end after keepAliveTime seconds, so the default pool can shrink
        // to no threads after 60 idle seconds.
        if (keepAliveTime > 0) tpe.allowCoreThreadTimeOut(true);
        return tpe;
    }

    private static class WuaThreadFactory implements ThreadFactory {

        /**
         * Counter for each factory, starting at 0, that gives its threads sequential numbers in
         * their names.
         */
        private final AtomicInteger mCount = new AtomicInteger();
        private String type = "";
        int priority = Process.THREAD_PRIORITY_BACKGROUND;

        public WuaThreadFactory(int priority) {
            this.priority = priority;
        }

        public WuaThreadFactory(int priority, String type) {
            this.priority = priority;
            this.type = type;
        }

        public Thread newThread(Runnable r) {
            StringBuilder threadName = new StringBuilder(32);
            threadName.append("MTOPSDK ");
            // A blank type falls back to the DefaultPool label, so the default factory's first
            // thread name ends in "DefaultPool Thread:0", then "Thread:1", and so on.
            if (StringUtils.isNotBlank(type)) {
                threadName.append(type).append(" ");
            } else {
                threadName.append("DefaultPool").append(" ");
            }
            threadName.append("Thread:").append(mCount.getAndIncrement());

            Thread thread = new Thread(r, threadName.toString()) {
                @Override
                public void run() {
                    // The priority is set inside run() because Process.setThreadPriority acts on
                    // the calling thread. If it fails, the task still runs.
                    try {
                        Process.setThreadPriority(priority);
                    } catch (Throwable throwable) {
                        TBSdkLog.e(TAG,"[run]Thread set thread priority error ---" + throwable.toString());
                    }
                    try {
                        super.run();
                    } catch (Throwable throwable) {
                        TBSdkLog.e(TAG,"[run]Thread run error ---" + throwable.toString());
                    }
                }
            };
            return thread;
        }

        private static final String TAG = "mtopsdk.WuaThreadPoolExecutorFactory";
    }
}
