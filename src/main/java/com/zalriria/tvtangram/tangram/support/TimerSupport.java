/*
 * Wraps a single ITimer, created as a HandlerTimer with a period of 1000, and forwards
 * registration, status, pause, restart and clearing to it. Listeners are registered with an id and
 * removed by reference, so the same listener object must be kept to unregister it.
 */
package com.zalriria.tvtangram.tangram.support;

/**
 * 类名称：TimerSupport
 * 类描述：计时器，提供给外部需要定时刷新功能使用，用户得注意注销，不然造成内存泄漏
 */
public class TimerSupport {
    private static final int MILLISECOND = 1000;
    private ITimer mDefaultTimer = new HandlerTimer(MILLISECOND);

    public void setSupportRx(boolean supportRx) {
        // Only swaps back to a new HandlerTimer when rx is turned off and the current timer is
        // some other kind; passing true never changes the timer here.
        if (!supportRx && !(mDefaultTimer instanceof HandlerTimer)) {
            mDefaultTimer = new HandlerTimer(MILLISECOND);
        }
    }

    public void register(int id, OnTickListener onTickListener) {
        // needImmediately defaults to false for this overload.
        register(id, onTickListener, false);
    }

    public void register(int id, OnTickListener onTickListener, boolean needImmediately) {
        mDefaultTimer.register(id, onTickListener, needImmediately);
    }

    public void unregister(OnTickListener onTickListener) {
        mDefaultTimer.unregister(onTickListener);
    }

    public HandlerTimer.TimerStatus getStatus() {
        return mDefaultTimer.getStatus();
    }

    public void restart() {
        mDefaultTimer.restart();
    }

    public void pause() {
        mDefaultTimer.pause();
    }

    public void clear(){
        // Stops ticking before dropping the registered listeners, and status is then whatever the
        // timer reports after stop.
        mDefaultTimer.stop();
        mDefaultTimer.clear();
    }

    public boolean isRegistered(OnTickListener tickListener){
        return mDefaultTimer.isRegistered(tickListener);
    }

    public interface OnTickListener{
        void onTick();
    }
}
