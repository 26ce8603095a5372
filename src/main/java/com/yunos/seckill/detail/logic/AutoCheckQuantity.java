/*
 * Polls on a background java.util.Timer that fires after 500 ms and then every 5 s, posting an
 * empty message to a main-looper Handler that passes the counter reqCount to the registered
 * listener on the UI thread. startCheck builds a new timer only when none is active. onDestory, or
 * the task itself once reqCount passes 720, cancels it.
 */
package com.yunos.seckill.detail.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yunos.tv.core.common.AppDebug;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动查询秒杀剩余数量
 */
public class AutoCheckQuantity {

    public interface OnCheckQuantityListener {
        void getQuantity(int count);
    }

    private OnCheckQuantityListener checkQuantityListener;

    private String TAG = "AutoCheckQuantity";
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private int reqCount = 0;

    private String mItemId;

    public OnCheckQuantityListener getCheckQuantityListener() {
        return checkQuantityListener;
    }

    public void setCheckQuantityListener(OnCheckQuantityListener checkQuantityListener) {
        this.checkQuantityListener = checkQuantityListener;
    }

    public void setItemId(String itemId) {
        mItemId = itemId;
    }

    public void startCheck() {
        onStartTimer();
    }

    public void onDestory() {
        onCloseTimer();
    }

    /**
     * Bound to the main looper so getQuantity runs on the UI thread; it reads reqCount when the
     * message is handled, by which time the timer thread may already have incremented it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (checkQuantityListener != null) {
                checkQuantityListener.getQuantity(reqCount);
            }
        }
    };

    /**
     * Synchronized because it is reached both from the caller's thread and from the timer thread
     * inside the task; cancelling a Timer from its own task is allowed.
     */
    public synchronized void onCloseTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public void onStartTimer() {
        // A cancelled Timer cannot be scheduled again, so each restart builds a fresh one;
        // reqCount is not reset, so a restart after the limit closes on its first tick.
        if (null == mTimer || null == mTimerTask) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Ticks with reqCount 0 to 720 post a message, 721 in all; the last is at 0.5
                    // + 720 × 5 = 3600.5 s, and the next tick (reqCount 721) stops the timer.
                    if (reqCount > 720) {
                        onCloseTimer();
                    } else {
                        AppDebug.i(TAG, "TimerTask=>>>>>>>>>>>>>" + reqCount + ",mitemid = >"
                                + mItemId);
                        mHandler.sendEmptyMessage(0);
                        reqCount++;
                    }
                }

            };
            mTimer.schedule(mTimerTask, 500, 5000);
        }
    }

}
