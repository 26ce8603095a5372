/*
 * A FIFO queue of tasks for one group name at one priority, handed out one at a time by pollTask.
 * The scheduler indexes it by priority and name and queues it, and the runner drains it.
 */
package com.zalriria.android.tvviews.scheduler;

import java.util.LinkedList;
import java.util.Queue;

public class TVExecTaskGroup implements Comparable<TVExecTaskGroup> {

    private final Queue<TVExecTask> tasks;
    private final int priority;
    private final String groupName;

    TVExecTaskGroup(int priority, String groupName) {
        tasks = new LinkedList<>();
        this.priority = priority;
        this.groupName = groupName;
    }

    public void addTask(TVExecTask task) {
        tasks.add(task);
    }


    public TVExecTask pollTask() {
        return tasks.poll();
    }

    public boolean isEmpty() {
        return tasks.isEmpty();
    }

    public String getGroupName() {
        return groupName;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(TVExecTaskGroup other) {
        // Orders by descending priority value, so a LOW group (2) ranks before a HIGH one (0);
        // within one scheduler queue every group shares a value, so all compare equal and
        // PriorityQueue leaves their order unspecified.
        return Integer.compare(other.priority, priority);
    }
}
