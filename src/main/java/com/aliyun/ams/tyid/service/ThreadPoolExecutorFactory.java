/*
 * Builds thread pools whose threads get a name and a set priority, and lazily holds one shared
 * default pool. The default pool has 3 core threads, up to 5 threads, a 60-second idle timeout and
 * a queue of 10 tasks.
 */
package com.aliyun.ams.tyid.service;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolExecutorFactory {

    /** 当前线程池的权重 */
    private static int prop = 5;

    /** 核心线程数量 */
    private static int CORE_POOL_SIZE = 3;

    /** 最大线程数量 */
    private static int MAX_POOL_SIZE = 5;

    /** 空闲线程超时 */
    private static int KEEP_ALIVE_TIME = 60;

    /** 任务队列的数量 */
    private static final int QUEENCOUNT = 10;

    /** 单例的模式 */
    private static ThreadPoolExecutor threadPoolExecutor;

    /**
     * Shared by every TBThreadFactory, so thread numbers keep rising across all pools: Tyid
     * Task:0, Tyid Task:1, and so on.
     */
    private static final AtomicInteger integer = new AtomicInteger();

    static class TBThreadFactory implements ThreadFactory {

        private int priority;

        public TBThreadFactory(int proiority) {
            this.priority = proiority;
        }

        @Override
        public Thread newThread(Runnable r) {
            int id = integer.getAndIncrement();
            Thread thread = new Thread(r, "Tyid Task:" + id);
            // Thread.setPriority throws IllegalArgumentException for values outside 1 to 10. The
            // default of 5 equals Thread.NORM_PRIORITY.
            thread.setPriority(this.priority);
            return thread;
        }
    }

    /**
     * 创建一个核心线程不可以回收的线程池
     *
     * @param prop                线程的权重
     * @param CORE_POOL_SIZE      核心线程池数量
     * @param MAX_POOL_SIZE       最大线程数量
     * @param KEEP_ALIVE_TIME     空闲线程超时的时间
     * @param bolckQueueCapacity  任务队列的最大容量
     * @return 线程池
     */

    public static ThreadPoolExecutor createExecutor(int prop, int CORE_POOL_SIZE, int MAX_POOL_SIZE, int KEEP_ALIVE_TIME, int bolckQueueCapacity) {
        BlockingQueue<Runnable> queue = null;
        // A capacity of 0 or less gives an unbounded queue. The executor then never grows past its
        // core threads, because it starts extra threads only when the queue is full.
        if (bolckQueueCapacity > 0) {
            queue = new LinkedBlockingQueue<Runnable>(bolckQueueCapacity);
        } else {
            queue = new LinkedBlockingQueue<Runnable>();
        }
        TBThreadFactory factory = new TBThreadFactory(prop);
        // With the default values, tasks 1 to 3 start core threads, tasks 4 to 13 wait in the
        // queue, and tasks 14 and 15 raise the thread count to 5. A 16th task arriving while all
        // of these are busy is rejected with RejectedExecutionException. Only the non-core threads
        // time out after 60 seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, queue, factory);
        return executor;
    }

    /** 返回一个系统默认的线程池 */
    public static synchronized ThreadPoolExecutor getDefaulThreadPoolExecutor() {
        // The method is synchronized on the class, so concurrent first calls still create the pool
        // only once.
        if (threadPoolExecutor == null) {
            threadPoolExecutor = ThreadPoolExecutorFactory.createExecutor(prop, CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, QUEENCOUNT);
            return threadPoolExecutor;
        }
        return threadPoolExecutor;
    }
}
