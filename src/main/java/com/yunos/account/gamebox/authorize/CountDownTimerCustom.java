package com.yunos.account.gamebox.authorize;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 */
public abstract class CountDownTimerCustom {
    /**
     * Holds the full duration until start(), then the time left as of the last handled message, so
     * start() after pause() resumes from what remained.
     */
    private volatile long mMillisInFuture;
    private long mStopTimeInFuture;

    private final long mCountdownInterval;

    private static final int MSG = 1;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so callbacks run on that
     * thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownTimerCustom.this) {
                // Time left is recomputed from elapsedRealtime on every message, so late
                // deliveries don't add up; this clock ignores wall-clock changes.
                final long millisLeft = mMillisInFuture = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {

                    // Less than one interval left: no tick, just wake at the stop time.
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // Aligns the next tick to when this tick started and skips whole intervals if
                    // onTick overran. Example: interval 1000, onTick took 2300, so delay is -1300,
                    // then -300, then 700.
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    while (delay < 0) delay += mCountdownInterval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

    /**
     * @param millisInFuture
     *            The number of millis in the future from the call to {@link #start()} until the
     *            countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval
     *            The interval along the way to receive {@link #onTick(long)} callbacks.
     */
    public CountDownTimerCustom(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onPause();

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        // Only removes pending messages; onFinish is not called.
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimerCustom start() {
        // A zero or negative duration finishes at once and posts no message.
        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }

    /**
     * Drops pending ticks and calls onPause; the time left stays in mMillisInFuture for a later
     * start().
     */
    public synchronized final CountDownTimerCustom pause() {

        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
            cancel();
            onPause();
        }
        return this;

    }

    /**
     * Callback fired on regular interval.
     * 
     * @param millisUntilFinished
     *            The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

}
