/*
 * Observer that can time out: timeOut posts a runnable on the main looper, and any update that
 * reaches preUpdate cancels it first. In once mode the first update releases the observer, so
 * later values are refused.
 */
package com.zalriria.android.tvmeson.util.observer;

import android.os.Handler;
import android.os.Looper;

public class TimeOutObserver<T> implements TVObserver<T> {

    /**
     * Each instance owns its handler, so shutdown clearing all its callbacks touches no other
     * observer.
     */
    private final Handler timer = new Handler(Looper.getMainLooper());

    private Runnable timeOutRunnable;

    private boolean isDead;

    private boolean isOnce;

    /**
     * Never reset, not even by subscribe, so a once observer gets one update in its whole
     * lifetime.
     */
    private int updateTimes;

    public TimeOutObserver(boolean isOnce) {
        this.isOnce = isOnce;
        updateTimes = 0;
    }

    @Override
    public void update(T data) {

    }

    @Override
    public void subscribe() {
        isDead = false;
    }

    @Override
    public boolean preUpdate() {
        if (timeOutRunnable != null) {
            timer.removeCallbacks(timeOutRunnable);
            timeOutRunnable = null;
        }
        updateTimes++;
        if (isOnce) {
            release();
            //单次观察者只接收第一次更新
            return updateTimes <= 1;
        }
        return true;
    }

    @Override
    public void release() {
        shutdown();
        isDead = true;
    }

    @Override
    public boolean isDead() {
        return isDead;
    }

    public TimeOutObserver<T> timeOut(final TVTimeOut timeOut, long timeMills) {
        if (timeOutRunnable != null) {
            timer.removeCallbacks(timeOutRunnable);
            timeOutRunnable = null;
        }
        timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                if (timeOut != null) {
                    timeOut.onTimeOut();
                    // Only a non-null callback marks the observer dead; with a null one the
                    // expired timeout does nothing.
                    isDead = true;
                }
            }
        };
        timer.postDelayed(timeOutRunnable, timeMills);
        return this;
    }

    public void shutdown() {
        if (timer != null) {
            timer.removeCallbacksAndMessages(null);
        }
    }
}
