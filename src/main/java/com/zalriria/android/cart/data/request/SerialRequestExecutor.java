/*
 * Runs queued requests one at a time on a single background thread. enqueueRequest starts the
 * worker on first use and adds a RequestRunnable to an unbounded queue. The worker takes each
 * request, sends it through RequestHelper.directSendRequest, and blocks on a one-count latch until
 * SyncCallback gets onSuccess or onError, so the next request starts only after the previous one
 * has answered. processResponse runs on the thread the network layer calls back on, while
 * onSuccess and onError are posted to the main thread.
 */
package com.zalriria.android.cart.data.request;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.request.Request;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 请求处理（串行执行）
 *
 */
public class SerialRequestExecutor {

    private LinkedBlockingQueue<RequestRunnable> blockingQueue = new LinkedBlockingQueue<>();
    /**
     * Delivers the wrapped callbacks' onSuccess and onError on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private volatile WorkThread workerThread;

    public void enqueueRequest(Request request, IRequestCallback callback) {
        // The first enqueue, or the first one after stop, starts a fresh worker.
        if (workerThread == null) {
            workerThread = new WorkThread();
            workerThread.start();
        }
        RequestRunnable requestRunnable = new RequestRunnable(request, callback);
        try {
            blockingQueue.add(requestRunnable);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void stop() {
        if (workerThread != null) {
            workerThread.cancel();
            try {
                workerThread.interrupt();
            } catch (Throwable throwable) {
            }
            // Requests still in the queue are dropped without any callback.
            blockingQueue.clear();
            workerThread = null;
        }
    }

    private class RequestRunnable implements Runnable {

        /**
         * One count per request, released by whichever of onSuccess or onError runs.
         */
        private CountDownLatch latch = new CountDownLatch(1);

        private Request request;
        private IRequestCallback callback;

        RequestRunnable(Request request, IRequestCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            SyncCallback syncCallback = new SyncCallback(latch, callback);
            RequestHelper.directSendRequest(request, syncCallback);
            try {
                // Holds the worker here until SyncCallback counts down; an interrupt from stop
                // ends the wait early.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    private class SyncCallback implements IRequestCallback {

        private CountDownLatch lock;
        private IRequestCallback callback;

        SyncCallback(CountDownLatch lock, IRequestCallback callback) {
            this.lock = lock;
            this.callback = callback;
        }

        @Override
        public void onError(final int statusCode, final String errorCode, final String errorMsg) {
            // The latch is counted down before posting, so the worker can take the next request
            // without waiting for the main thread to run this callback.
            lock.countDown();
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(statusCode, errorCode, errorMsg);
                    }
                });
            }
        }

        @Override
        public Object processResponse(JSONObject jsonObject) {
            // With no wrapped callback, the raw JSONObject itself is the result.
            Object result = jsonObject;
            if (callback != null) {
                result = callback.processResponse(jsonObject);
            }
            return result;
        }

        @Override
        public void onSuccess(final Object response) {
            lock.countDown();
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(response);
                    }
                });
            }
        }
    }


    /**
     * 工作线程
     */
    private class WorkThread extends Thread {

        private boolean cancelled = false;

        @Override
        public void run() {
            super.run();

            // take blocks while the queue is empty. The interrupt from stop makes it throw; that
            // is caught here and the loop then rechecks cancelled.
            while (!cancelled) {
                try {
                    RequestRunnable runnable = blockingQueue.take();
                    runnable.run();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        public void cancel() {
            cancelled = true;
        }
    }

}
