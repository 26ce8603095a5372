/*
 * Posts runnables to one shared main-looper handler. postDelayed can file a runnable under a key
 * object chosen by the caller, recording when it was posted and its delay. removeCallbacks,
 * pauseTask, resumeTask and executeDirectTask then find it by that key to cancel it, hold it with
 * its remaining time, re-post that remainder, or run it at once. Entries stay in the map until one
 * of those calls or removeAllCallbacks removes them, even after the runnable has run.
 */
package com.zalriria.android.tvmeson.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TVHandler {
    /**
     * Bound to the main looper, so every runnable posted here runs on the main thread.
     */
    private static final Handler sHandler = new MainHandler();

    /**
     * ConcurrentHashMap lets keys be added and removed from any thread.
     */
    private static final Map<Object, TVHandlerTask> sRunnableMap = new ConcurrentHashMap<>();

    public static void postMain(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // 如果是在主线程，则直接执行
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable task, long millis, Object obj) {
        if (obj != null) {
            // A second postDelayed with the same key replaces the record, so later key-based calls
            // act only on the newest runnable; a task posted without a key can be cancelled here
            // only by removeAllCallbacks.
            sRunnableMap.put(obj, new TVHandlerTask(task, System.currentTimeMillis(), millis));
        }

        sHandler.postDelayed(task, millis);
    }

    public static void removeCallbacks(Object obj) {
        if (obj == null) {
            return;
        }

        TVHandlerTask tvHandlerTask = sRunnableMap.remove(obj);
        if(tvHandlerTask == null || tvHandlerTask.runnable == null){
            return;
        }

        // Removes every pending post of that runnable object, including any posted under another
        // key or through post.
        sHandler.removeCallbacks(tvHandlerTask.runnable);
    }

    public static void removeAllCallbacks(){
        sRunnableMap.clear();
        // Clears the shared handler, so posts made by any caller through postMain and post are
        // dropped too.
        sHandler.removeCallbacksAndMessages(null);
    }

    public static void pauseTask(Object obj){
        if(obj == null){
            return;
        }

        TVHandlerTask tvHandlerTask = sRunnableMap.get(obj);
        if(tvHandlerTask == null){
            return;
        }

        // Example: a 5000 ms delay paused 2000 ms after posting leaves 3000 ms; if the time is
        // used up, the task has run or is about to, and the entry is dropped.
        tvHandlerTask.leftTimeMillis = tvHandlerTask.delayTimeMillis - (System.currentTimeMillis() - tvHandlerTask.startTimeMillis);
        if(tvHandlerTask.leftTimeMillis <= 0) {
            sRunnableMap.remove(obj);
        }

        sHandler.removeCallbacks(tvHandlerTask.runnable);
    }

    public static void resumeTask(Object obj){
        if(obj == null){
            return;
        }

        TVHandlerTask tvHandlerTask = sRunnableMap.get(obj);
        if(tvHandlerTask == null){
            return;
        }

        if (tvHandlerTask.leftTimeMillis > 0) {
            // Re-posting records a new start time and uses the remainder as the delay, so a second
            // pause measures against it: pausing 1000 ms later leaves 2000 ms.
            postDelayed(tvHandlerTask.runnable, tvHandlerTask.leftTimeMillis, obj);
        } else {
            sRunnableMap.remove(obj);
            sHandler.removeCallbacks(tvHandlerTask.runnable);
        }
    }

    public static void executeDirectTask(Object obj){
        if(obj == null){
            return;
        }

        TVHandlerTask tvHandlerTask = sRunnableMap.remove(obj);
        if(tvHandlerTask == null || tvHandlerTask.runnable == null) {
            return;
        }

        sHandler.removeCallbacks(tvHandlerTask.runnable);

        // Posted rather than run inline, so it runs after the current main-thread work even when
        // called on the main thread.
        sHandler.post(tvHandlerTask.runnable);
    }

    private static class TVHandlerTask{
        private final Runnable runnable;
        private final long startTimeMillis;
        private final long delayTimeMillis;
        /**
         * Remaining delay; it starts equal to the full delay and only pauseTask updates it.
         */
        private long leftTimeMillis;

        public TVHandlerTask(Runnable runnable, long startTimeMillis, long delayTimeMillis) {
            this.runnable = runnable;
            this.startTimeMillis = startTimeMillis;
            this.delayTimeMillis = delayTimeMillis;
            this.leftTimeMillis = delayTimeMillis;
        }
    }

    public static void post(Runnable task) {
        sHandler.post(task);
    }

    public static class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());

        }

        @Override
        public void handleMessage(Message msg) {
            // Messages get no special handling; the shown code posts only runnables.
            super.handleMessage(msg);
        }
    }
}
