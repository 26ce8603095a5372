/*
 * Detects long presses of chosen keys by holding back their key-down events. When a listed key
 * goes down, a main-thread timer starts. If the timer fires first, onLongPress is called and the
 * later up is consumed. If the up comes first, the timer is cancelled and the held down, then the
 * up, go to onSuperDispatchKeyEvent.
 */
package com.zalriria.android.tvcommon.util;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.List;

public class LongPressEvent {

    private int judgeTimeGap = 2000;

    private KeyEvent mLastDownEvent;

    /**
     * -1 means no press is in progress, a timestamp means the timer is waiting, and 0 means the
     * long press has already fired.
     */
    private long keyDownTime;

    private Handler longPressHandler;

    public interface OnLongPressListener {

        List<Integer> dispatchKeyCode();

        void onLongPress(int keyCode);

        boolean onSuperDispatchKeyEvent(KeyEvent event);
    }

    private OnLongPressListener onLongPressListener;

    /**
     * judgeTimeGap is the hold time in milliseconds. For example, with 2000, releasing after 500
     * ms forwards down then up, while holding for 2500 ms calls onLongPress at 2000 ms and
     * swallows the up.
     */
    public LongPressEvent(int judgeTimeGap, OnLongPressListener onLongPressListener) {
        this.mLastDownEvent = null;
        this.keyDownTime = -1;
        this.longPressHandler = new Handler(Looper.getMainLooper());
        this.judgeTimeGap = judgeTimeGap;
        this.onLongPressListener = onLongPressListener;
    }

    public LongPressEvent(OnLongPressListener onLongPressListener) {
        this(2000, onLongPressListener);
    }

    public boolean dispatchKeyEvent(final KeyEvent event) {
        if (onLongPressListener == null) return false;
        List<Integer> longPressKeys = onLongPressListener.dispatchKeyCode();
        // With no keys to watch, the event is reported as not handled and is not forwarded.
        if (longPressKeys == null || longPressKeys.isEmpty()) return false;

        final int keyCode = event.getKeyCode();
        if (!longPressKeys.contains(keyCode)) {
            return onLongPressListener.onSuperDispatchKeyEvent(event);
        }

        // Repeated downs while the key is held only replace
        // mLastDownEvent; the timer starts on the first one.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            this.mLastDownEvent = event;
            if (this.keyDownTime == -1) {
                this.keyDownTime = System.currentTimeMillis();

                // Clears any timer left from an earlier press so that only one is pending.
                longPressHandler.removeCallbacksAndMessages(null);
                longPressHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyDownTime = 0;
                        if (onLongPressListener != null) {
                            onLongPressListener.onLongPress(keyCode);
                        }
                    }
                }, judgeTimeGap);
            }
        } else {
            longPressHandler.removeCallbacksAndMessages(null);

            // After a long press the up is swallowed and the stored down is not
            // dispatched.
            if (keyDownTime == 0 && event.getAction() == KeyEvent.ACTION_UP ) {
                keyDownTime = -1;
                return true;
            }
            keyDownTime = -1;

            boolean superDispatch = true;
            if (mLastDownEvent != null) {
                // The up is forwarded only if dispatching the held down returned true. Otherwise
                // the up is still reported as handled.
                superDispatch = onLongPressListener != null ? onLongPressListener.onSuperDispatchKeyEvent(mLastDownEvent) : true;
                mLastDownEvent = null;
            }

            if (superDispatch && onLongPressListener != null) {
                return onLongPressListener.onSuperDispatchKeyEvent(event);
            }
        }
        return true;
    }

}
