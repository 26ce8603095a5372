/*
 * Runs timed "dwell" tasks and one-shot egg tasks for an activity and shows their progress and
 * rewards. Task ids arrive as a comma-separated string, from the activity intent or a parameter.
 * They are resolved through TaskManager and optionally filtered by a TaskProcessor. Timed tasks
 * start a mission, then a DwellingTimer ticks on a single-thread scheduler and posts each tick to
 * a main-looper handler. The handler updates a full-screen overlay and, once the dwell time is
 * reached, completes the mission and toasts the result. Callers are expected to call init or
 * initWithNoUI, then start, forward pause/resume from the activity, and call exit when done.
 */
package com.garvotra.game.dreamcity.core.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvotra.game.dreamcity.core.LevelProgress;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;
import com.garvotra.game.dreamcity.core.ui.EggResultDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.yunos.voice.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskDisplay{

    /**
     * Created only by init, so after initWithNoUI it stays null and both show() and the timer
     * ticks skip it.
     */
    private Dialog dialog;
    private ConstraintLayout container;
    private List<ITaskItem> taskItems;
    private DwellingTimer task;
    private boolean hasEasterEgg = false;
    /**
     * Items whose completion message the handler has already acted on; a second
     * MESSAGE_COMPLETEMISSION for the same item is ignored. Membership relies on ITaskItem
     * equality.
     */
    private Set<ITaskItem> completeTasks = new HashSet<>();
    /**
     * Single scheduler thread for all dwell timers; exit shuts it down and nothing recreates it,
     * so startTimedTask returns without scheduling after exit.
     */
    private ScheduledExecutorService timer = new ScheduledThreadPoolExecutor(1);

    private ImageView taskProgressBg;
    private LevelProgress progress;
    private TextView textView;
    private Handler handler;
    private static final int MESSAGE_COMPLETEMISSION = 1428757;
    private WeakReference<Activity> activityRef;
    private TaskProcessor taskReceiver;
    /**
     * Only the latest successful result received while the activity is hidden is kept; a newer one
     * replaces an older one before resume shows it.
     */
    private ITaskResult pendingResult = null;
    /**
     * When true, pause() also freezes the dwell timer; when false the countdown keeps running
     * while the activity is hidden.
     */
    private boolean stopTimer = false;
    private boolean activityShow = true;

    public TaskDisplay() {

    }

    /**
     * Only affects later pause() calls, so it has to be set before the activity pauses.
     */
    public void setStopTimer(boolean stopTimer) {
        this.stopTimer = stopTimer;
    }

    /**
     * Returns with nothing set if there is no user delegate, the user is not logged in or the
     * intent is null. The handler is created before the task-id check, so an empty "xyc_taskId"
     * extra leaves taskItems null and start() then returns false.
     */
    @SuppressLint("HandlerLeak")
    public void init(Activity activity, TaskProcessor taskReceiver){
        if(XycConfig.getUserInfoDelegate() == null){
            return;
        }
        if(!XycConfig.getUserInfoDelegate().isUserLogin()){
            return;
        }
        Intent intent = activity.getIntent();
        if(intent == null){
            return ;
        }
        // Completion messages and every DwellingTimer tick run on this main-looper handler, so
        // completeTasks and the views are touched only from the main thread.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == MESSAGE_COMPLETEMISSION && msg.obj instanceof Pair){
                    Pair<ITaskItem, TaskManager.TaskCallback> pair = (Pair<ITaskItem,TaskManager.TaskCallback>)msg.obj;
                    ITaskItem item = pair.first;
                    TaskManager.TaskCallback taskCallback = pair.second;
                    // Dedupes completion per item, so a repeated completion message cannot
                    // complete the same mission twice.
                    if(!completeTasks.contains(item)){
                        completeTasks.add(item);
                        completeMission(item, taskCallback);
                    }
                }
                super.handleMessage(msg);
            }
        };

        String taskIdText = intent.getStringExtra("xyc_taskId");
        if(TextUtils.isEmpty(taskIdText)){
            return ;
        }
        // "a,b" yields ids "a" and "b"; parts are not trimmed, and ids TaskManager does not know
        // are dropped in the loop below.
        String[] taskIds = taskIdText.split(",");
        List<ITaskItem> taskItems = new ArrayList<>();
        activityRef = new WeakReference<>(activity);
        this.taskReceiver = taskReceiver;

        taskProgressBg = new ImageView(activity);
        // Ids come from hashCode so the progress bar and text constraints below can reference the
        // background view.
        taskProgressBg.setId(taskProgressBg.hashCode());
        // The scene config image takes precedence; the bundled drawable is used only when no scene
        // config is loaded.
        if(ConfigManager.getInstance().getXycSceneConfig()!=null){
            ImageLoaderManager.loadInto(taskProgressBg.getContext(), ConfigManager.getInstance().getXycSceneConfig().styles.taskDisplayBg, false, taskProgressBg);
        }else{
            taskProgressBg.setImageResource(R.drawable.dreamcity_core_taskprogressbg);
        }
        container = new ConstraintLayout(activity);
        // 88 by 104 units on a 720-based scale, pinned to the top-right corner; the processor can
        // push it inward with margins.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(Utils.resolve720PxSize(activity, 88), Utils.resolve720PxSize(activity, 104));
        layoutParams.rightToRight = 0;
        layoutParams.topToTop = 0;
        if(taskReceiver != null){
            layoutParams.rightMargin = taskReceiver.rightMarginForProgressDisplay();
            layoutParams.topMargin = taskReceiver.topMarginForProgressDisplay();
        }
        container.addView(taskProgressBg, layoutParams);

        progress = new LevelProgress(activity);
        progress.setId(progress.hashCode());
        progress.setLeftRoundCorner(true);
        progress.setPadding(0, 0, 0, 0);
        progress.setBgColor(0);
        progress.setProgressColor(0xffffd615);
        // Same width as the background, 16 units tall and 40 units below its top edge, so the bar
        // overlays the middle of the image.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(Utils.resolve720PxSize(activity, 88), Utils.resolve720PxSize(activity, 16));
        params.topToTop = taskProgressBg.getId();
        params.rightToRight = taskProgressBg.getId();
        params.leftToLeft = taskProgressBg.getId();
        params.topMargin = Utils.resolve720PxSize(activity, 40);
        container.addView(progress, params);

        textView = new TextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.resolve720PxSize(activity, 14));
        textView.setIncludeFontPadding(false);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(0xffffffff);
        // Centered horizontally under the bar and constrained to the background's bottom edge, so
        // the label sits in the lower part of the image.
        params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topToBottom = progress.getId();
        params.rightToRight = taskProgressBg.getId();
        params.leftToLeft = taskProgressBg.getId();
        params.topToBottom = progress.getId();
        params.bottomToBottom = taskProgressBg.getId();
        container.addView(textView, params);

        dialog = new Dialog(activity, R.style.ui3wares_dialogD);
        dialog.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // FLAG_NOT_FOCUSABLE keeps key input with the activity underneath while the overlay covers
        // the screen.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        for (String taskId : taskIds) {
            ITaskItem item = TaskManager.getInstance().getTaskById(taskId);
            if(item != null){
                taskItems.add(item);
            }
        }
        // The processor's returned list is stored as-is, so it may drop, reorder or replace the
        // resolved tasks.
        if(taskReceiver != null){
            this.taskItems = taskReceiver.acceptTasks(taskItems);
        }else{
            this.taskItems = taskItems;
        }
    }

    /**
     * Same setup as init minus the intent lookup and all views. progress, textView and dialog stay
     * null, so ticks skip the dialog and publishProgress's catch absorbs the failing view calls.
     */
    @SuppressLint("HandlerLeak")
    public void initWithNoUI(Activity activity, String taskIdText, TaskProcessor taskReceiver){
        if(XycConfig.getUserInfoDelegate() == null){
            return;
        }
        if(!XycConfig.getUserInfoDelegate().isUserLogin()){
            return;
        }
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == MESSAGE_COMPLETEMISSION && msg.obj instanceof Pair){
                    Pair<ITaskItem, TaskManager.TaskCallback> pair = (Pair<ITaskItem,TaskManager.TaskCallback>)msg.obj;
                    ITaskItem item = pair.first;
                    TaskManager.TaskCallback taskCallback = pair.second;
                    if(!completeTasks.contains(item)){
                        completeTasks.add(item);
                        completeMission(item, taskCallback);
                    }
                }
                super.handleMessage(msg);
            }
        };
        if(TextUtils.isEmpty(taskIdText)){
            return ;
        }
        String[] taskIds = taskIdText.split(",");
        List<ITaskItem> taskItems = new ArrayList<>();
        activityRef = new WeakReference<>(activity);
        this.taskReceiver = taskReceiver;


        for (String taskId : taskIds) {
            ITaskItem item = TaskManager.getInstance().getTaskById(taskId);
            if(item != null){
                taskItems.add(item);
            }
        }
        if(taskReceiver != null){
            this.taskItems = taskReceiver.acceptTasks(taskItems);
        }else{
            this.taskItems = taskItems;
        }
    }

    /**
     * Returns true if at least one item has a type doTask handles; this means a mission start was
     * requested, not that it succeeded. The |= keeps the loop going, so every item is started.
     */
    public boolean start() {
        boolean hasTask = false;
        if(XycConfig.getUserInfoDelegate()==null){
            return hasTask;
        }
        if(!XycConfig.getUserInfoDelegate().isUserLogin()){
            return hasTask;
        }
        if (taskItems != null && !taskItems.isEmpty()) {
            for (ITaskItem item : taskItems) {
                hasTask |= doTask(item);
            }
        }
        return hasTask;
    }

    private boolean doTask(ITaskItem item) {
        // The three visit/view types wait for the dwell time before completing; EASTER_EGG
        // completes as soon as its start succeeds; any other type returns false and is not
        // started.
        switch (item.getType()) {
            case SHOP_VISIT:
            case ITEM_VISIT:
            case VIDEO_VIEW:
                TaskManager.getInstance().startMission(item, new TaskManager.TaskCallback(){
                    @Override
                    public void onStartMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {
                        if(success){
                            // Passes this callback along with the item so the timer can hand both
                            // back through the completion message.
                            startTimedTask(taskItem, this);
                        }
                    }
                    @Override
                    public void onCompleteMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {
                        if(success){
                            displayTaskResult(taskItem, result);
                        }
                    }
                });
                return true;
            case EASTER_EGG:
                TaskManager.getInstance().startMission(item, new TaskManager.TaskCallback(){
                    @Override
                    public void onStartMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {
                        if(success){
                            // Egg tasks skip the dwell timer and complete right after a successful
                            // start.
                            TaskManager.getInstance().completeMission(taskItem, this, false);
                        }
                    }

                    @Override
                    public void onCompleteMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {
                        if(success){
                            displayEggResult(taskItem, result);
                        }
                    }
                });
                return true;
        }
        return false;
    }

    /**
     * Posts to the main thread and checks the activity again inside the runnable, because it may
     * have been cleared or started finishing before the post runs.
     */
    private void displayEggResult(ITaskItem item, ITaskResult result){
        if(activityRef == null || activityRef.get() == null){
            return ;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(activityRef == null){
                    return ;
                }
                Activity activity = activityRef.get();
                if(activity != null && !activity.isFinishing()){
                    EggResultDialog resultDialog = new EggResultDialog(activity);
                    resultDialog.setResult(result);
                    resultDialog.show();
                }
            }
        });
    }

    /**
     * Only one dwell timer runs at a time: a newer timed task cancels the previous countdown. The
     * first tick runs immediately and later ones every 500 ms.
     */
    private void startTimedTask(final ITaskItem item, final TaskManager.TaskCallback taskCallback){
        if(activityRef == null || activityRef.get() == null){
            return ;
        }
        if(task!=null){
            task.cancel();
        }
        if(timer == null || timer.isShutdown()){
            return ;
        }
        // A zero dwell time completes directly, without going through the handler's completeTasks
        // check.
        if(item.dwellingTime() == 0){
            completeMission(item, taskCallback);
            return ;
        }
        task = new DwellingTimer(item, taskCallback);
        timer.scheduleAtFixedRate(task, 0, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * Completes a task without any dwell time by starting and then completing it. The result goes
     * to displayTaskResult whatever the success flag is, and that method drops failures.
     */
    public void manualFinishTask(final ITaskItem item){
        if(XycConfig.getUserInfoDelegate() == null){
            return;
        }
        if(!XycConfig.getUserInfoDelegate().isUserLogin()){
            return;
        }
        TaskManager.getInstance().startMission(item, new TaskManager.TaskCallback(){
            @Override
            public void onStartMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {
                if(success){
                    TaskManager.getInstance().completeMission(taskItem, this, false);
                }
            }
            @Override
            public void onCompleteMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {
                displayTaskResult(taskItem, result);
            }
        });
    }

    /**
     * Only the result is used. It appears as a toast while the activity is visible; otherwise it
     * is parked in pendingResult until resume.
     */
    public void displayTaskResult(final ITaskItem item, final ITaskResult taskResult) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (taskResult == null || !taskResult.isSuccess()) {
            return;
        }
        if (!activityShow)
            pendingResult = taskResult;
        else
            UI3Toast.makeToast(activityRef.get(), String.format("%s", taskResult.getResultMessage())).show(false);
    }

    /**
     * activityShow is cleared regardless of stopTimer, so results are deferred even when the
     * countdown keeps running.
     */
    public void pause(){
        if (stopTimer) {
            if (task != null) {
                task.pause = true;
                Log.d("kkkk", "task pause");
            }
        }
        activityShow = false;
    }

    /**
     * Unfreezes the timer whether or not stopTimer was set, then replays a result that was parked
     * while paused.
     */
    public void resume() {
        if(task!=null) {
            task.pause = false;
            Log.d("kkkk", "task resume");
        }

        activityShow = true;
        if (pendingResult != null) {
            displayTaskResult(null, pendingResult);
            pendingResult = null;
        }
    }

    /**
     * Toggles only the decor view's visibility. The dialog stays showing, so ticks, which re-show
     * it only when isShowing is false, do not undo a hide.
     */
    public void show(boolean visible){
        if( dialog == null){
            return;
        }
        if(dialog.getWindow() == null || dialog.getWindow().getDecorView() == null){
            return;
        }
        if(visible){
            dialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
        }else{
            dialog.getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Clearing activityRef makes later results and egg dialogs return early. shutdownNow stops
     * further ticks, and a failing dismiss is ignored so cleanup still reaches the timer.
     */
    public void exit(){
        pendingResult = null;
        activityRef = null;
        taskReceiver = null;
        if(dialog!=null){
            try{
                dialog.dismiss();
            }catch (Exception e){
            }
        }
        if(timer!=null) {
            timer.shutdownNow();
        }
    }

    public void dispose(){

    }

    /**
     * Null before a successful init or initWithNoUI, or after an early return; otherwise the list
     * the processor accepted.
     */
    public List<ITaskItem> getAcceptedTasks(){
        return taskItems;
    }


    // Ticks on the timer thread; elapsed time only accumulates while not paused.
    class DwellingTimer extends TimerTask{
        ITaskItem taskItem;
        TaskManager.TaskCallback taskCallback;
        /**
         * Milliseconds counted toward the dwell time; timeInSeconds is the target in whole
         * seconds.
         */
        long elapsed;
        int timeInSeconds = 0;
        long startTime;
        boolean cancelled;
        private boolean pause = false;
        DwellingTimer(ITaskItem taskItem, final TaskManager.TaskCallback taskCallback){
            timeInSeconds = taskItem.dwellingTime();
            // Baseline for the first tick; each tick measures the gap since the previous one from
            // here.
            startTime = System.currentTimeMillis();
            this.taskItem = taskItem;
            this.elapsed = 0l;
            this.taskCallback = taskCallback;
        }

        @Override
        public void run() {
            // Checked on the timer thread so a cancelled task stops posting work to the main
            // thread.
            if(cancelled){
                return ;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(cancelled){
                        return ;
                    }
                    // The overlay is shown lazily on the first tick that finds it not showing, on
                    // the main thread.
                    if(dialog != null && !dialog.isShowing()){
                        try{
                            dialog.show();
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                    }
                    long current = System.currentTimeMillis();

                    // Elapsed grows by the gap between ticks, about 500 ms each. While paused only
                    // startTime moves, so paused time is not counted. For example, a pause from
                    // 3000 to 8000 ms resumes counting from about 3000.
                    if (!pause) {
                        elapsed += (current - startTime);
                        startTime = current;
                    } else {
                        startTime = current;
                    }
                    // Clamps to the target so the bar never passes 100%; with a 15 s target, 15200
                    // becomes 15000.
                    if (elapsed >= timeInSeconds * 1000){
                        elapsed = timeInSeconds * 1000;
                    }

                    // Integer division passes whole seconds, so 7400 ms is reported as 7.
                    publishProgress(taskItem, elapsed/1000, timeInSeconds);
                    if (timeInSeconds * 1000 <= elapsed) {
                        // Overrides the countdown text set by publishProgress with the finished
                        // label on the final tick.
                        if(progress != null && textView != null){
                            progress.setProgress(100);
                            textView.setText("完成");
                        }
                        // Completion goes through a handler message, so the completeTasks check in
                        // handleMessage applies.
                        Pair<ITaskItem, TaskManager.TaskCallback> pair = new Pair<>(taskItem, taskCallback);
                        Message message = handler.obtainMessage(MESSAGE_COMPLETEMISSION);
                        message.obj = pair;
                        handler.sendMessage(message);
                        // This runs on the main thread; ticks already posted before it see the
                        // cancelled flag afterwards and return without re-sending the completion
                        // message.
                        DwellingTimer.this.cancel();
                    }
                }
            });
        }

        @Override
        public boolean cancel() {
            cancelled = true;
            // Any tick still queued sees the cancelled flag and does nothing.
            timeInSeconds = 0;
            return super.cancel();
        }
    }

    /**
     * The completion result is routed to displayTaskResult whatever the success flag is, and
     * displayTaskResult discards failed or null results.
     */
    private void completeMission(ITaskItem item, TaskManager.TaskCallback taskCallback) {
        TaskManager.getInstance().completeMission(item, new TaskManager.TaskCallback(){
            @Override
            public void onStartMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {
            }

            @Override
            public void onCompleteMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {
                displayTaskResult(taskItem, result);
            }
        }, false);
    }

    /**
     * time and total are seconds. The percentage truncates, so 7 of 15 gives 46. The label shows
     * the seconds left, here 8. Any exception, including from null views, is swallowed.
     */
    public void publishProgress(ITaskItem item, long time, int total) {
        try{
            int prog = (int) (time * 100.0f /total);
            progress.setProgress(prog);
            textView.setText(String.format("浏览%d秒\n完成任务", total - time));
        }catch (Throwable e){
        }
    }


}
