/*
 * Runs network requests through one shared instance: each task gets an engine from
 * NetEngineFactory and runs at once, and its result is routed to success, temporary-failure or
 * final-failure callbacks through postToCallback. A first attempt that is canceled or hits a
 * system error is put on a bounded pending queue while its retry policy allows. Queued tasks are
 * sent again as retries only after some first attempt succeeds. runningCount limits how many
 * retries run together, and runningEngines lets cancelRequest reach the engine of a task still in
 * flight.
 */
package com.taobao.alimama.net.core;

import android.os.Handler;
import android.os.Looper;

import com.taobao.alimama.net.NetRequestManager;
import com.taobao.alimama.net.core.engine.NetEngine;
import com.taobao.alimama.net.core.engine.NetEngineFactory;
import com.taobao.alimama.net.core.result.NetResult;
import com.taobao.alimama.net.core.result.NetResultListener;
import com.taobao.alimama.net.core.future.NetFuture;
import com.taobao.alimama.net.core.future.TaskFuture;
import com.taobao.alimama.net.core.task.AbsNetRequestTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 队列网络请求管理类
 */
public class QueuedNetRequestManager extends NetRequestManager {

    /**
     * Replaced only through setGlobalConfig; maxRunningCount caps concurrent retries and
     * maxPendingCount caps the retry queue.
     */
    private NetRequestManager.GlobalConfig config = new NetRequestManager.GlobalConfig();

    /**
     * FIFO of tasks waiting for a retry; when full, the oldest entries are dropped first by
     * abandonExcessTasks.
     */
    private ConcurrentLinkedQueue<AbsNetRequestTask> pendingQueue
            = new ConcurrentLinkedQueue<AbsNetRequestTask>();

    /**
     * An entry lives from just before execute until its result arrives, so cancelRequest can only
     * cancel a task whose engine is still running.
     */
    private ConcurrentHashMap<AbsNetRequestTask, NetEngine> runningEngines
            = new ConcurrentHashMap<AbsNetRequestTask, NetEngine>();

    /**
     * Counts only retry dispatches in flight: raised in dispatchRequest when isRetry is true and
     * lowered by finishSuccess, finishFailure and handleSystemError; first attempts are never
     * counted.
     */
    private AtomicInteger runningCount = new AtomicInteger(0);

    /**
     * The holder class is initialised on the first getInstance call, so the JVM creates the
     * instance lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final QueuedNetRequestManager instance = new QueuedNetRequestManager();
    }

    private QueuedNetRequestManager() {
    }

    public static QueuedNetRequestManager getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * The engine is created before the task is checked, and null is returned when there is no
     * engine or no state. The listener picks one of eight handlers from the outcome (canceled,
     * success, system error, other) and from isRetry, which also decides whether runningCount is
     * lowered.
     */
    private NetFuture dispatchRequest(final AbsNetRequestTask task, final boolean isRetry) {
        final NetEngine engine = NetEngineFactory.create(task);
        if (engine == null) {
            return null;
        }
        if (task == null || task.getState() == null) {
            return null;
        }

        // Counted before execute so that canRetry, called from the result, sees this attempt; with
        // maxRetryCount 2 the second retry raises retryCount to 2 and ends retries.
        if (isRetry) {
            task.getState().retryCount.incrementAndGet();
            runningCount.incrementAndGet();
        }

        runningEngines.put(task, engine);
        engine.execute(task, new NetResultListener() {
            @Override
            public void onResult(NetResult result) {
                runningEngines.remove(task);
                // A canceled request is handled like a system error, so it may be queued for
                // another attempt.
                if (result.isCanceled()) {
                    if (isRetry) {
                        handleSystemError(task, null, null);
                    } else {
                        handleFailure(task, null, null);
                    }
                } else if (task.isRequestSuccess(result.code)) {
                    if (isRetry) {
                        finishSuccess(task, result.code, result.data);
                    } else {
                        // A successful first attempt is the only event that starts queued retries.
                        notifySuccess(task, result.code, result.data);
                    }
                } else if (task.isRequestSystemError(result.code)) {
                    if (isRetry) {
                        handleSystemError(task, result.code, result.message);
                    } else {
                        handleFailure(task, result.code, result.message);
                    }
                } else {
                    if (isRetry) {
                        finishFailure(task, result.code, result.message);
                    } else {
                        notifyFailed(task, result.code, result.message);
                    }
                }
            }
        });
        return new TaskFuture(task);
    }


