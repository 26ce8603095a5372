/*
 * keyDownTime doubles as a state flag: -1 means idle, 0 means the long press has fired, and any
 * other value is the time of the first down. mLastDownEvent keeps that first down so it can be
 * replayed, and one main-thread Handler carries the timer.
 */
package com.zalriria.android.tvvideokit.ext;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.List;

/**
 * 长按事件 实现。
 * <p>
 * 所有在 dispatchKeyCode 的按键，都会拦截下来，按住超过 judgeTimeGap 毫秒后触发长按事件。
 * 在触发前如果松开按键，按下与松开事件会交给 onSuperDispatchKeyEvent 处理。
 */
public class LongPressEvent {
    private int judgeTimeGap = 2000;
    private OnLongPressListener onLongPressListener;

    public LongPressEvent(int judgeTimeGap, OnLongPressListener onLongPressListener) {
        this.judgeTimeGap = judgeTimeGap;
        this.onLongPressListener = onLongPressListener;
    }

    public LongPressEvent(OnLongPressListener onLongPressListener) {
        this(2000, onLongPressListener);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no listener, or with an empty key list, nothing is handled and false is returned.
        if (onLongPressListener == null) return false;
        List<Integer> integerList = onLongPressListener.dispatchKeyCode();
        if (integerList == null || integerList.isEmpty()) return false;
        int KeyCode = event.getKeyCode();
        if (!integerList.contains(KeyCode)) {
            if (onLongPressListener != null) {
                return onLongPressListener.onSuperDispatchKeyEvent(event);
            }
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mLastDownEvent == null) mLastDownEvent = event;
            // Only the first down starts the timer. Repeated downs while the key is held keep the
            // saved first event and are swallowed by the final return true.
            if (keyDownTime == -1) {
                keyDownTime = System.currentTimeMillis();
                longPressHandler.removeCallbacksAndMessages(null);
                longPressHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyDownTime = 0;
                        if (onLongPressListener != null)
                            onLongPressListener.onLongPress(KeyCode);
                    }
                }, judgeTimeGap);
            }
        } else {
            longPressHandler.removeCallbacksAndMessages(null);
            // Example with the 2000 ms default: if the key is held for 2500 ms, the timer fired at
            // 2000, set this to 0 and called onLongPress, so this up is consumed and the saved
            // down is dropped. If the key is released at 500 ms, the timer is cancelled and the
            // down and then the up are replayed.
            if (keyDownTime == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                keyDownTime = -1;
                mLastDownEvent = null;
                return true;
            } else {
                keyDownTime = -1;
            }
            if (mLastDownEvent != null) {
                if (onLongPressListener != null) {
                    onLongPressListener.onSuperDispatchKeyEvent(mLastDownEvent);
                }
                mLastDownEvent = null;
            }
            if (onLongPressListener != null) {
                return onLongPressListener.onSuperDispatchKeyEvent(event);
            }
        }
        return true;
    }

    private KeyEvent mLastDownEvent = null;
    private long keyDownTime = -1;
    private Handler longPressHandler = new Handler(Looper.getMainLooper());

    /**
     * 长按事件监听接口
     */
    public interface OnLongPressListener {
        List<Integer> dispatchKeyCode();

        void onLongPress(int keyCode);

        boolean onSuperDispatchKeyEvent(KeyEvent event);
    }
}
