/*
 * Runs queued task groups from Choreographer frame callbacks, spending about 6 ms of each frame
 * and reposting itself to keep going. The three queues are shared with the scheduler, which fills
 * them; each frame drains high, then mid, then low, and a lower level runs only if every higher
 * queue emptied within the budget. start and stop only set flags: something must post the first
 * frame callback, and a stop waits until the high queue is empty before the loop ends.
 */
package com.zalriria.android.tvviews.scheduler;

import android.view.Choreographer;

import com.zalriria.android.log.TVLog;

import java.util.PriorityQueue;

public class TVExecRunner implements Choreographer.FrameCallback {

    private final PriorityQueue<TVExecTaskGroup> highPriorityGroupQueue;
    private final PriorityQueue<TVExecTaskGroup> midPriorityGroupQueue;
    private final PriorityQueue<TVExecTaskGroup> lowPriorityGroupQueue;

    /**
     * Holds a System.nanoTime reading, in nanoseconds despite the name.
     */
    private long frameStartTimeUs;
    /**
     * Per-frame budget in microseconds, compared as FRAME_TIME_US * 1000 = 6,000,000 ns.
     */
    private static final long FRAME_TIME_US = 6000;

    private boolean isRunning;
    /**
     * 标记执行器结束任务
     */
    private boolean isWaitingStop;
    /**
     * 记录上一次的调度时间节点
     */
    private long lastFrameTimeNanos;

    public TVExecRunner(PriorityQueue<TVExecTaskGroup> highPriorityGroupQueue,
                        PriorityQueue<TVExecTaskGroup> midPriorityGroupQueue,
                        PriorityQueue<TVExecTaskGroup> lowPriorityGroupQueue) {
        this.highPriorityGroupQueue = highPriorityGroupQueue;
        this.midPriorityGroupQueue = midPriorityGroupQueue;
        this.lowPriorityGroupQueue = lowPriorityGroupQueue;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Returning without reposting ends the callback chain until something posts this callback
        // again.
        if (!isRunning) {
            return;
        }
        // 总的时间节点
        if (TVExecScheduler.getIns().isShowFrameDrop()){
            if (this.lastFrameTimeNanos != 0) {
                long frameDurationNanos = frameTimeNanos - this.lastFrameTimeNanos;
                long frameDurationMs = frameDurationNanos / 1_000_000;
                if (frameDurationMs > 16) { // 16ms = 1/60 fps
                    TVLog.w(TVExecScheduler.TAG, "Dropped frame! Frame Duration: " + frameDurationMs + "ms\n");
                }
            }
        }

        // Idle frames repost without updating lastFrameTimeNanos, so the next measured gap spans
        // them.
        if (highPriorityGroupQueue.isEmpty() && midPriorityGroupQueue.isEmpty() && lowPriorityGroupQueue.isEmpty()) {
            Choreographer.getInstance().postFrameCallback(this);
            return;
        }

        frameStartTimeUs = System.nanoTime();

        // Mid runs only if high drained, and low only if mid drained too.
        if (executeTasks(highPriorityGroupQueue)) {
            if (executeTasks(midPriorityGroupQueue)) {
                executeTasks(lowPriorityGroupQueue);
            }
        }


        // 记录当前帧的时间
        this.lastFrameTimeNanos = frameTimeNanos;
        // Keeps going while high tasks remain or no stop was requested; otherwise clears both
        // flags and lets the chain end.
        if ((!highPriorityGroupQueue.isEmpty()) || (!isWaitingStop)) {
            Choreographer.getInstance().postFrameCallback(this);
        } else {
            isRunning = false;
            isWaitingStop = false;
        }

    }

    public void start() {
        isWaitingStop = false;
        isRunning = true;
    }

    public void stop() {
        // With no high tasks pending, the next doFrame returns at once; otherwise the loop runs
        // until the high queue is drained.
        if (highPriorityGroupQueue.isEmpty()) {
            isRunning = false;
        } else {
            isWaitingStop = true;
        }
    }

    public boolean isRunning() {
        return isRunning;
    }


    /**
     * Returns true only if the queue is emptied. The budget is checked after each task, so at
     * least one task runs per call even if it alone overruns; on overrun a group with tasks left
     * goes back into its queue and a drained one is dropped from the scheduler's index.
     */
    private boolean executeTasks(PriorityQueue<TVExecTaskGroup> groupQueue) {
        while (!groupQueue.isEmpty()) {
            TVExecTaskGroup group = groupQueue.poll();
            while (!group.isEmpty()) {
                TVExecTask task = group.pollTask();
                if (task != null) {
                    if (TVExecScheduler.getIns().isShowProfile()) {
                        long startTime = System.nanoTime();
                        task.run();
                        long seconds = System.nanoTime() - startTime;
                        if (seconds > 10 * 1000 * 1000) {
                            TVLog.i(TVExecScheduler.TAG, "耗时: " + (seconds / 1000000.0f) + " ms\n");
                        }
                    } else {
                        task.run();
                    }
                }
                // 时间片以纳秒比较
                if (System.nanoTime() - frameStartTimeUs > FRAME_TIME_US * 1000) {
                    if (!group.isEmpty()) {
                        groupQueue.add(group);
                    } else {
                        TVExecScheduler.getIns().removeTaskGroup(group);
                    }
                    return false; // 时间用完，停止执行
                }
            }
            // Unindexing a drained group makes later posts with its name create a new group
            // instead of adding to one already taken off the queue.
            TVExecScheduler.getIns().removeTaskGroup(group);
        }
        return true; // 所有任务执行完毕
    }
}
