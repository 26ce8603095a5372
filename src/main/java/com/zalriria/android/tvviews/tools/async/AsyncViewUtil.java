/*
 * A single shared helper that runs work off the main thread and hands results back on it.
 * Callbacks submitted through runAsync go to a lazily built one-thread pool, and those through
 * runCacheAsync go to a second pool. Each callback task runs onBackground on a worker and posts
 * onResult through a main-looper Handler. Tasks given a non-empty tag are kept in futureMap so
 * purge can cancel them as a group, and finished entries are pruned on every new submission.
 */
package com.zalriria.android.tvviews.tools.async;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncViewUtil {

    private Handler mainHandler;

    /**
     * Maps each tag to the futures submitted under it; checkFuture drops a key once its list
     * drains.
     */
    private Map<String, List<Future>> futureMap = new HashMap<>();

    private ExecutorService executorService;
    private ExecutorService cacheExecutorService;

    private AsyncViewUtil() {

    }


    /**
     * 异步任务调用同时在主线程回调任务结果
     */
    public <T> void runAsync(AsyncCallback<T> callback) {
        runAsync(null, callback);
    }

    /**
     * 异步任务调用同时在主线程回调任务结果
     */
    public <T> void runAsync(String tag, AsyncCallback<T> asyncCallback) {
        // The pool has a single thread, so these tasks run one at a time in submission order.
        // onResult is posted even when onBackground returns null or throws (then with null). A
        // null callback still submits an empty task.
        Future future = getExecutorService().submit(backgroundTask(asyncCallback));
        recordFuture(tag, future);
    }

    /**
     * 异步任务调用同时在主线程回调任务结果
     */
    public <T> void runCacheAsync(AsyncCallback<T> callback) {
        runCacheAsync(null, callback);
    }

    /**
     * 异步任务调用同时在主线程回调任务结果
     */
    public <T> void runCacheAsync(String tag, AsyncCallback<T> asyncCallback) {
        // Tasks in this pool may run two at a time, so onResult calls can arrive in a different
        // order from submission.
        Future future = getCacheExecutorService().submit(backgroundTask(asyncCallback));
        recordFuture(tag, future);
    }

    /**
     * Runs onBackground, then posts onResult to the main thread, with null if onBackground threw.
     */
    private <T> Runnable backgroundTask(final AsyncCallback<T> asyncCallback) {
        return new Runnable() {
            @Override
            public void run() {
                if (asyncCallback != null) {
                    T result = null;
                    try {
                        result = asyncCallback.onBackground();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Copied into a final local because result is assigned twice and the posted
                    // anonymous Runnable can only capture effectively final values.
                    final T data = result;
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            asyncCallback.onResult(data);
                        }
                    });
                }
            }
        };
    }

    /**
     * 异步调用
     */
    public void runAsync(Runnable runnable) {
        runAsync(null, runnable);
    }


    /**
     * 异步调用
     */
    public void runAsync(String tag, Runnable runnable) {
        // submit keeps any exception from the Runnable inside the Future instead of printing it,
        // and nothing is posted to the main thread.
        Future future = getExecutorService().submit(runnable);
        recordFuture(tag, future);
    }

    /**
     * 记录线程及任务
     */
    public void recordFuture(String tag, Future future) {
        // Finished futures are pruned on every record, so futureMap does not grow with completed
        // work.
        checkFuture();
        // Untagged tasks are still submitted but never recorded, so purge cannot reach them.
        if (TextUtils.isEmpty(tag)) return;
        List<Future> futures = futureMap.get(tag);
        if (null == futures) {
            futures = new ArrayList<>();
            futureMap.put(tag, futures);
        }
        futures.add(future);
    }

    /**
     * 检查任务完成并清除已完成的任务
     */
    private void checkFuture() {
        List<String> removeKeyList = new ArrayList<>();
        for (String key : futureMap.keySet()) {
            List<Future> items = futureMap.get(key);
            if (null != items) {
                for (int i = 0; i < items.size(); i++) {
                    boolean remove = false;
                    Future future = items.get(i);
                    // A future whose status check throws is treated as finished and dropped.
                    try {
                        if (future.isCancelled() || future.isDone()) {
                            remove = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        remove = true;
                    }
                    if (remove) {
                        items.remove(i);
                        // Stepping i back after a removal keeps the element that shifted into slot
                        // i from being skipped.
                        i--;
                    }
                }
            }
            if (null == items || items.isEmpty()) {
                removeKeyList.add(key);
            }
        }
        // Keys are removed after the scan because removing from futureMap while iterating its
        // keySet would throw ConcurrentModificationException.
        for (String key : removeKeyList) {
            futureMap.remove(key);
        }
    }

    /**
     * 清空对应调用的任务
     */
    public void purge(String tag) {
        List<Future> items = futureMap.get(tag);
        if (null != items) {
            for (Future future : items) {
                try {
                    if (!future.isCancelled() && !future.isDone()) {
                        // cancel(true) interrupts a task that is already running and keeps a
                        // queued one from starting; a result already posted to the main handler is
                        // still delivered.
                        future.cancel(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        futureMap.remove(tag);
    }

    /**
     * 获取 ExecutorService
     */

    public synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // With allowCoreThreadTimeOut, the single worker exits after 10 idle seconds and a new
            // one is created on the next submission, so an idle app keeps no thread here.
            executorService = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS
                    , new LinkedBlockingQueue<Runnable>()
                    , new AsyncNamedThreadFactory("AsyncView"));
            ((ThreadPoolExecutor) executorService).allowCoreThreadTimeOut(true);
        }
        return executorService;
    }

    /**
     * 获取 CacheExecutorService
     */
    public synchronized ExecutorService getCacheExecutorService() {
        if (cacheExecutorService == null) {
            // ThreadPoolExecutor adds threads beyond the core size only when the queue rejects
            // work, and this LinkedBlockingQueue is unbounded, so at most 2 threads run at once;
            // idle ones exit after 5 seconds.
            cacheExecutorService = new ThreadPoolExecutor(2, 10, 5, TimeUnit.SECONDS
                    , new LinkedBlockingQueue<Runnable>()
                    , new AsyncNamedThreadFactory("AsyncCacheView"));
            ((ThreadPoolExecutor) cacheExecutorService).allowCoreThreadTimeOut(true);
        }
        return cacheExecutorService;
    }


    /**
     * 主线程执行
     */
    public void postMain(Runnable runnable) {
        if (null == runnable) {
            return;
        }
        // On the main thread the runnable runs synchronously before postMain returns; from any
        // other thread it is queued and runs later.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    /**
     * 获取主线程
     */
    public synchronized Handler getMainHandler() {
        // Created lazily under the instance lock, so concurrent first callers share one Handler
        // bound to the main looper.
        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 单例工具类
     */
    private static final class Holder {
        /**
         * The holder class is loaded on the first get() call, and class initialization runs only
         * once even with concurrent callers.
         */
        private static final AsyncViewUtil instance = new AsyncViewUtil();
    }

    public static AsyncViewUtil get() {
        return Holder.instance;
    }

    private class ThreadFactoryImpl implements ThreadFactory {
        private AtomicInteger threadCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ViewUtil-" + threadCount.getAndIncrement());
        }
    }

}
