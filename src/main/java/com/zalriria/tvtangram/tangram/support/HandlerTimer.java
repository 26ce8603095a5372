/*
 * Runs periodic callbacks on the main thread. run() is posted every base interval and counts down
 * each listener's own number of intervals, firing it and reloading the count when it reaches zero.
 * register adds or replaces a listener and starts the loop unless it is running or paused. pause
 * and stop cancel the pending post and restart reposts it, while listeners stay registered until
 * unregister or clear removes them.
 */
package com.zalriria.tvtangram.tangram.support;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A timer on the main looper: ticks every base interval (ms) and calls each listener when its
 * own count of intervals has passed.
 */
public class HandlerTimer implements ITimer, Runnable {

    public enum TimerStatus {
        Idle, Running, Paused, Stopped
    }

    private final long mInterval;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept in registration order, which is the order listeners fire on a tick; the array holds the
     * reload value and the ticks still left.
     */
    private final Map<TimerSupport.OnTickListener, int[]> mListeners = new LinkedHashMap<>();

    private TimerStatus mStatus = TimerStatus.Idle;

    public HandlerTimer(long interval) {
        mInterval = interval;
    }

    @Override
    public void register(int interval, TimerSupport.OnTickListener onTickListener, boolean intermediate) {
        if (onTickListener == null) {
            return;
        }
        // [interval in ticks, ticks left]
        mListeners.put(onTickListener, new int[]{Math.max(1, interval), Math.max(1, interval)});
        if (intermediate) {
            onTickListener.onTick();
        }
        if (mStatus != TimerStatus.Running && mStatus != TimerStatus.Paused) {
            start();
        }
    }

    @Override
    public void unregister(TimerSupport.OnTickListener onTickListener) {
        mListeners.remove(onTickListener);
    }

    @Override
    public TimerStatus getStatus() {
        return mStatus;
    }

    private void start() {
        mStatus = TimerStatus.Running;
        // Dropping any pending post first keeps a single run loop, so calling start twice does not
        // double the tick rate.
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, mInterval);
    }

    @Override
    public void restart() {
        start();
    }

    @Override
    public void pause() {
        mStatus = TimerStatus.Paused;
        mHandler.removeCallbacks(this);
    }

    @Override
    public void stop() {
        mStatus = TimerStatus.Stopped;
        mHandler.removeCallbacks(this);
    }

    @Override
    public void clear() {
        mListeners.clear();
    }

    @Override
    public boolean isRegistered(TimerSupport.OnTickListener onTickListener) {
        return mListeners.containsKey(onTickListener);
    }

    @Override
    public void run() {
        if (mStatus != TimerStatus.Running) {
            return;
        }
        // Iterating over a copy lets a listener register or unregister from inside onTick without
        // disturbing this loop.
        for (Map.Entry<TimerSupport.OnTickListener, int[]> entry : new LinkedHashMap<>(mListeners).entrySet()) {
            int[] counts = entry.getValue();
            // Example: a listener registered with 3 counts down 3 to 2 to 1 to 0, fires on the
            // third tick, then reloads to 3.
            if (--counts[1] <= 0) {
                counts[1] = counts[0];
                entry.getKey().onTick();
            }
        }
        mHandler.postDelayed(this, mInterval);
    }
}
