/*
 * Times "dwell" missions, such as visiting a page or watching a video, while the user stays on
 * screen, shows their progress in a small overlay and reports completion to the task manager for
 * the current activity code. getTaskDisplay hands out one instance per Activity. One of the three
 * init overloads builds the state: from a single MissionData, from the Activity's intent extras,
 * or without any views. processTaskIds turns the ids into pendingItems and acceptedTasks, and
 * start sends each accepted task through doTask. Once the manager confirms a start, a
 * DwellingTimer ticks every 500 ms on a one-thread scheduler and posts its UI work to the
 * main-thread handler. When the visit time is reached, completeMission reports it and
 * displayTaskResult refreshes the tasks and shows a toast, holding the toast back while the
 * activity is paused.
 */
package com.garvotra.game.dreamcity.core.lego.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvotra.game.dreamcity.core.LevelProgress;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.yunos.voice.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskDisplay {

    /**
     * Created by each init. DwellingTimer.run executes on the scheduler thread, so every view
     * update and dialog.show goes through this main-looper handler.
     */
    private Handler handler;
    /**
     * Key for every TaskManagerSL.getInstance lookup in this class; getTaskDisplay sets it, and
     * the intent-based init overwrites it from the extras.
     */
    private String activityCode;
    private LevelProgress progress;
    private ConstraintLayout container;
    private TextView textView;
    private WeakReference<Activity> activityRef;
    /**
     * Full-screen overlay that holds container; init only builds it, and the first timer tick on
     * the main thread shows it.
     */
    private Dialog dialog;
    private ImageView taskProgressBg;
    /**
     * Single-thread scheduler for the dwell ticks; exit shuts it down and startTimedTask creates a
     * new one when it finds it shut down.
     */
    private ScheduledExecutorService timer = new ScheduledThreadPoolExecutor(1);
    /**
     * The one running timer; startTimedTask cancels the previous one before it schedules a new
     * one.
     */
    private DwellingTimer task;
    private String[] ids;
    /**
     * Resolved missions that the processor did not accept; when there is no processor, this is the
     * very same list object as acceptedTasks.
     */
    private List<MissionData> pendingItems;
    private TaskProcessor taskReceiver;
    /**
     * Last task given to the single-task init, used to skip a repeated init for the same mission.
     */
    private MissionData currentTask;

    /**
     * Stays null until processTaskIds has run; the update listener uses that null to know the ids
     * still need resolving.
     */
    private List<MissionData> acceptedTasks;
    private TaskManagerSL.TaskUpdateListener initTaskUpdateListener = new TaskManagerSL.TaskUpdateListener() {
        @Override
        public void onTasksUpdated() {
            // Ids are resolved once; the refresh after each completed mission must not add them again.
            if (acceptedTasks != null) {
                return;
            }
            // Cell data was missing when init ran, so the default drawable was set; now that the
            // data exists, load the configured background over it.
            if (TaskManagerSL.getInstance(activityCode) != null && TaskManagerSL.getInstance(activityCode).getCellData() != null) {
                TaskManagerSL.getInstance(activityCode).iImageLoader.loadInto(taskProgressBg.getContext(),
                        TaskManagerSL.getInstance(activityCode).getCellData().optString("taskdisplayBg"), false, false, taskProgressBg);
            }
            processTaskIds();
            start();
        }
    };
    /**
     * Set before the first pass in start, so a second start returns true without starting the
     * missions again.
     */
    private volatile boolean started = false;


    /**
     * Holds only the latest successful result that arrived while the activity was hidden;
     * activityResume replays it.
     */
    private MissionData pendingResult = null;

    /**
     * When true, activityPause also pauses the dwell timer; otherwise timing goes on while the
     * activity is in the background.
     */
    private boolean stopTimer = false;
    private boolean activityShow = true;
    /**
     * Key is the Activity's simple class name plus its hash code, and values are weak, so an
     * instance can be collected once nothing else holds it.
     */
    private static HashMap<String, WeakReference<TaskDisplay>> instanceMap = new HashMap<>();
    /**
     * Set by pause(true); while it is set, resume(false) is ignored and only resume(true) lets the
     * timer run again.
     */
    private boolean waitInteraction = false;

    /**
     * Returns the instance cached for this Activity or makes a new one, and always overwrites
     * activityCode. Two calls for the same Activity with different codes return one instance that
     * keeps the second code.
     */
    public static TaskDisplay getTaskDisplay(Activity activity, String activityCode) {
        WeakReference<TaskDisplay> taskDisplayWr = instanceMap.get(activity.getClass().getSimpleName() + activity.hashCode());
        TaskDisplay taskDisplay = taskDisplayWr == null ? null : taskDisplayWr.get();
        if (taskDisplay == null) {
            taskDisplay = new TaskDisplay();
            taskDisplayWr = new WeakReference<>(taskDisplay);
            instanceMap.put(activity.getClass().getSimpleName() + activity.hashCode(), taskDisplayWr);
        }
        taskDisplay.activityCode = activityCode;
        return taskDisplay;
    }

    public void init(Activity activity, MissionData task) {
        // Identity check first, so passing the same object again leaves the showing overlay and
        // timer untouched.
        if (this.currentTask == task) {
            return;
        }
        if (task == null) {
            return;
        }
        // A different object for the same mission and activity ids is also ignored while the
        // overlay is on screen; otherwise the old dialog is dismissed and the views are rebuilt.
        if (this.currentTask != null && this.currentTask.missionId.equals(task.missionId) && this.currentTask.activityId.equals(task.activityId) && dialog != null && dialog.isShowing()) {
            return;
        }
        handler = new Handler(Looper.getMainLooper());
        // Dismiss errors are swallowed, because the old dialog's window may already be gone.
        if (dialog != null)
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }
        currentTask = task;
        activityRef = new WeakReference<Activity>(activity);
        taskProgressBg = new ImageView(activity);
        // Views get ids from their hash codes so that the constraints below can refer to them.
        taskProgressBg.setId(taskProgressBg.hashCode());
        if (TaskManagerSL.getInstance(activityCode) != null && TaskManagerSL.getInstance(activityCode).getCellData() != null) {
            TaskManagerSL.getInstance(activityCode).iImageLoader.loadInto(taskProgressBg.getContext(),
                    TaskManagerSL.getInstance(activityCode).getCellData().optString("taskdisplayBg"), false, false, taskProgressBg);
        } else {
            taskProgressBg.setImageResource(R.drawable.dreamcity_core_taskprogressbg);
        }
        container = new ConstraintLayout(activity);
        // Background box of 88 by 104, passed through Utils.resolve720PxSize, anchored top-right
        // (0 is the parent id in ConstraintLayout) and 88 down from the top.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(Utils.resolve720PxSize(activity, 88),
                Utils.resolve720PxSize(activity, 104));
        layoutParams.rightToRight = 0;
        layoutParams.topToTop = 0;
        layoutParams.rightMargin = Utils.resolve720PxSize(activity, 0);
        layoutParams.topMargin = Utils.resolve720PxSize(activity, 88);
        container.addView(taskProgressBg, layoutParams);

        // Progress bar as wide as the background, 16 high and 40 below its top, filling in opaque
        // yellow over a transparent track.
        progress = new LevelProgress(activity);
        progress.setId(progress.hashCode());
        progress.setLeftRoundCorner(true);
        progress.setPadding(0, 0, 0, 0);
        progress.setBgColor(Color.TRANSPARENT);
        progress.setProgressColor(0xFFFFD615);
        ConstraintLayout.LayoutParams progressLayoutParams = new ConstraintLayout.LayoutParams(Utils.resolve720PxSize(activity, 88),
                Utils.resolve720PxSize(activity, 16));
        progressLayoutParams.topToTop = taskProgressBg.getId();
        progressLayoutParams.rightToRight = taskProgressBg.getId();
        progressLayoutParams.leftToLeft = taskProgressBg.getId();
        progressLayoutParams.topMargin = Utils.resolve720PxSize(activity, 40);
        container.addView(progress, progressLayoutParams);

        textView = new TextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.resolve720PxSize(activity, 14));
        textView.setIncludeFontPadding(false);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        ConstraintLayout.LayoutParams textLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label sits between the bar's bottom and the background's bottom, centred across the
        // background's width.
        textLayoutParams.topToBottom = progress.getId();
        textLayoutParams.rightToRight = taskProgressBg.getId();
        textLayoutParams.leftToLeft = taskProgressBg.getId();
        textLayoutParams.topToBottom = progress.getId();
        textLayoutParams.bottomToBottom = taskProgressBg.getId();
        container.addView(textView, textLayoutParams);

        dialog = new Dialog(activity, R.style.ui3wares_dialogD);

        dialog.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // FLAG_NOT_FOCUSABLE keeps key input with the Activity window under this full-screen
        // overlay.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // The views are built even for a logged-out user, but no mission is started then.
        if (TaskManagerSL.getInstance(activityCode).userInfoDelegate == null
                || !TaskManagerSL.getInstance(activityCode).userInfoDelegate.isUserLogin()) {
            return;
        }
        doTask(task);
    }

    public void init(Activity activity, TaskProcessor taskProcessor) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        handler = new Handler(Looper.getMainLooper());

        // Both extras are required; processIntent writes them in this same form for the next
        // Activity.
        String intentTaskIds = intent.getStringExtra("xyc_lego_taskId");
        activityCode = intent.getStringExtra("xyc_lego_activityCode");
        if (TextUtils.isEmpty(intentTaskIds) || TextUtils.isEmpty(activityCode)) {
            return;
        }
        if (TaskManagerSL.getInstance(activityCode).userInfoDelegate == null
                || !TaskManagerSL.getInstance(activityCode).userInfoDelegate.isUserLogin()) {
            return;
        }
        // String.split drops trailing empty strings, so "12,34," gives ["12","34"], and "," gives
        // an empty array, which skips the resolution at the end.
        ids = intentTaskIds.split(",");
        pendingItems = new ArrayList<>();
        activityRef = new WeakReference<Activity>(activity);
        taskReceiver = taskProcessor;
        taskProgressBg = new ImageView(activity);
        taskProgressBg.setId(taskProgressBg.hashCode());
        if (TaskManagerSL.getInstance(activityCode) != null && TaskManagerSL.getInstance(activityCode).getCellData() != null && TaskManagerSL.getInstance(activityCode).getCellData().optString("taskdisplayBg") != null) {
            TaskManagerSL.getInstance(activityCode).iImageLoader.loadInto(taskProgressBg.getContext(),
                    TaskManagerSL.getInstance(activityCode).getCellData().optString("taskdisplayBg"), false, false, taskProgressBg);
        } else {
            taskProgressBg.setImageResource(R.drawable.dreamcity_core_taskprogressbg);
        }
        container = new ConstraintLayout(activity);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(Utils.resolve720PxSize(activity, 88),
                Utils.resolve720PxSize(activity, 104));
        layoutParams.rightToRight = 0;
        layoutParams.topToTop = 0;
        // Without a processor the margins stay 0, so the box sits flush in the top-right corner.
        if (taskProcessor != null) {
            layoutParams.rightMargin = taskProcessor.rightMarginForProgressDisplay();
            layoutParams.topMargin = taskProcessor.topMarginForProgressDisplay();
        }
        container.addView(taskProgressBg, layoutParams);

        progress = new LevelProgress(activity);
        progress.setId(progress.hashCode());
        progress.setLeftRoundCorner(true);
        progress.setPadding(0, 0, 0, 0);
        progress.setBgColor(Color.TRANSPARENT);
        progress.setProgressColor(0xFFFFD615);
        ConstraintLayout.LayoutParams progressLayoutParams = new ConstraintLayout.LayoutParams(Utils.resolve720PxSize(activity, 88),
                Utils.resolve720PxSize(activity, 16));
        progressLayoutParams.topToTop = taskProgressBg.getId();
        progressLayoutParams.rightToRight = taskProgressBg.getId();
        progressLayoutParams.leftToLeft = taskProgressBg.getId();
        progressLayoutParams.topMargin = Utils.resolve720PxSize(activity, 40);
        container.addView(progress, progressLayoutParams);

        textView = new TextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.resolve720PxSize(activity, 14));
        textView.setIncludeFontPadding(false);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        ConstraintLayout.LayoutParams textLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.topToBottom = progress.getId();
        textLayoutParams.rightToRight = taskProgressBg.getId();
        textLayoutParams.leftToLeft = taskProgressBg.getId();
        textLayoutParams.topToBottom = progress.getId();
        textLayoutParams.bottomToBottom = taskProgressBg.getId();
        container.addView(textView, textLayoutParams);

        dialog = new Dialog(activity, R.style.ui3wares_dialogD);

        dialog.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Without cell data, the listener resolves the ids after the refresh and calls start
        // itself; with cell data present, only the ids are resolved here and the caller must call
        // start.
        if (ids != null && ids.length > 0) {
            if (TaskManagerSL.getInstance(activityCode).getCellData() == null) {
                TaskManagerSL.getInstance(activityCode).registerTaskListener(initTaskUpdateListener);
                TaskManagerSL.getInstance(activityCode).refreshTasks();
            } else {
                processTaskIds();
            }

        }
    }

    /**
     * Works like the intent path but takes the ids as arguments and builds no views, so the null
     * checks on textView, progress and dialog turn the UI steps into no-ops.
     */
    public void initWithNoUI(Activity activity, String activityCode, String intentTaskIds, TaskProcessor taskProcessor) {
        handler = new Handler(Looper.getMainLooper());


        if (TextUtils.isEmpty(intentTaskIds) || TextUtils.isEmpty(activityCode)) {
            return;
        }
        if (TaskManagerSL.getInstance(activityCode).userInfoDelegate == null
                || !TaskManagerSL.getInstance(activityCode).userInfoDelegate.isUserLogin()) {
            return;
        }
        ids = intentTaskIds.split(",");
        pendingItems = new ArrayList<>();
        activityRef = new WeakReference<Activity>(activity);
        taskReceiver = taskProcessor;

        if (ids != null && ids.length > 0) {
            if (TaskManagerSL.getInstance(activityCode).getCellData() == null) {
                TaskManagerSL.getInstance(activityCode).registerTaskListener(initTaskUpdateListener);
                TaskManagerSL.getInstance(activityCode).refreshTasks();
            } else {
                processTaskIds();
            }
        }
    }

    private void processTaskIds() {
        // Ids the manager does not know are skipped.
        for (String tid : ids) {
            MissionData taskItem = TaskManagerSL.getInstance(activityCode).getTaskById(tid);
            if (taskItem != null) {
                pendingItems.add(taskItem);
            }
        }
        // The processor picks the subset it will run, and the rest stay in pendingItems. Example:
        // ids a,b,c with b unknown and [a] accepted leave pendingItems [c] and acceptedTasks [a].
        // If acceptTasks returns null, start returns false.
        if (this.taskReceiver != null) {
            acceptedTasks = this.taskReceiver.acceptTasks(pendingItems);
            if (acceptedTasks != null)
                for (MissionData t : acceptedTasks) {
                    pendingItems.remove(t);
                }
        } else {
            acceptedTasks = pendingItems;
        }
    }

    public boolean start() {
        if (TextUtils.isEmpty(this.activityCode)) {
            return false;
        }
        if (TaskManagerSL.getInstance(this.activityCode).userInfoDelegate == null
                || !TaskManagerSL.getInstance(this.activityCode).userInfoDelegate.isUserLogin()) {
            return false;
        }
        // Returns false when there is no code, no login or no accepted task; otherwise it returns
        // true if doTask started at least one mission.
        if (acceptedTasks == null || acceptedTasks.isEmpty())
            return false;
        if (started)
            return true;
        started = true;
        boolean anyStarted = false;
        for (MissionData taskItem : acceptedTasks) {
            anyStarted |= doTask(taskItem);
        }
        return anyStarted;
    }

    private boolean doTask(MissionData taskItem) {
        // Only these four timed types are run here; any other type returns false and nothing is
        // started.
        switch (taskItem.getTaskType()) {
            case SHOP_VISIT:
            case ITEM_VISIT:
            case VIDEO_VIEW:
            case VISIT_PAGE:
                // The mission is timed only after the manager confirms the start; a failed
                // completion shows nothing.
                TaskManagerSL.TaskCallback taskCallbackResolver = new TaskManagerSL.TaskCallback() {
                    @Override
                    public void onStartMissionResult(MissionData taskItem, boolean success) {
                        if (!success) {
                            return;
                        }
                        startTimedTask(taskItem, this);
                    }

                    @Override
                    public void onCompleteMissionResult(MissionData taskItem, boolean success) {
                        if (success) {
                            displayTaskResult(taskItem, success);
                        }
                    }
                };
                TaskManagerSL.getInstance(this.activityCode).startMission(taskItem, taskCallbackResolver);
                return true;
            default:
                return false;
        }
    }

    private void startTimedTask(MissionData taskItem, TaskManagerSL.TaskCallback taskCallback) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // Cancelling a TimerTask does not remove it from a ScheduledExecutorService, so the old
        // task keeps being invoked and returns at once on its cancelled flag.
        if (task != null) {
            task.cancel();
        }
        if (timer == null || timer.isShutdown()) {
            timer = new ScheduledThreadPoolExecutor(1);
        }
        // A visit time of zero completes at once without scheduling, which also keeps
        // publishProgress from dividing by a zero total.
        if (taskItem.visitTime == 0) {
            completeMission(taskItem, taskCallback);
            return;
        }
        task = new DwellingTimer(taskItem, taskCallback);
        // First tick runs immediately, then one every 500 ms; each tick posts its work to the main
        // thread.
        timer.scheduleAtFixedRate(task, 0, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * Starts and then completes the mission with no dwell timing; the result goes to
     * displayTaskResult whether or not it succeeded, and that method drops failures.
     */
    public void manualFinishTask(MissionData task) {
        if (TaskManagerSL.getInstance(this.activityCode).userInfoDelegate == null
                || !TaskManagerSL.getInstance(this.activityCode).userInfoDelegate.isUserLogin()) {
            return;
        }
        TaskManagerSL.TaskCallback taskCallbackResolver = new TaskManagerSL.TaskCallback() {
            @Override
            public void onStartMissionResult(MissionData taskItem, boolean success) {
                if (!success) {
                    return;
                }
                TaskManagerSL.getInstance(TaskDisplay.this.activityCode).completeMission(taskItem, this, false);
            }

            @Override
            public void onCompleteMissionResult(MissionData taskItem, boolean success) {
                displayTaskResult(taskItem, success);
            }
        };
        TaskManagerSL.getInstance(this.activityCode).startMission(task, taskCallbackResolver);
    }

    public void displayTaskResult(MissionData taskItem, boolean success) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (!success) {
            return;
        }

        // The refresh also notifies any registered update listener; exceptions from it are only
        // printed, so the toast still follows.
        try {
            TaskManagerSL.getInstance(activityCode).refreshTasks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The refresh above has already run; only the toast and the possible exit wait for
        // activityResume.
        if (!activityShow) {
            pendingResult = taskItem;
            return;
        }
        UI3Toast.makeToast(activityRef.get(), "任务完成").show(false);

        // A page-visit result ends the session: exit dismisses the overlay and stops the
        // scheduler.
        if (taskItem.getTaskType() == MissionData.TaskType.VISIT_PAGE) {
            exit();
        }
    }

    public void setStopTimer(boolean stop) {
        stopTimer = stop;
    }

    public void pause(boolean needAction) {
        if (task != null) {
            this.task.pause = true;
        }
        // With needAction, the timer stays paused through later resume(false) calls, such as the
        // one from activityResume.
        if (!waitInteraction && needAction) {
            waitInteraction = true;
        }
    }

    public void resume(boolean actionPerformed) {
        // Example: pause(true), then activityResume calls resume(false), which returns here, and
        // the timer stays paused until resume(true).
        if (waitInteraction && !actionPerformed) {
            return;
        }
        waitInteraction = false;
        if (this.task != null) {
            this.task.pause = false;
            // A user action restarts the 3-second idle window and shows the remaining seconds:
            // with timeInSeconds 15 and elapsed 6400, the label shows 15 - 6 = 9. A finished timer
            // keeps its final text.
            if (actionPerformed && !task.finished) {
                this.textView.setText(String.format("浏览%d秒\n完成任务", this.task.timeInSeconds - this.task.elapsed / 1000));
                this.task.lastIdleTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Without stopTimer, the dwell time keeps counting while the activity is hidden; only the
     * result toast is deferred.
     */
    public void activityPause() {
        if (stopTimer) {
            pause(false);
        }
        activityShow = false;
    }

    /**
     * resume(false) also unpauses a timer that the idle check paused; for a task that needs key
     * actions, the next tick pauses it again because lastIdleTime is still old.
     */
    public void activityResume() {
        resume(false);
        activityShow = true;
        if (pendingResult != null) {
            displayTaskResult(pendingResult, true);
            pendingResult = null;
        }
    }

    /**
     * Only hides or shows the overlay's decor view; the dialog stays attached and the timer goes
     * on. Before init has built a dialog, this does nothing.
     */
    public void show(boolean show) {
        if (this.dialog != null && this.dialog.getWindow() != null && this.dialog.getWindow().getDecorView() != null) {
            if (show) {
                dialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
            } else {
                dialog.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            }

        }
    }

    public void exit() {
        try {
            // Any exception from unregistering is ignored, so the rest of the teardown still runs.
            TaskManagerSL.getInstance(activityCode).unregisterTaskListener(initTaskUpdateListener);
        } catch (Exception e) {
        }

        pendingResult = null;
        // With activityRef null, later manager callbacks return early in displayTaskResult and
        // startTimedTask.
        activityRef = null;
        taskReceiver = null;
        // started and acceptedTasks are not reset, so a later start returns true without starting
        // anything.
        if (timer != null) {
            timer.shutdownNow();
        }
        if (dialog != null)
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }
        task = null;
    }


    /**
     * Null before the ids are resolved; without a processor it is the same list as pendingItems.
     */
    public List<MissionData> getAcceptedTasks() {
        return acceptedTasks;
    }

    /**
     * Counts only unpaused time. Each tick adds the time since the previous tick to elapsed, and
     * paused ticks just move startTime forward, so a pause from 2000 ms to 7000 ms adds nothing,
     * and the tick at 7500 adds 500.
     */
    class DwellingTimer extends TimerTask {
        int timeInSeconds = 0;
        long startTime;
        MissionData taskItem;
        long elapsed;
        TaskManagerSL.TaskCallback taskCallback;
        /**
         * Time of the last user action; only the constructor and resume(true) set it, and the idle
         * check measures 3 seconds from it.
         */
        long lastIdleTime = 0;
        private boolean pause = false;
        private boolean finished = false;
        boolean cancelled;

        DwellingTimer(MissionData taskItem, TaskManagerSL.TaskCallback taskCallback) {
            this.timeInSeconds = taskItem.visitTime;
            this.startTime = System.currentTimeMillis();
            this.taskItem = taskItem;
            // Tasks that need key actions start paused, so nothing counts until a resume clears
            // the flag.
            if (taskItem.needUserkeyAction) {
                pause = true;
            }
            this.elapsed = 0;
            this.taskCallback = taskCallback;
            lastIdleTime = startTime;
        }


        @Override
        public void run() {
            // Cancelled timers are still invoked by the scheduler and stop here.
            if (cancelled) {
                return;
            }
            // This check runs off the main thread; a tick that is already posted checks cancelled
            // again on the main thread.
            if (elapsed >= timeInSeconds * 1000) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A tick posted before cancel can run after it, so the flag is checked again
                    // on the main thread.
                    if (cancelled) {
                        return;
                    }
                    // The overlay is shown lazily here, on the main thread; errors from show are
                    // only printed.
                    if (dialog != null && !dialog.isShowing())
                        try {
                            dialog.show();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    long timeNow = System.currentTimeMillis();
                    if (!pause) {
                        // Pause after 3 seconds without a key press when the task needs user interaction
                        if (timeNow - lastIdleTime >= 3000 && taskItem.needUserkeyAction) {
                            pause = true;
                            if (textView != null)
                                textView.setText(String.format("浏览%d秒\n向下继续浏览", timeInSeconds - elapsed / 1000));
                            // Returns without adding time; the next tick takes the paused branch
                            // and moves startTime forward.
                            return;
                        }
                        elapsed += timeNow - startTime;
                        startTime = timeNow;
                        // The clamp keeps the last tick from overshooting: 15300 with a 15-second
                        // total becomes 15000, which gives 100 percent and 0 seconds left.
                        if (elapsed >= timeInSeconds * 1000) {
                            elapsed = timeInSeconds * 1000;
                        }
                        publishProgress(taskItem, elapsed / 1000, timeInSeconds);
                        if (timeInSeconds * 1000 <= elapsed) {
                            if (textView != null)
                                textView.setText("完成");
                            // finished stops resume(true) from overwriting the final text; cancel
                            // then sets timeInSeconds to 0 so that later ticks return early.
                            finished = true;
                            completeMission(taskItem, taskCallback);
                            cancel();
                        }
                    } else {
                        if (textView != null)
                            textView.setText(String.format("浏览%d秒\n向下继续浏览", timeInSeconds - elapsed / 1000));
                        // Moving startTime on each paused tick keeps the paused span out of
                        // elapsed.
                        startTime = timeNow;
                    }
                }
            });
        }

        @Override
        public boolean cancel() {
            // The flag is set before super.cancel, and zeroing timeInSeconds makes the
            // scheduler-thread elapsed check true at once.
            cancelled = true;
            timeInSeconds = 0;
            return super.cancel();
        }
    }

    public void dispose() {
    }

    /**
     * Reports completion to the manager and passes only the completion result on to
     * displayTaskResult.
     */
    private void completeMission(MissionData taskItem, TaskManagerSL.TaskCallback taskCallback) {
        TaskManagerSL.getInstance(activityCode).completeMission(taskItem, new TaskManagerSL.TaskCallback() {

            @Override
            public void onStartMissionResult(MissionData taskItem, boolean success) {

            }

            @Override
            public void onCompleteMissionResult(MissionData taskItem, boolean success) {
                displayTaskResult(taskItem, success);
            }
        }, false);
    }

    /**
     * progress is whole seconds elapsed. With 6 of 15 seconds, the bar gets (int)(600f / 15) = 40
     * and the label shows 9 seconds left.
     */
    public void publishProgress(MissionData taskItem, long progress, int totalTime) {
        if (this.progress == null || this.textView == null) {
            return;
        }
        this.progress.setProgress((int) ((progress * 100f) / (float) totalTime));
        this.textView.setText(String.format("浏览%d秒\n完成任务", totalTime - progress));
    }

    public void processIntent(Intent intent) {
        if (TextUtils.isEmpty(activityCode)) return;
        // Collects the unaccepted and accepted missions so that the next Activity's intent-based
        // init can pick them up again.
        List<MissionData> list = new ArrayList<>();
        if (pendingItems != null) {
            list.addAll(pendingItems);
        }
        // Without a processor both fields are one list, and this check keeps its missions from
        // being added twice.
        if (acceptedTasks != null && acceptedTasks != pendingItems) {
            for (MissionData md : acceptedTasks) {
                list.add(md);
            }
        }

        // Every id is followed by a comma, for example "c,a,"; the split in init drops the
        // trailing empty part. An empty list writes "", and the intent-based init then returns
        // early.
        StringBuffer sbf = new StringBuffer();
        for (MissionData md : list) {
            sbf.append(md.missionId);
            sbf.append(",");
        }
        intent.putExtra("xyc_lego_taskId", sbf.toString());
        intent.putExtra("xyc_lego_activityCode", activityCode);

    }

    /**
     * Callback type for an object that is handed a TaskDisplay through onTaskDisplayAdded.
     */
    public interface TaskDisplayContainer {
        void onTaskDisplayAdded(TaskDisplay display);
    }
}
