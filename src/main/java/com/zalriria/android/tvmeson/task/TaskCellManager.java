/*
 * Keeps a process-wide table of scene tasks keyed by a caller-chosen code and drives them from the
 * activity lifecycle and a one-second timer. init registers lifecycle callbacks: a resumed
 * ITaskPage starts or resumes the cells whose scene name equals its page name, a paused one pauses
 * them, and a finishing one cancels and drops them. Timed cells count up on a Timer thread while
 * started and complete once they pass their limit. The synchronized methods share the instance
 * lock with that thread, and every callback is posted to the main looper's handler.
 */
package com.zalriria.android.tvmeson.task;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvviews.impl.ActivityLifecycleCallbacksImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TaskCellManager {

    private TaskCellManager() {
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization guarantees there is only one.
     */
    private static final class Holder {
        private static final TaskCellManager instance = new TaskCellManager();
    }

    public static TaskCellManager getInstance() {
        return TaskCellManager.Holder.instance;
    }

    /**
     * Non-null only while a countdown is scheduled; checkStartTimer creates it and
     * checkAndCancelTimer cancels and clears it.
     */
    private Timer timer;
    private Map<String,TaskCell> taskCellMap = new HashMap<>();
    private Handler handle = new Handler(Looper.getMainLooper());

    /**
     * The activity last resumed, cleared again on pause. Completion callbacks receive it as their
     * context, so it is null whenever no activity is in the resumed state.
     */
    private Activity cacheActivity =null;

    /**
     * 自定义作业任务场景， taskCode作为场景任务的key，由业务生成相应的key
     *
     * @param taskCode
     * @param taskCell
     */
    public synchronized boolean joinTaskCell(String taskCode, TaskCell taskCell) {
        // A duplicate code is rejected and the cell already stored stays in place; the false
        // result tells the caller.
        if(taskCellMap.containsKey(taskCode))
            return false;

        taskCellMap.put(taskCode, taskCell);
        return true;
    }

    public synchronized void doCompleteTask(String taskCode,Bundle dataBundle) {
        TaskCell cell = taskCellMap.get(taskCode);
        // The cell is dropped only when its callback returns true from onComplete. A missing code,
        // a cell without a callback or a false result leave the table unchanged. The callback runs
        // on the caller's thread while the lock is held.
        if(cell != null && cell.getTaskCallback() != null && cell.getTaskCallback().onComplete(cacheActivity,dataBundle)){
            taskCellMap.remove(taskCode);
        }

    }

    public synchronized void disposeTask(String taskCode) {
        // Removing the code stops the timer from ticking this cell, but no cancel callback is
        // posted.
        if(taskCellMap != null && !taskCellMap.isEmpty()) {
            taskCellMap.remove(taskCode);
        }
    }


    /**
     * 某个页面作业视图被人为隐藏，对该作业逻辑进行中断处理
     *
     */
    public void hideTaskView(Activity activity) {
        // Only pages implementing ITaskPage carry a task view. The view is found through the tag
        // that resumeTask gives it, which is the cell's scene name.
        if(!(activity instanceof ITaskPage))
            return;
        
        ITaskPage taskPage = (ITaskPage) activity;

        View v = activity.getWindow().getDecorView().findViewWithTag(taskPage.getTaskPageName());
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
            // Pausing happens only when a tagged view exists, so a page without a countdown view
            // is not paused here.
            pausedTask(activity);
        }

    }

    /**
     * 某个页面作业视图被添加，对该作业逻辑进行恢复处理
     *
     */
    public void showTaskView(Activity activity) {
        if(!(activity instanceof ITaskPage))
            return;

        ITaskPage taskPage = (ITaskPage) activity;

        View v = activity.getWindow().getDecorView().findViewWithTag(taskPage.getTaskPageName());
        // Resumption runs only when a view carrying the page-name tag already exists in the
        // window.
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            resumeTask(activity);
        }
    }


    /**
     * Runs on the Timer thread once a second. Example with timeDuration 3: the ticks return 0, 1,
     * 2 and 3, and each posts onTimeProcess. The fifth tick returns 4, which exceeds 3, so
     * onComplete is posted, the status becomes 2 and the cell is removed.
     */
    private synchronized void onTimeSchedule() {
        List<String> removeList = new ArrayList<>();
        for (Map.Entry<String, TaskCell> entry : taskCellMap.entrySet()) {
            TaskCell taskcell = entry.getValue();
            if (taskcell.getType() == 1 && taskcell.getTaskStatus()==1) {//开始，且暂停中不处理
                long duration = taskcell.onTimeSchedule();
                if (duration > taskcell.getTimeDuration()) {//移除，并结束计时任务
                    // When no activity is resumed, the completion runnable falls back to the
                    // countdown view's context, so the callback can still get a context.
                    handle.post(new Runnable() {
                        @Override
                        public void run() {
                            TaskCallback cb = taskcell.getTaskCallback();
                            if(cb != null) {
                                Context context = cacheActivity;
                                if(context==null && taskcell.getTimeTaskView() != null)
                                    context = taskcell.getTimeTaskView().getContext();

                                cb.onComplete(context, taskcell.getDataBundle());
                            }
                        }
                    });
                    // Status and removal are settled under the lock before the posted runnable
                    // runs; the runnable keeps its own reference to the cell.
                    taskcell.setTaskStatus(2);//已结束
                    removeList.add(entry.getKey());

                } else {//列表回调当前时间
                    handle.post(new Runnable() {
                        @Override
                        public void run() {
                            TaskCallback cb = taskcell.getTaskCallback();
                            if (cb != null) {
                                // Here the view's context takes precedence over the cached
                                // activity whenever a view is attached.
                                Context context =  cacheActivity;
                                if(taskcell.getTimeTaskView() != null)
                                    context = taskcell.getTimeTaskView().getContext();
                                cb.onTimeProcess(context, duration);
                            }
                        }
                    });
                }
            }
        }

        // Keys are collected and removed after the loop, because removing from a HashMap while
        // iterating its entry set throws ConcurrentModificationException.
        for (String key : removeList) {
            taskCellMap.remove(key);
        }
        // Once no unfinished timed cell is left, the timer stops, so a later start has to go
        // through checkStartTimer again.
        checkAndCancelTimer();

    }

    private synchronized void checkStartTimer() {
        if (timer == null) {
            timer = new Timer();
            // The first run is immediate, then one run every 1000 ms, so a cell's tick count
            // measures seconds of started time.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onTimeSchedule();
                }
            }, 0, 1000);
        }
    }

    /**
     * Only started cells change: status 1 becomes -1 and onPause is posted with the activity.
     * Waiting, paused or finished cells are left alone, so a repeated pause posts nothing.
     */
    private synchronized void pausedTask(final Activity activity) {
        ITaskPage taskPage = (ITaskPage) activity;
        for (Map.Entry<String, TaskCell> entry : taskCellMap.entrySet()) {
            final TaskCell taskCell = entry.getValue();
            String scenePageNameCache = taskCell.getScenePageName();
            if (!TextUtils.isEmpty(scenePageNameCache) && scenePageNameCache.equals(taskPage.getTaskPageName())) {
                if(taskCell.getTaskStatus()==1){//开始，且暂停中不处理
                    taskCell.setTaskStatus(-1);
                    handle.post(new Runnable() {
                        @Override
                        public void run() {
                            TaskCallback cb = taskCell.getTaskCallback();
                            if (cb != null) {
                                cb.onPause(activity);
                            }
                        }
                    });

                }
            }
        }
    }

    private synchronized void resumeTask(final Activity activity) {
        ITaskPage taskPage = (ITaskPage) activity;
        for (Map.Entry<String, TaskCell> entry : taskCellMap.entrySet()) {
            final TaskCell taskCell = entry.getValue();
            String scenePageNameCache = taskCell.getScenePageName();
            if (!TextUtils.isEmpty(scenePageNameCache) && scenePageNameCache.equals(taskPage.getTaskPageName())) {
                // A waiting cell is started: it takes the page's data bundle, its countdown view
                // is tagged with the scene name and added over the decor view at full size,
                // onStart is posted, and the timer is started if needed.
                if(taskCell.getTaskStatus()==0){//未开始
                    final Bundle dataBundle = taskPage.getTaskData();
                    taskCell.setDataBundle(dataBundle);
                    if(taskCell.getTimeTaskView()!=null){
                        // A failure to add the view, for example when it already has a parent, is
                        // printed, and the cell still starts.
                        try {
                            ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
                            TimeTaskView taskView = taskCell.getTimeTaskView();
                            taskView.setTag(scenePageNameCache);
                            parent.addView(taskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    taskCell.setTaskStatus(1);//开始

                    handle.post(new Runnable() {
                        @Override
                        public void run() {
                            TaskCallback cb = taskCell.getTaskCallback();
                            if (cb != null) {
                                cb.onStart(activity, dataBundle);
                            }
                        }
                    });

                    // Also called for active cells, but the timer ticks only type 1 cells, and
                    // checkAndCancelTimer stops it on a later tick when no timed cell is
                    // unfinished.
                    checkStartTimer();

                }else if(taskCell.getTaskStatus()==-1){//暂停恢复
                    // A paused cell keeps its tick count, so the countdown continues where it
                    // stopped.
                    taskCell.setTaskStatus(1);
                    handle.post(new Runnable() {
                        @Override
                        public void run() {
                            TaskCallback cb = taskCell.getTaskCallback();
                            if (cb != null) {
                                cb.onResume(activity);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Cancels and drops every cell of a finishing page. Any cell not yet at status 2 gets onCancel
     * posted, its countdown view is removed from its parent, and the cell leaves the table
     * whatever its status.
     */
    private synchronized void stopTask(Activity activity) {
        List<String> removeList = new ArrayList<>();
        ITaskPage taskPage = (ITaskPage) activity;
        for (Map.Entry<String, TaskCell> entry : taskCellMap.entrySet()) {
            TaskCell taskCell = entry.getValue();
            String scenePageNameCache = taskCell.getScenePageName();
            if (!TextUtils.isEmpty(scenePageNameCache) && scenePageNameCache.equals(taskPage.getTaskPageName())) {
                if(taskCell.getTaskStatus()!=2) {//结束或离开，回调任务失败事件
                    taskCell.setTaskStatus(2);
                    handle.post(new Runnable() {
                        @Override
                        public void run() {
                            TaskCallback cb = taskCell.getTaskCallback();
                            if (cb != null) {
                                cb.onCancel(activity);
                            }
                        }
                    });
                }

                TimeTaskView  taskView = taskCell.getTimeTaskView();
                if(taskView != null){
                    taskView.releaseSelf();
                }
                removeList.add(entry.getKey());
            }
        }

        for(String key:removeList){
            taskCellMap.remove(key);
        }

        checkAndCancelTimer();

    }

    /**
     * Timed cells in status 0 or -1 count as unfinished, so a paused countdown keeps the timer
     * running, ticking without effect.
     */
    private synchronized void checkAndCancelTimer() {
        //没有未结束的定时任务时取消计时器
        boolean bCancel = true;
        for (Map.Entry<String, TaskCell> entry : taskCellMap.entrySet()) {
            if(entry.getValue().getType() == 1 && entry.getValue().getTaskStatus()!=2){
                bCancel = false;
                break;
            }

        }
        if(bCancel){
            if(timer != null){
                timer.cancel();
                timer = null;
            }
        }
    }

    public void init(Application application){

        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                // Cached before resumeTask, so callbacks posted afterwards can use the resumed
                // activity.
                cacheActivity = activity;
                if(activity instanceof ITaskPage){
                    resumeTask(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                cacheActivity = null;

                // Pausing runs first, so a finishing page with a running cell gets onPause and
                // then onCancel posted, and the handler runs them in that order.
                boolean bTask = activity instanceof ITaskPage;
                if(bTask){
                    pausedTask(activity);
                }
                if(activity.isFinishing()){
                    if(bTask){
                        stopTask(activity);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
            }
        });
    }

}