    /**
     * Without a handler the callback runs on whatever thread delivered the result or made the
     * call.
     */
    private void postToCallback(final AbsNetRequestTask task, Runnable runnable) {
        Handler handler = task.getCallbackHandler();
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    private void notifySuccess(final AbsNetRequestTask task, final String code, final Object data) {
        deliverSuccess(task, code, data);
        startPendingTasks();
    }

    private void notifyFailed(final AbsNetRequestTask task, final String code, final String msg) {
        deliverFinalFailed(task, code, msg);
    }

    private void startPendingTasks() {
        // With maxRunningCount 3 and one retry running, up to two queued tasks start; a negative
        // or zero gap starts none.
        int startCount = config.maxRunningCount - runningCount.get();
        if (startCount <= 0) {
            return;
        }
        List<AbsNetRequestTask> canStartTasks = new ArrayList<AbsNetRequestTask>();
        // Polls at most startCount times and gets fewer tasks when the queue is shorter; dispatch
        // happens after polling ends.
        for (int i = startCount; i > 0; i--) {
            final AbsNetRequestTask preTask = pendingQueue.poll();
            if (preTask != null) {
                canStartTasks.add(preTask);
            }
        }

        for (final AbsNetRequestTask task : canStartTasks) {
            dispatchRequest(task, true);
        }
    }

    private void finishSuccess(final AbsNetRequestTask task, final String code, final Object data) {
        runningCount.decrementAndGet();
        deliverSuccess(task, code, data);
    }


    /**
     * Used for first attempts, which were never counted, so runningCount is not lowered here.
     */
    private void handleFailure(final AbsNetRequestTask task, final String code, final String msg) {
        if (canRetry(task)) {
            // The contains check keeps a task from sitting in the queue twice.
            if (!pendingQueue.contains(task)) {
                abandonExcessTasks();
                pendingQueue.add(task);
            }
            deliverTempFailed(task, code, msg);
        } else {
            deliverFinalFailed(task, code, msg);
        }
    }


    private void abandonExcessTasks() {
        final List<AbsNetRequestTask> abandonedTasks = new ArrayList<AbsNetRequestTask>();
        // Drops from the head until there is room for one more: with maxPendingCount 10 and 10
        // queued, one task is dropped and the new one makes 10 again.
        while (pendingQueue.size() >= config.maxPendingCount) {
            final AbsNetRequestTask abandonedTask = pendingQueue.poll();
            if (abandonedTask != null) {
                abandonedTasks.add(abandonedTask);
            }
        }

        for (final AbsNetRequestTask abandonedTask : abandonedTasks) {
            postToCallback(abandonedTask, new Runnable() {
                @Override
                public void run() {
                    if (abandonedTask.getCallback() != null) {
                        abandonedTask.getCallback().onFinalFailed("ERROR_BE_ABANDONED", null);
                    }
                }
            });
        }
    }


    private void deliverSuccess(final AbsNetRequestTask task, final String code, final Object data) {
        if (task.getCallback() != null) {
            postToCallback(task, new Runnable() {
                @Override
                public void run() {
                    task.getCallback().onSuccess(code, data);
                }
            });
        }
    }


    private void finishFailure(final AbsNetRequestTask task, final String code, final String msg) {
        runningCount.decrementAndGet();
        deliverFinalFailed(task, code, msg);
    }

    /**
     * A policy of 0 never retries; with maxRetryCount 2, retryCount 0 or 1 allows a retry and 2
     * does not.
     */
    private boolean canRetry(final AbsNetRequestTask task) {
        return task.getRetryPolicy().maxRetryCount > 0
                && task.getState().retryCount.get() < task.getRetryPolicy().maxRetryCount;
    }


    /**
     * Used for retry attempts, so the running retry slot is released before deciding whether to
     * queue again.
     */
    private void handleSystemError(final AbsNetRequestTask task, final String code, final String msg) {
        runningCount.decrementAndGet();
        if (canRetry(task)) {
            if (!pendingQueue.contains(task)) {
                abandonExcessTasks();
                pendingQueue.add(task);
            }
            deliverTempFailed(task, code, msg);
        } else {
            deliverFinalFailed(task, code, msg);
        }
    }


    private void deliverTempFailed(final AbsNetRequestTask task, final String code, final String msg) {
        if (task.getCallback() != null) {
            postToCallback(task, new Runnable() {
                @Override
                public void run() {
                    task.getCallback().onTempFailed(code, msg);
                }
            });
        }
    }


    private void deliverFinalFailed(final AbsNetRequestTask task, final String code, final String msg) {
        if (task.getCallback() != null) {
            postToCallback(task, new Runnable() {
                @Override
                public void run() {
                    task.getCallback().onFinalFailed(code, msg);
                }
            });
        }
    }

    /**
     * 取消一个请求任务
     */
    public void cancelRequest(AbsNetRequestTask task) {
        if (task == null) {
            return;
        }
        // A task removed from the queue gets its final failure directly on the calling thread, not
        // through postToCallback.
        if (pendingQueue.contains(task) && pendingQueue.remove(task)) {
            if (task.getCallback() != null) {
                task.getCallback().onFinalFailed("ERROR_BE_CANCELED", null);
            }
        }
        // For a running task, its cancellation comes back through the listener as a canceled
        // result.
        NetEngine engine = runningEngines.get(task);
        if (engine != null) {
            engine.cancel();
        }
    }

    /**
     * 移除一个待请求的任务，改为立即请求
     */
    public void removePending(AbsNetRequestTask task) {
        if (task == null) {
            return;
        }
        // Sent as a first attempt, so retryCount and runningCount stay unchanged and no retry slot
        // is taken.
        if (pendingQueue.contains(task) && pendingQueue.remove(task)) {
            dispatchRequest(task, false);
        }
    }

    @Override
    public void setGlobalConfig(NetRequestManager.GlobalConfig netConfig) {
        // A null config or one with a zero or negative limit is ignored and the current config
        // stays.
        if (netConfig != null && netConfig.maxPendingCount > 0 && netConfig.maxRunningCount > 0) {
            config = netConfig;
        }
    }


    @Override
    public NetFuture startRequest(final AbsNetRequestTask task) {
        if (task == null) {
            return null;
        }
        // Looper.myLooper() is null on a thread without a looper, in which case the task keeps no
        // callback looper.
        if (!task.hasCallbackLooper()) {
            task.setCallbackLooper(Looper.myLooper());
        }
        return dispatchRequest(task, false);
    }

}
