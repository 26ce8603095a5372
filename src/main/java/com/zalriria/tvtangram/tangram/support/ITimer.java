package com.zalriria.tvtangram.tangram.support;

/**
 * A ticking timer that calls its registered listeners every given number of intervals.
 */
public interface ITimer {

    void register(int interval, TimerSupport.OnTickListener onTickListener, boolean intermediate);

    void unregister(TimerSupport.OnTickListener onTickListener);

    HandlerTimer.TimerStatus getStatus();

    void restart();

    void pause();

    void stop();

    void clear();

    boolean isRegistered(TimerSupport.OnTickListener onTickListener);
}
