/*
 * Pairs a posted Runnable with its group name; run just delegates, and only this package can
 * create one.
 */
package com.zalriria.android.tvviews.scheduler;

public class TVExecTask {

    private final Runnable task;

    private final String group;

    TVExecTask(Runnable task, String group) {
        this.task = task;
        this.group = group;
    }

    /**
     * 执行任务
     */
    public void run() {
        task.run();
    }

    public String getGroup() {
        return group;
    }
}
