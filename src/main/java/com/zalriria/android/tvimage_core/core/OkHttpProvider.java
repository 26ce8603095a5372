/*
 * Builds the OkHttpClient used for image downloads, with its own dispatcher thread pool and the
 * size-check and retry interceptors.
 */
package com.zalriria.android.tvimage_core.core;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public final class OkHttpProvider {

    /**
     * 提供OkHttpClient
     */
    public static OkHttpClient providerImage() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Core size 0 with a SynchronousQueue hands each task to an idle thread or starts a new
        // one, and idle threads end after 30 seconds; every providerImage call creates a separate
        // pool.
        builder.dispatcher(new Dispatcher(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), threadFactory("OkhttpImg Dispatcher", false))));
        // Application interceptors run in the order added, so the size check wraps the retries and
        // its timing includes them.
        builder.addInterceptor(new ImageSizeCheckInterceptor());
        builder.addInterceptor(new ImageUrlRetryInterceptor());
        builder.addInterceptor(new com.zalriria.android.tvimage_loader.core.ImageUrlRetryInterceptor());
        return builder.build();
    }

    private static ThreadFactory threadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread result = new SafeThread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    private static class SafeThread extends Thread {
        SafeThread(Runnable runnable, String name) {
            super(runnable, name);
        }

        @Override
        public void run() {
            try {
                // A Throwable escaping the task is printed and ends the thread without reaching
                // the uncaught-exception handler.
                super.run();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
