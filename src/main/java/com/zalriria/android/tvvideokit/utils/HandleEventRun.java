/*
 * Keeps delayed runnables on one Handler, keyed by string, so each key has at most one pending
 * task that can be restarted, cancelled, paused or resumed. The map stores each runnable with its
 * full delay. Stop removes entries, pause cancels posts but keeps chosen keys, and resume re-posts
 * every stored runnable with its original delay rather than the time left.
 */
package com.zalriria.android.tvvideokit.utils;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandleEventRun {
    private final Map<String, HandleEventRunData> countDownRunnableMap = new HashMap<>();
    /**
     * Uses the looper of the thread that constructs this object, so the runnables run on that
     * thread, and construction needs a thread with a looper.
     */
    private final Handler countDownHandler = new Handler();

    /**
     * Starting a key again cancels its earlier runnable first, so the last call wins. A negative
     * delay is stored as given but posted as zero.
     */
    public void handleRunnableStart(String key, Runnable runnable, long delayTime) {
        HandleEventRunData handleEventRunData = countDownRunnableMap.get(key);
        if (handleEventRunData != null && handleEventRunData.getRunnable() != null) {
            countDownHandler.removeCallbacks(handleEventRunData.getRunnable());
        }
        countDownRunnableMap.put(key, new HandleEventRunData(runnable, delayTime));
        long execTime = Math.max(0, delayTime);
        countDownHandler.postDelayed(runnable, execTime);
    }

    /**
     * 根据key，删除倒计时，释放内存
     */
    public void handleRunnableStop(String key) {
        HandleEventRunData handleEventRunData = countDownRunnableMap.remove(key);
        if (handleEventRunData != null && handleEventRunData.runnable != null) {
            countDownHandler.removeCallbacks(handleEventRunData.runnable);
        }
    }

    /**
     * 恢复所有倒计时运行中的数据
     */
    public void handleRunnableResumeAll() {
        // Each stored entry restarts from its full stored delay, so a timer paused halfway begins
        // again. Removing first avoids posting a still-pending runnable twice.
        for (Map.Entry<String, HandleEventRunData> entry : countDownRunnableMap.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                countDownHandler.removeCallbacks(entry.getValue().getRunnable());
                countDownHandler.postDelayed(entry.getValue().getRunnable(), entry.getValue().getDelayTime());
            }
        }
    }

    /**
     * 暂停所有倒计时,除保留的key外从countDownRunnableMap中移除
     *
     * @param keys 需要保留在countDownRunnableMap中的key值
     */
    public void handleRunnablePauseAll(String... keys) {
        List<String> deleteKeys = new ArrayList<>();
        // Callbacks of every entry are cancelled, and only keys outside the given list are then
        // dropped. Example: pausing with "a" while a and b are pending cancels both and leaves
        // only a for the next resume.
        for (Map.Entry<String, HandleEventRunData> entry : countDownRunnableMap.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                boolean isInExcludeKeys = false;
                if (keys != null) {
                    for (String excludeKey : keys) {
                        if (excludeKey != null && excludeKey.equals(entry.getKey())) {
                            isInExcludeKeys = true;
                            break;
                        }
                    }
                }
                countDownHandler.removeCallbacks(entry.getValue().getRunnable());
                if (!isInExcludeKeys) {
                    deleteKeys.add(entry.getKey());
                }
            }
        }

        // Keys are removed after the loop because removing while iterating the HashMap's entry set
        // would throw a ConcurrentModificationException.
        for (String deleteKey : deleteKeys) {
            countDownRunnableMap.remove(deleteKey);
        }
    }


    /**
     * 停止倒计时并从countDownRunnableMap中移除,保留的key不受影响
     *
     * @param keys 需要保留的key值
     */
    public void handleRunnableStopAll(String... keys) {
        List<String> deleteKeys = new ArrayList<>();
        for (Map.Entry<String, HandleEventRunData> entry : countDownRunnableMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            boolean isInExcludeKeys = false;
            if (keys != null) {
                for (String excludeKey : keys) {
                    if (excludeKey != null && excludeKey.equals(entry.getKey())) {
                        isInExcludeKeys = true;
                        break;
                    }
                }
            }
            // Unlike pause, kept keys here stay posted and keep running; only the other entries
            // are cancelled and removed.
            if (isInExcludeKeys) {
                continue;
            }
            countDownHandler.removeCallbacks(entry.getValue().getRunnable());
            deleteKeys.add(entry.getKey());

        }

        for (String deleteKey : deleteKeys) {
            countDownRunnableMap.remove(deleteKey);
        }
    }

    public static class HandleEventRunData {
        private Runnable runnable;
        private long delayTime;

        public HandleEventRunData(Runnable runnable, long delayTime) {
            this.runnable = runnable;
            this.delayTime = delayTime;
        }

        public Runnable getRunnable() {
            return runnable;
        }

        public void setRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        public long getDelayTime() {
            return delayTime;
        }

        public void setDelayTime(long delayTime) {
            this.delayTime = delayTime;
        }
    }
}
