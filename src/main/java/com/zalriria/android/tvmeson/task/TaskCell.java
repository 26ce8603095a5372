/*
 * Holds one scene task: the page name it belongs to, an optional callback and countdown view, a
 * data bundle, a status and a tick counter. activeCell builds a type 0 cell, and timeCell builds a
 * type 1 cell whose limit is counted in ticks. The fluent setters then attach the callback and the
 * view. TaskCellManager reads these fields, moves the status and advances the counter through
 * onTimeSchedule.
 */
package com.zalriria.android.tvmeson.task;

import android.os.Bundle;

public class TaskCell {
    private int type;
    private TaskCallback taskCallback;
    private String scenePageName;
    private TimeTaskView timeTaskView;
    private long timeDuration;
    private long duration =-1;
    private int taskStatus = 0;//0未开始，1已开始，-1已暂停，2已完成/已停止
    private Bundle dataBundle;
    private TaskCell(){
    }

    public static TaskCell activeCell(String scenePageName){
        TaskCell cell = new TaskCell();
        cell.type =0;
        cell.scenePageName = scenePageName;
        return cell;
    }

    public static TaskCell timeCell(String scenePageName,long timeDuration){
        TaskCell cell = new TaskCell();
        cell.type =1;
        cell.scenePageName = scenePageName;
        cell.timeDuration = timeDuration;
        return cell;
    }

    public TaskCell setTaskCallback(TaskCallback taskCallback) {
        this.taskCallback = taskCallback;
        return this;
    }

    public TaskCell setScenePageName(String scenePageName) {
        this.scenePageName = scenePageName;
        return this;
    }

    public TaskCell setTimeTaskView(TimeTaskView timeTaskView) {
        this.timeTaskView = timeTaskView;
        return this;
    }

    /**
     * Pre-increments the counter, which starts at -1, so successive calls return 0, 1, 2 and so
     * on. The manager compares each result with timeDuration once per timer tick, and pausing
     * leaves the count untouched.
     */
    public long onTimeSchedule() {
        return ++duration;
    }

    public void setDataBundle(Bundle dataBundle){
        this.dataBundle = dataBundle;
    }

    public int getType() {
        return type;
    }

    public long getTimeDuration() {
        return timeDuration;
    }

    public TaskCallback getTaskCallback() {
        return taskCallback;
    }

    public String getScenePageName() {
        return scenePageName;
    }

    public TimeTaskView getTimeTaskView() {
        return timeTaskView;
    }

    public long getDuration() {
        return duration;
    }

    public Bundle getDataBundle() {
        return dataBundle;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }
}
