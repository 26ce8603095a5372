/*
 * Process-wide entry point that lets callers post Runnables at high, mid or low priority, grouped
 * by name, to be run by a TVExecRunner over later Choreographer frames. Posts go into one
 * TVExecTaskGroup per priority and name, found through groupMap and placed in the matching queue,
 * which the runner shares and drains; the runner unindexes groups it empties. Before start, or
 * after the runner stops, posts run at once on the caller's thread.
 */
package com.zalriria.android.tvviews.scheduler;

import android.app.Activity;
import android.content.Context;
import android.view.Choreographer;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

// 调度组件
public class TVExecScheduler {

    public static final String TAG = "TVExecScheduler";

    private static final String DEFAULT_GROUP = "default_scheduler";
    /**
     * Choreographer.getInstance is per thread, so this is the choreographer of the thread that
     * first calls getIns, which must have a Looper.
     */
    private final Choreographer choreographer;

    private final PriorityQueue<TVExecTaskGroup> highPriorityGroupQueue;
    private final PriorityQueue<TVExecTaskGroup> midPriorityGroupQueue;
    private final PriorityQueue<TVExecTaskGroup> lowPriorityGroupQueue;
    /**
     * Maps a priority-and-name key to the group currently queued; every method that touches it
     * holds this object's lock.
     */
    private final Map<String, TVExecTaskGroup> groupMap;
    /**
     * 执行器
     */
    private final TVExecRunner execRunner;

    private boolean showProfile = false;
    private boolean showFrameDrop = false;

    private TVExecScheduler() {
        choreographer = Choreographer.getInstance();
        highPriorityGroupQueue = new PriorityQueue<>();
        midPriorityGroupQueue = new PriorityQueue<>();
        lowPriorityGroupQueue = new PriorityQueue<>();
        groupMap = new HashMap<>();
        execRunner = new TVExecRunner(highPriorityGroupQueue, midPriorityGroupQueue, lowPriorityGroupQueue);
    }

    /**
     * Sets the runner's flags before posting, since doFrame returns without reposting when not
     * running.
     */
    public void start() {
        execRunner.start();
        choreographer.postFrameCallback(execRunner);
    }

    /**
     * 调度服务是否开始
     *
     * @return
     */
    public boolean isSchedulerRunning() {
        return execRunner.isRunning();
    }

    /**
     * 添加一个高优任务到指定组中
     *
     * @param groupName 组名
     * @param runnable  执行 Task
     * @param context   控制 Context
     */
    public void postHighTaskInGroup(String groupName, Runnable runnable, Context context) {
        // When not running, the task runs synchronously here and the Context check is skipped; the
        // mid and low variants behave the same.
        if (!isSchedulerRunning()) {
            runnable.run();
            return;
        }

        // Only an Activity Context is checked: a finishing Activity's task is dropped, while any
        // other Context, including null, is queued.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        addTaskToGroup(groupName, TVExecPriorityLevel.HIGH, runnable);
    }

    /**
     * 添加一个中优任务到指定组中
     *
     * @param groupName 组名
     * @param runnable  执行 Task
     * @param context   控制 Context
     */
    public void postMidTaskInGroup(String groupName, Runnable runnable, Context context) {
        if (!isSchedulerRunning()) {
            runnable.run();
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        addTaskToGroup(groupName, TVExecPriorityLevel.MID, runnable);
    }

    /**
     * 添加一个低优任务到指定组中
     *
     * @param groupName 组名
     * @param runnable  执行 Task
     * @param context   控制 Context
     */
    public void postLowTaskInGroup(String groupName, Runnable runnable, Context context) {
        if (!isSchedulerRunning()) {
            runnable.run();
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        addTaskToGroup(groupName, TVExecPriorityLevel.LOW, runnable);
    }

    /**
     * 提交高优任务
     *
     * @param runnable
     * @param context
     */
    public void postHighPriorityTask(Runnable runnable, Context context) {
        // Every default post at one priority joins the same group while it stays indexed.
        postHighTaskInGroup(DEFAULT_GROUP, runnable, context);
    }

    /**
     * 提交中优任务
     *
     * @param runnable
     * @param context
     */
    public void postMidPriorityTask(Runnable runnable, Context context) {
        postMidTaskInGroup(DEFAULT_GROUP, runnable, context);
    }

    /**
     * 提交低优任务
     *
     * @param runnable
     * @param context
     */
    public void postLowPriorityTask(Runnable runnable, Context context) {
        postLowTaskInGroup(DEFAULT_GROUP, runnable, context);
    }

    /**
     * Removes only the index entry, not the group from its queue; the key is rebuilt from the
     * group's own name and priority.
     */
    public synchronized void removeTaskGroup(TVExecTaskGroup group) {
        if (group != null) {
            String key = buildGroupKey(group.getGroupName(), group.getPriority());
            groupMap.remove(key);
        }
    }

    public void stop() {
        // 被清空的组也要从索引中移除，否则后续任务会加到已脱离队列的组里
        for (TVExecTaskGroup group : midPriorityGroupQueue) {
            removeTaskGroup(group);
        }
        for (TVExecTaskGroup group : lowPriorityGroupQueue) {
            removeTaskGroup(group);
        }
        midPriorityGroupQueue.clear();
        lowPriorityGroupQueue.clear();
        // High-priority groups stay queued and indexed, so their tasks still run before the runner
        // stops.
        execRunner.stop();
    }

    /**
     * Leaves the runner's flags untouched, so a running loop keeps polling the now empty queues.
     */
    public void clearAllTasks() {
        highPriorityGroupQueue.clear();
        midPriorityGroupQueue.clear();
        lowPriorityGroupQueue.clear();
        synchronized (this) {
            groupMap.clear();
        }
    }

    public void showProfile(boolean showProfile) {
        this.showProfile = showProfile;
    }

    public boolean isShowProfile() {
        return showProfile;
    }

    public boolean isShowFrameDrop() {
        return showFrameDrop;
    }

    public void showFrameDrop(boolean showDrop) {
        this.showFrameDrop = showDrop;
    }

    private synchronized void addTaskToGroup(String groupName, int groupPriority, Runnable runnable) {
        // The key is the priority, a dash and the name, e.g. HIGH and "list" give "0-list", so one
        // name at two priorities makes two groups.
        String key = buildGroupKey(groupName, groupPriority);
        TVExecTaskGroup group = groupMap.get(key);
        // A group is created and queued only on its first post; later posts append to it in order
        // for as long as it stays indexed.
        if (group == null) {
            group = new TVExecTaskGroup(groupPriority, groupName);
            groupMap.put(key, group);
            switch (groupPriority) {
                case TVExecPriorityLevel.HIGH:
                    highPriorityGroupQueue.add(group);
                    break;
                case TVExecPriorityLevel.MID:
                    midPriorityGroupQueue.add(group);
                    break;
                case TVExecPriorityLevel.LOW:
                    lowPriorityGroupQueue.add(group);
                    break;
            }
        }
        group.addTask(new TVExecTask(runnable, groupName));
    }


    private String buildGroupKey(String groupName, int priority) {
        StringBuilder builder = new StringBuilder();
        return builder.append(priority).append("-").append(groupName).toString();
    }


    /**
     * The holder class is initialized on first call, creating the single instance lazily under the
     * JVM's class initialization lock.
     */
    public static TVExecScheduler getIns() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final TVExecScheduler INSTANCE = new TVExecScheduler();
    }



}
