/*
 * Detects long presses on a set of key codes chosen by the listener, holding back the key-down and
 * starting a timer. If the timer fires before release, onLongPress runs and the later key-up is
 * swallowed. If the key is released first, the stored key-down and then the release are forwarded
 * through onSuperDispatchKeyEvent, so a short press arrives only on release. Keys outside the set
 * go straight to onSuperDispatchKeyEvent.
 */
package com.zalriria.android.tvmeson.util;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.List;

public class LongPressEvent {

    public interface OnLongPressListener {
        List<Integer> dispatchKeyCode();

        void onLongPress(int keyCode);

        boolean onSuperDispatchKeyEvent(KeyEvent event);
    }

    private OnLongPressListener onLongPressListener;
    /** 判断长按点击时间间隔 */
    private int judgeTimeGap = 2000;

    /**
     * time is the long-press threshold in milliseconds; the one-argument constructor uses 2000.
     */
    public LongPressEvent(int time, OnLongPressListener onLongPressListener) {
        judgeTimeGap = time;
        this.onLongPressListener = onLongPressListener;
    }

    public LongPressEvent(OnLongPressListener onLongPressListener) {
        this(2000, onLongPressListener);
    }

    /** 记录上次按下事件 */
    private KeyEvent mLastDownEvent = null;
    /** 点击时间 */
    private long keyDownTime = -1L;
    /**
     * Each instance has its own main-looper handler, so clearing all its callbacks cancels only
     * this detector's timer.
     */
    private Handler longPressHandler = new Handler(Looper.getMainLooper());

    public boolean dispatchKeyEvent(KeyEvent event) {
        if(onLongPressListener == null){
            return false;
        }
        List<Integer> dispatchKeyCodes = onLongPressListener.dispatchKeyCode();
        if(dispatchKeyCodes == null || dispatchKeyCodes.isEmpty()){
            return false;
        }
        final int keyCode = event.getKeyCode();
        if (dispatchKeyCodes.contains(keyCode)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Only the first down is kept; auto-repeat downs while the key is held are neither
                // stored nor forwarded.
                if (mLastDownEvent == null) {
                    mLastDownEvent = event;
                }
                // Only the first down starts the timer; later downs with keyDownTime already set
                // return true without rescheduling.
                if (keyDownTime == -1) {
                    keyDownTime = System.currentTimeMillis();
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
                // Any non-down action cancels a pending timer, whether or not the long press has
                // fired.
                longPressHandler.removeCallbacksAndMessages(null);
                if (keyDownTime == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                    // 长按事件回调成功后不再向下转发
                    keyDownTime = -1;
                    mLastDownEvent = null;
                    return true;
                }
                keyDownTime = -1;
                // Short press with a 2000 ms threshold: down at 0 ms, up at 500 ms; the timer is
                // cancelled, the stored down is replayed, then this up is forwarded and its result
                // returned.
                if (mLastDownEvent != null) {
                    if (onLongPressListener != null) {
                        onLongPressListener.onSuperDispatchKeyEvent(mLastDownEvent);
                    }
                    mLastDownEvent = null;
                }
                if(onLongPressListener != null){
                    return onLongPressListener.onSuperDispatchKeyEvent(event);
                }
            }
            // Watched-key downs are always reported as consumed, even though nothing is forwarded
            // yet.
            return true;
        } else {
            if (onLongPressListener != null) {
                return onLongPressListener.onSuperDispatchKeyEvent(event);
            }
        }
        return false;
    }


}
