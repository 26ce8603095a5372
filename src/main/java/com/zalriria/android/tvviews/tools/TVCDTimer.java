/*
 * Counts down a fixed total in steps of an interval, calling onTick with the time left and
 * onTickFinish once the end time is reached; subclasses override these hooks. A Handler, built
 * lazily on the thread of the first start, pause or stop, drives the ticks. timerFlag gates every
 * transition: start works only from removed or finished, pause only while running, and resume only
 * while paused. In COUNT mode resume pushes the end time back by the paused span, while TIME mode
 * keeps the original end so time still passes during a pause.
 */
package com.zalriria.android.tvviews.tools;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 计时/计数区域
 */
public class TVCDTimer {
    public final static int TIMER_MODE_COUNT = 0;
    public final static int TIMER_MODE_TIME = 1;

    // 倒计时结束时间点
    private long mMillisInFuture;

    // 倒计时总时长
    private final long mMillisTotal;

    // 间隔时间
    private final long mIntervalMillis;

    // 剩余时间
    private long timeRemaining;

    private static final int MSG = 134;

    // 清除倒计时
    private final static int TIMER_FLAG_REMOVE = 0;
    // 运行中
    private final static int TIMER_FLAG_RUNNING = 1;
    // 暂停中
    private final static int TIMER_FLAG_PAUSE = 2;
    // 结束
    private final static int TIMER_FLAG_FINISH = 4;


    // 默认显示首帧
    private boolean showFirstTime = true;
    // 模式
    private int timeMode = TIMER_MODE_COUNT;

    /**
     * Only messages handled while RUNNING do work, so a message that arrives after pause or stop
     * is ignored.
     */
    private int timerFlag = TVCDTimer.TIMER_FLAG_REMOVE;

    private Handler timeHandler;

    /**
     * start recomputes the end time, so the countdown begins at start, not at construction.
     */
    public TVCDTimer(int timeMode, long millisInFuture, long countDownInterval){
        this.timeMode = timeMode;
        mIntervalMillis = countDownInterval;
        mMillisTotal = millisInFuture;
        mMillisInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        timeRemaining = mMillisInFuture - SystemClock.elapsedRealtime();
    }

    public void setShowFirstTime(boolean showFirstTime){
        this.showFirstTime = showFirstTime;
    }

    /**
     * 启动定时器
     */
    public final void start() {
        if ((timerFlag != TIMER_FLAG_REMOVE) && (timerFlag != TIMER_FLAG_FINISH)) {
            return;
        }
        timerFlag = TIMER_FLAG_RUNNING;
        // Every start counts the whole time down again from now, also after a finish or stop.
        mMillisInFuture = SystemClock.elapsedRealtime() + mMillisTotal;
        timeRemaining = mMillisTotal;
        // With showFirstTime true the first tick comes one interval after start; with false it
        // fires at once.
        getHandler().sendEmptyMessageDelayed(MSG, showFirstTime ? mIntervalMillis : 0);
    }

    /**
     * 是否结束
     * @return
     */
    public boolean isFinish() {
        // In COUNT mode, time is now plus timeRemaining, so this reduces to timeRemaining <= 0.
        // That value is the one stored at start, the last tick or pause.
        boolean finish = timerFlag == TIMER_FLAG_FINISH || timerFlag == TIMER_FLAG_REMOVE;
        if(!finish){
            long time = mMillisInFuture;
            if(timeMode == TIMER_MODE_COUNT){
                time = SystemClock.elapsedRealtime() + timeRemaining;
            }
            finish = time <= SystemClock.elapsedRealtime();
        }
        return finish;
    }

    /**
     * 恢复定时器
     */
    public final void resume() {
        if (timerFlag == TIMER_FLAG_PAUSE) {
            timerFlag = TIMER_FLAG_RUNNING;
            if(timeMode == TIMER_MODE_COUNT){
                mMillisInFuture = SystemClock.elapsedRealtime() + timeRemaining;
            }
            // In TIME mode the end may pass during a pause, and then onTickFinish runs
            // synchronously inside resume.
            if(mMillisInFuture > SystemClock.elapsedRealtime()){
                getHandler().sendEmptyMessage(MSG);
            }else{
                timerFlag = TIMER_FLAG_FINISH;
                onTickFinish();
            }
        }
    }

    /**
     * 暂停定时器
     */
    public final void pause() {
        if (timerFlag == TIMER_FLAG_RUNNING) {
            timerFlag = TIMER_FLAG_PAUSE;
            // COUNT mode rebuilds the end time from this value on resume.
            timeRemaining = mMillisInFuture - SystemClock.elapsedRealtime();
            getHandler().removeMessages(MSG);
        }
    }

    /**
     * 停止定时器
     */
    public final void stop() {
        timerFlag = TIMER_FLAG_REMOVE;
        getHandler().removeMessages(MSG);
        // The next start builds a fresh handler on whatever thread calls it.
        timeHandler = null;
    }

    private Handler getHandler(){
        if(timeHandler == null){
            timeHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (timerFlag != TIMER_FLAG_RUNNING) {
                        return;
                    }
                    final long millisLeft = mMillisInFuture - SystemClock.elapsedRealtime();
                    if (millisLeft <= 0) {
                        timeRemaining = millisLeft;
                        timerFlag = TIMER_FLAG_FINISH;
                        onTickFinish();
                    } else {
                        long lastTickStart = SystemClock.elapsedRealtime();
                        timeRemaining = millisLeft;
                        onTick(millisLeft);
                        // take into account user's onTick taking time to execute
                        long delay = SystemClock.elapsedRealtime() - lastTickStart;
                        // Example with a 1000 ms interval: 2500 ms left and a 30 ms onTick gives a
                        // delay of 970. 400 ms left gives 400 - 30 = 370, landing on the end time
                        // to finish. An onTick of 2300 ms gives -1300, raised by whole intervals
                        // to 700.
                        if (millisLeft < mIntervalMillis) {
                            delay = millisLeft - delay;
                            if (delay < 0){
                                delay = 0;
                            }
                        } else {
                            delay = mIntervalMillis - delay;
                            // special case: user's onTick took more than mIntervalMillis to
                            // complete, skip to next interval
                            while (delay < 0) delay += mIntervalMillis;
                        }
                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                }
            };
        }
        return timeHandler;
    }

    /**
     * 倒计时时间
     * @param millisUntilFinished 剩余时间
     */
    public void onTick(long millisUntilFinished){
    }

    /**
     * 时间回调，默认空实现
     */
    public void onTickTime(long millisUntilFinished) {}

    /**
     * 倒计时结束回调
     */
    public void onTickFinish(){}
}
