package com.zalriria.android.venueprotocol.view.carouselbanner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseIntArray;

/**
 * The carousel's ticker on the main thread: each tick shows the next item, then waits the
 * interval of the item now shown (its special interval when one is set for that index, else the
 * common one, in ms) before the next tick. A stopped timer or one without a listener does nothing.
 */
public class TimerHandler extends Handler {

    private static final int MSG_TICK = 1;

    public interface TimerHandlerListener {
        /** The index the next tick will show. */
        int getNextItem();

        /** Show the next item. */
        void showItem();
    }

    private TimerHandlerListener listener;
    private final int interval;
    private SparseIntArray specialInterval;
    private boolean stopped = true;

    public TimerHandler(TimerHandlerListener listener, int interval) {
        super(Looper.getMainLooper());
        this.listener = listener;
        this.interval = interval;
    }

    public void setSpecialInterval(SparseIntArray specialInterval) {
        this.specialInterval = specialInterval;
    }

    public void setListener(TimerHandlerListener listener) {
        this.listener = listener;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * The first tick comes after the given delay when it is positive, else after the interval of
     * the item the tick will show.
     */
    public void tick(long delay) {
        if (stopped || listener == null) {
            return;
        }
        removeMessages(MSG_TICK);
        sendEmptyMessageDelayed(MSG_TICK, delay > 0 ? delay : intervalOf(listener.getNextItem()));
    }

    private long intervalOf(int index) {
        if (specialInterval != null) {
            int special = specialInterval.get(index, 0);
            if (special > 0) {
                return special;
            }
        }
        return interval;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_TICK || stopped || listener == null) {
            return;
        }
        int shown = listener.getNextItem();
        listener.showItem();
        if (!stopped && listener != null) {
            sendEmptyMessageDelayed(MSG_TICK, intervalOf(shown));
        }
    }
}
