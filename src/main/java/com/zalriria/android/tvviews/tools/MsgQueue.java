/*
 * Holds a bounded queue of messages that a Handler drains one item per tick. Each item goes to an
 * optional PopCallback, and ticks are spaced by a fixed loopTime or a random delay between
 * loopTimeMin and loopTimeMax. add enforces the limit according to loseType, and does not start
 * draining by itself. openLoop starts the loop, pause cancels the pending tick, and resume
 * restarts it when items remain. The loop calls destroy on itself once the queue is empty.
 */
package com.zalriria.android.tvviews.tools;

import android.os.Handler;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class MsgQueue<T> {

    /**
     * loseType values: 0 drops the oldest queued items, 1 drops the newest queued items, and 2
     * keeps the queue and trims the incoming batch instead.
     */
    public static int LOSRTYPE_FIRST = 0;
    public static int LOSRTYPE_LAST = 1;
    public static int LOSRTYPE_NOW = 2;

    private LinkedList<T> queue;
    /**
     * new Handler() binds to the Looper of the thread running the constructor, so the queue must
     * be created on a Looper thread, and ticks run there.
     */
    private Handler handler = null;
    private Runnable msgPollRunnable;
    private int loseType = LOSRTYPE_FIRST;
    private int limit;
    /**
     * A value of 0 or less, including the default -1, selects a random delay from
     * getLoopTime(loopTimeMin, loopTimeMax) on each tick.
     */
    private int loopTime = -1;
    private int loopTimeMin = 500;
    private int loopTimeMax = 5000;
    private PopCallback popCallback;

    public MsgQueue(int limit, int loseType) {
        this.limit = limit;
        this.queue = new LinkedList<>();
        this.loseType = loseType;
        handler = new Handler();
    }

    public void setPopCallback(PopCallback popCallback) {
        this.popCallback = popCallback;
    }

    public void setLoopTime(int loopTime) {
        this.loopTime = loopTime;
    }

    public void setLoopTimeMin(int loopTimeMin) {
        this.loopTimeMin = loopTimeMin;
    }

    public void setLoopTimeMax(int loopTimeMax) {
        this.loopTimeMax = loopTimeMax;
    }

    /**
     * handler is set in the constructor, so in practice this restarts only when no tick is pending
     * and the queue is not empty.
     */
    public void resume() {
        if (handler == null || msgPollRunnable == null) {
            if (!queue.isEmpty())
                openLoop();
        }
    }

    public void pause() {
        if (handler == null)
            return;
        handler.removeCallbacks(msgPollRunnable);
        // Clearing the runnable also stops a tick that is already running from rescheduling,
        // because run checks msgPollRunnable before posting again.
        msgPollRunnable = null;
    }

    public void stop() {
        destroy();
    }

    /**
     * Also empties the queue, so stop discards pending items. A later add followed by openLoop
     * starts a fresh loop.
     */
    public void destroy() {
        if (handler != null && msgPollRunnable != null) {
            handler.removeCallbacks(msgPollRunnable);
            msgPollRunnable = null;
        }
        if (queue != null) {
            queue.clear();
        }
    }

    /**
     * Worked example with limit 5 and 3 queued: adding 4 gives count 2. With loseType 0, the two
     * oldest queued items are polled first. With loseType 1, the two newest are removed by
     * pollLast. With loseType 2, only the first 2 incoming items are kept.
     */
    public void add(List<T> msgs) {
        if (msgs == null || msgs.isEmpty())
            return;
        if (msgs.size() > limit) {
            if (loseType == LOSRTYPE_LAST || loseType == LOSRTYPE_NOW) {
                // An oversized batch is cut to limit first. With limit 3 and batch [a,b,c,d,e],
                // loseType 1 or 2 keeps [a,b,c] and loseType 0 keeps [c,d,e].
                msgs = msgs.subList(0, limit);
            } else {
                msgs = msgs.subList(msgs.size() - limit, msgs.size());
            }
        }
        int newSize = queue.size() + msgs.size();
        int count = newSize - limit;
        if (count > 0) {
            if (loseType == LOSRTYPE_NOW) {
                // With loseType 2 and no room left for any new item, the whole batch is dropped.
                if (msgs.size() <= count) {
                    return;
                } else {
                    msgs = msgs.subList(0, msgs.size() - count);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    // count never exceeds the queue size here, because the batch was already cut
                    // to at most limit.
                    checkSize();
                }
            }
        }
        queue.addAll(msgs);
    }

    public int getMsgSize() {
        return queue != null ? queue.size() : 0;
    }

    /**
     * Removes one item according to loseType: from the tail for type 1, from the head otherwise.
     * It returns null when the queue is empty.
     */
    public T checkSize() {
        if (loseType == LOSRTYPE_LAST) {
            return queue.pollLast();
        } else {
            return queue.poll();
        }
    }

    /**
     * Does nothing while a runnable exists. Otherwise the first pop runs after 1 ms.
     */
    public void openLoop() {
        if (msgPollRunnable == null) {
            msgPollRunnable = new Runnable() {
                @Override
                public void run() {
                    pop();
                    // Reschedules while items remain and the loop is not paused. Once the queue
                    // empties, destroy clears the runnable so a later openLoop can create a new
                    // one.
                    if (queue.size() > 0 && msgPollRunnable != null) {
                        handler.postDelayed(msgPollRunnable,
                                loopTime > 0 ? loopTime : getLoopTime(loopTimeMin, loopTimeMax));
                    } else if (queue.size() == 0) {
                        destroy();
                    }
                }
            };
            handler.postDelayed(msgPollRunnable, 1);
        }
    }

    /**
     * Always takes the head, whatever loseType is, and returns null when the queue is empty.
     */
    public T pop() {
        T object = null;
        if (queue.size() > 0) {
            object = queue.poll();
            if (popCallback != null) {
                popCallback.pop(object);
            }
        }
        return object;
    }

    public interface PopCallback<T> {
        void pop(T object);
    }

    /**
     * The range is inclusive: min 500 and max 5000 give 500 to 5000. max must be at least min, or
     * nextInt throws IllegalArgumentException.
     */
    public int getLoopTime(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }
}
