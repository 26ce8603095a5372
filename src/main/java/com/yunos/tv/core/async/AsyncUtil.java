/*
 * Runs work on one shared thread pool and hands callback results to the Android main thread. The
 * holder class creates the singleton on first get(). The callback form calls onBackground on a
 * pool thread, then posts onResult through the main-looper handler.
 */
package com.yunos.tv.core.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncUtil {
    private ExecutorService executorService;
    private Handler mainHandler;

    private AsyncUtil() {
        mainHandler = new Handler(Looper.getMainLooper());
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // Equal core and max sizes with an unbounded queue fix the pool at twice the processor
        // count (8 threads on 4 cores); extra tasks wait in the queue.
        executorService = new ThreadPoolExecutor(cpuCount * 2, cpuCount * 2, 60L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static AsyncUtil get() {
        return Holder.instance;
    }

    public <T> void runAsync(final AsyncCallback<T> asyncCallback) {
        if (executorService != null) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    if (asyncCallback != null) {
                        // If onBackground throws, the exception is printed and onResult still runs
                        // on the main thread with null.
                        T result = null;
                        try {
                            result = asyncCallback.onBackground();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final T data = result;
                        if(mainHandler != null){
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    asyncCallback.onResult(data);
                                }
                            });
                        }
                    }
                }
            });
        }
    }
    /**
     * Plain tasks run on the pool with no main-thread delivery; a thrown exception stays inside
     * the discarded Future.
     */
    public void runAsync(Runnable runnable){
        if (executorService != null) {
            executorService.submit(runnable);
        }
    }

    private static final class Holder {
        private static final AsyncUtil instance = new AsyncUtil();
    }
}
