/*
 * Runs timed "visit" missions for an activity screen and shows their countdown in a small overlay.
 * init reads the activity and task ids from the launching Intent and loads a shared ConfigManager.
 * It resolves the ids to MissionInfo objects and lets an optional MissionFilter split them into
 * accepted and pending lists. start() runs each accepted mission; visit missions get a
 * DwellingTimer on a one-thread scheduler that ticks every 500 ms and posts progress to a
 * main-thread Handler. When the dwell time is reached, the Handler sends a completion message that
 * it processes once per mission. init or initWithNoUI must come before start; exit ends the
 * session.
 */
package com.garvotra.membership.mission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvotra.membership.Callback;
import com.garvotra.membership.Utils;
import com.garvotra.membership.config.ConfigManager;
import com.garvotra.membership.data.model.CompleteMissionResult;
import com.garvotra.membership.data.model.MissionInfo;
import com.garvotra.membership.view.ProgressView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.yunos.voice.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class MissionDisplay {
    /**
     * Missions whose completion message the handler has already processed, compared by MissionInfo
     * equality; it is read and written only on the main thread inside the handlers.
     */
    final private Set<MissionInfo> completeTasks = new HashSet<>();
    /**
     * Weak so this object does not keep the activity alive; every reader checks for a null
     * referent.
     */
    private WeakReference<Activity> activityRef;
    private ConfigManager configManager;
    private MissionFilter taskReceiver;
    private Handler handler;
    /**
     * The only message code the handlers act on; other codes fall through to the default handling.
     */
    private static final int MESSAGE_COMPLETEMISSION = 142857;
    /**
     * Every DwellingTimer tick runs on this single named thread, so elapsed time is counted off
     * the main thread and all UI work is posted to the handler. Because the field is final, once
     * exit() shuts it down no later timer can be scheduled.
     */
    private final ScheduledExecutorService timer = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "missionTimer");
        }
    });
    private Dialog dialog;
    private ProgressView progress;
    private TextView textView;
    /**
     * Missions this screen runs; start() walks this list.
     */
    private List<MissionInfo> missionItems;
    /**
     * Missions the filter declined, kept so processIntent can pass them on; null when no filter
     * was given.
     */
    private List<MissionInfo> pendingItems;
    private String activityId;
    /**
     * At most one dwell timer is live, since starting a new one cancels the old one.
     */
    private DwellingTimer taskTimer;
    /**
     * Latest successful result that arrived while the activity was hidden; a newer one overwrites
     * it.
     */
    private CompleteMissionResult pendingResult = null;
    /**
     * When false, pause() leaves the dwell timer counting.
     */
    private boolean stopTimer = false;
    private boolean activityShow = true;

    /**
     * Each early return leaves the object partly set up. For example, with no "tvtask_id" extra
     * the handler exists but missionItems stays null, so start() returns false.
     */
    public void init(Activity activity, MissionFilter receiver) {
        Intent intent = activity.getIntent();
        if (intent == null) return;
        activityId = intent.getStringExtra("tvactivity_id");
        if (TextUtils.isEmpty(activityId)) return;
        // obtain() here is balanced by dispose(true) in dispose().
        configManager = ConfigManager.getInstance(activityId);
        if (configManager != null) {
            configManager.obtain();
        }
        if(configManager == null || !configManager.isInitialized()) return;
        // Bound to the main looper, so completion calls and the dedupe check on completeTasks run
        // on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == MESSAGE_COMPLETEMISSION) {
                    if (msg.obj instanceof MissionInfo) {
                        MissionInfo ti = (MissionInfo) msg.obj;
                        if (completeTasks.contains(ti)) {
                            return;
                        }
                        completeTasks.add(ti);
                        completeMission(ti);
                    }
                }
                super.handleMessage(msg);
            }
        };


        // Comma-separated ids. Java's split drops trailing empty strings, so "a,b," yields ["a",
        // "b"], which matches the trailing comma written by processIntent.
        String tasks = intent.getStringExtra("tvtask_id");

        if (TextUtils.isEmpty(tasks)) return;
        String[] split = tasks.split(",");

        activityRef = new WeakReference<>(activity);
        taskReceiver = receiver;

        ImageView bgView = new ImageView(activity);
        // hashCode is used as the view id so the constraints below can refer to this view.
        bgView.setId(bgView.hashCode());
        ImageLoadV2Helper imageLoadV2Helper = configManager.imageLoadV2Helper;
        // Uses the configured remote background when a style config exists; otherwise it falls
        // back to the bundled drawable.
        if (imageLoadV2Helper != null && configManager.getActivityInfo() != null && configManager.getActivityInfo().activity.styleConfig != null) {
            imageLoadV2Helper.disPlayImage(configManager.getActivityInfo().activity.styleConfig.taskDisplayBg, bgView);
        } else{
            bgView.setImageResource(R.drawable.membership_core_taskprogressbg);
        }
        ConstraintLayout contentView = new ConstraintLayout(activity);


        ConstraintLayout.LayoutParams bgParams = new ConstraintLayout.LayoutParams(Utils.resolve720PxSize(activity, 88F), Utils.resolve720PxSize(activity, 104F));
        bgParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        bgParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // Without a filter, the badge sits flush against the top-right corner of the window.
        if (receiver != null) {
            bgParams.rightMargin = receiver.rightMarginForProgressDisplay();
            bgParams.topMargin = receiver.topMarginForProgressDisplay();
        }
        contentView.addView(bgView, bgParams);

        progress = new ProgressView(activity);
        progress.setId(progress.hashCode());
        progress.setLeftRoundCorner(true);
        progress.setPadding(0, 0, 0, 0);
        progress.setBgColor(Color.TRANSPARENT);
        progress.setProgressColor(0xFFFFD615);
        if (configManager.getActivityInfo() != null && configManager.getActivityInfo().activity.styleConfig != null) {
            // Any parse failure, such as a missing or malformed colour string, is swallowed and
            // keeps the default yellow set above.
            try {
                int taskProgressColor = Color.parseColor(configManager.getActivityInfo().activity.styleConfig.taskProgressColor);
                progress.setProgressColor(taskProgressColor);
            }catch (Throwable e){

            }
        }
        // The bar spans the full width of the background and sits 40 scaled pixels below its top.
        ConstraintLayout.LayoutParams progressParams = new ConstraintLayout.LayoutParams(Utils.resolve720PxSize(activity, 88F), Utils.resolve720PxSize(activity, 16F));
        progressParams.topToTop = bgView.getId();
        progressParams.rightToRight = bgView.getId();
        progressParams.leftToLeft = bgView.getId();
        progressParams.topMargin = Utils.resolve720PxSize(activity, 40F);
        contentView.addView(progress, progressParams);

        textView = new TextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.resolve720PxSize(activity, 14F));
        textView.setIncludeFontPadding(false);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(0xFFFFFFFF);
        ConstraintLayout.LayoutParams textParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The text is centred horizontally on the background, in the gap between the progress bar
        // and the background's bottom edge.
        textParams.topToBottom = progress.getId();
        textParams.rightToRight = bgView.getId();
        textParams.leftToLeft = bgView.getId();
        textParams.topToBottom = progress.getId();
        textParams.bottomToBottom = bgView.getId();
        contentView.addView(textView, textParams);

        // The dialog is full screen but not focusable, so key input stays with the activity. It is
        // not shown here; the first timer tick shows it.
        dialog = new Dialog(activity, R.style.ui3wares_dialogD);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }


        // One entry per id, in id order; if there is no mission manager, the list stays empty and
        // nothing can be accepted.
        pendingItems = new ArrayList<>();
        if (configManager.getMissionManager() != null) {
            for (String task : split) {
                MissionInfo info = configManager.getMissionManager().getMissionById(task);
                pendingItems.add(info);
            }
        }


        // Accepted missions are removed from pending, so the two lists do not overlap. Without a
        // filter, every mission runs here and pendingItems becomes null, which makes processIntent
        // a no-op.
        if (receiver != null) {
            missionItems = receiver.acceptTasks(pendingItems);
            if (missionItems != null) {
                for (MissionInfo task : missionItems) {
                    pendingItems.remove(task);
                }
            }
        } else {
            missionItems = pendingItems;
            pendingItems = null;
        }


    }

    /**
     * Same setup as init, but the ids come from the arguments and no dialog, progress bar or text
     * is built. publishProgress therefore returns early, and the tick's dialog.show() is skipped.
     */
    public void initWithNoUI(Activity activity, String activityId, String tasks, MissionFilter receiver) {
        if (TextUtils.isEmpty(activityId)) return;
        configManager = ConfigManager.getInstance(activityId);
        if (configManager != null) {
            configManager.obtain();
        }
        if(configManager == null || !configManager.isInitialized()) return;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == MESSAGE_COMPLETEMISSION) {
                    if (msg.obj instanceof MissionInfo) {
                        MissionInfo ti = (MissionInfo) msg.obj;
                        if (completeTasks.contains(ti)) {
                            return;
                        }
                        completeTasks.add(ti);
                        completeMission(ti);
                    }
                }
                super.handleMessage(msg);
            }
        };
        if (TextUtils.isEmpty(tasks)) return;
        String[] split = tasks.split(",");

        activityRef = new WeakReference<>(activity);
        taskReceiver = receiver;

        pendingItems = new ArrayList<>();
        if (configManager.getMissionManager() != null) {
            for (String task : split) {
                MissionInfo info = configManager.getMissionManager().getMissionById(task);
                pendingItems.add(info);
            }
        }


        if (receiver != null) {
            missionItems = receiver.acceptTasks(pendingItems);
            if (missionItems != null) {
                for (MissionInfo task : missionItems) {
                    pendingItems.remove(task);
                }
            }
        } else {
            missionItems = pendingItems;
            pendingItems = null;
        }
    }

    /**
     * Returns true if at least one mission started a timed flow. Missions needing login are
     * skipped while logged out. Each timed mission cancels the previous timer, so with two visit
     * missions only the last one keeps ticking.
     */
    public boolean start() {
        boolean started = false;
        if (configManager == null || !configManager.isInitialized()) {
            return started;
        }
        if (missionItems != null && !missionItems.isEmpty()) {
            boolean login = configManager.userManagerHelper.isLogin();
            for (MissionInfo item : missionItems) {
                if (item.forceLogin && !login) {
                    continue;
                }
                started |= doTask(item);
            }
        }
        return started;
    }

    /**
     * A mission whose check result is unavailable shows that result's message and is not started.
     * Only the two visit types start work here; every other type returns false.
     */
    private boolean doTask(@NonNull MissionInfo taskItem) {
        if (configManager == null || !configManager.isInitialized()) {
            return false;
        }
        if (taskItem.checkResult != null && !taskItem.checkResult.available) {
            Activity activity = activityRef.get();
            if (activity != null) {
                UI3Toast toast = UI3Toast.makeToast(activity, taskItem.checkResult.msgInfo, 3000);
                toast.getTextView().setGravity(Gravity.CENTER);
                toast.show();
            }
            return false;
        }
        switch (taskItem.missionType) {
            case "VISIT_ITEM_DETAIL":
            case "VISIT_SHOP":
                startTimedTask(taskItem);
                return true;
            case "FOLLOW_SHOP":
            case "SHOP_CART":
            default:
                return false;
        }
    }

    /**
     * The first tick fires at once and then every 500 ms.
     */
    private void startTimedTask(@NonNull MissionInfo taskItem) {
        if (configManager == null || !configManager.isInitialized()) {
            return;
        }
        if (activityRef == null || activityRef.get() == null) return;

        if (taskTimer != null) {
            taskTimer.cancel();
        }

        if (timer == null || timer.isShutdown()) return;
        // A zero dwell time completes immediately without a timer. This bypasses the handler, so
        // the mission is never added to completeTasks.
        if (taskItem.dwellTime == 0) {
            completeMission(taskItem);
            return;
        }
        taskTimer = new DwellingTimer(taskItem);
        timer.scheduleAtFixedRate(taskTimer, 0, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * Completes a mission on request without a timer, for example a non-visit type. Login is
     * checked here too; a failure that carries a message shows it as a toast.
     */
    public void accomplishMission(MissionInfo missionInfo) {
        if (configManager == null || !configManager.isInitialized()) {
            return;
        }
        boolean login = configManager.userManagerHelper.isLogin();
        if (missionInfo.forceLogin && !login) {
            return;
        }
        if (configManager.getMissionManager() != null) {
            configManager.getMissionManager().completeMission(missionInfo, new Callback<CompleteMissionResult>() {
                @Override
                public void onCallback(boolean success, CompleteMissionResult result, String info) {
                    if (success) {
                        displayTaskResult(missionInfo, result);
                    } else {
                        if (!TextUtils.isEmpty(info)) {
                            WeakReference<Activity> weakReference = activityRef;
                            if (weakReference != null) {
                                Activity act = weakReference.get();
                                if (act != null) {
                                    UI3Toast toast = UI3Toast.makeToast(act, info, 3000);
                                    toast.getTextView().setGravity(Gravity.CENTER);
                                    toast.show();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Only successful results are shown, and missionInfo is not read, which is why resume() can
     * pass null. While the activity is hidden, the result is parked in pendingResult instead of
     * being shown.
     */
    public void displayTaskResult(MissionInfo missionInfo, final CompleteMissionResult result) {
        if (activityRef == null) return;
        Activity activity = activityRef.get();
        if (activity == null) return;
        if (result != null && result.success) {
            if (!activityShow) {
                pendingResult = result;
                return;
            }
            UI3Toast toast = UI3Toast.makeToast(activityRef.get(), result.msgInfo);
            toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
            toast.show(false);
        }
    }

    public void setStopTimer(boolean stopTimer) {
        this.stopTimer = stopTimer;
    }

    /**
     * Marks the activity hidden in every case, but freezes the timer only when stopTimer was set.
     */
    public void pause() {
        if (stopTimer && taskTimer != null) {
            taskTimer.pause = true;
        }
        activityShow = false;
    }

    /**
     * Always unfreezes the timer, then shows any parked result exactly once.
     */
    public void resume() {
        if (taskTimer != null) {
            taskTimer.pause = false;
        }
        activityShow = true;
        if (pendingResult != null) {
            displayTaskResult(null, pendingResult);
            pendingResult = null;
        }
    }

    /**
     * Toggles the decor view's visibility instead of dismissing the dialog, so the window stays
     * attached and the next tick does not need to re-show it.
     */
    public void show(boolean show) {
        if (dialog != null && dialog.getWindow() != null && dialog.getWindow().getDecorView() != null) {
            if (show) {
                dialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
            } else {
                dialog.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Order matters: clearing activityRef first means results still in flight return early in
     * displayTaskResult. shutdownNow stops the tick thread, and dispose() clears configManager, so
     * completion messages handled later stop at completeMission's null check.
     */
    public void exit() {
        pendingResult = null;
        activityRef = null;
        taskReceiver = null;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
        if (timer != null) {
            timer.shutdownNow();
        }
        dispose();
    }

    /**
     * A second call does nothing, because configManager is already null.
     */
    public void dispose() {
        if (configManager != null) {
            configManager.dispose(true);
        }
        configManager = null;
    }

    public List<MissionInfo> getAcceptedTasks() {
        return missionItems;
    }

    public List<MissionInfo> getPendingItems() {
        return pendingItems;
    }

    /**
     * Shared completion path for the handler and for zero-dwell missions; success goes to
     * displayTaskResult, and failure messages are toasted.
     */
    private void completeMission(final MissionInfo ti) {
        if(configManager == null || configManager.getMissionManager() == null) return;
        configManager.getMissionManager().completeMission(ti, new Callback<CompleteMissionResult>() {
            @Override
            public void onCallback(boolean success, CompleteMissionResult result, String info) {
                if (success) {
                    displayTaskResult(ti, result);
                } else {
                    if (!TextUtils.isEmpty(info)) {
                        WeakReference<Activity> weakReference = activityRef;
                        if (weakReference != null) {
                            Activity act = weakReference.get();
                            if (act != null) {
                                UI3Toast toast = UI3Toast.makeToast(act, info, 3000);
                                toast.getTextView().setGravity(Gravity.CENTER);
                                toast.show();
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Worked example: elapsed 3 with timeInSeconds 10 sets the bar to 30 and shows 7 seconds left.
     * The percentage is computed in float and truncated.
     */
    public void publishProgress(MissionInfo taskItem, long elapsed, int timeInSeconds) {
        if (progress == null || textView == null) return;
        progress.setProgress((int) (elapsed * 100F / timeInSeconds));
        textView.setText(String.format(Locale.CHINA, "浏览%d秒\n完成任务", timeInSeconds - elapsed));
    }

    /**
     * Writes the pending ids into the outgoing Intent, so the next screen's init can pick them up.
     * For example, pending missions a and b become "a,b,", with the trailing comma dropped again
     * by split.
     */
    public void processIntent(Intent intent) {
        if (TextUtils.isEmpty(activityId)) return;
        if (intent == null) return;
        if (pendingItems == null || pendingItems.isEmpty()) return;
        List<MissionInfo> all = new ArrayList<>();
        if (pendingItems != null) {
            all.addAll(pendingItems);
        }
        StringBuilder builder = new StringBuilder();
        for (MissionInfo i : all) {
            builder.append(i.missionId).append(",");
        }
        intent.putExtra("tvtask_id", builder.toString());
        intent.putExtra("tvactivity_id", activityId);
    }


    /**
     * Counts dwell time by adding the wall-clock gap between consecutive ticks, so time spent
     * paused is not counted and the total does not depend on exact tick spacing.
     */
    class DwellingTimer extends TimerTask {
        int timeInSeconds;
        long startTime;
        MissionInfo taskItem;
        long elapsed;
        /**
         * Set by pause() and resume(). While true, ticks still move startTime forward, so the
         * paused span is never added later.
         */
        private boolean pause = false;
        volatile boolean cancelled;

        DwellingTimer(@NonNull MissionInfo taskItem) {
            this.timeInSeconds = taskItem.dwellTime;
            this.startTime = System.currentTimeMillis();
            this.taskItem = taskItem;
            this.elapsed = 0;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            long current = System.currentTimeMillis();
            if (!pause) {
                // Example: ticks at 0, 500 and 1000 ms, with pause set before the third tick,
                // leave elapsed at 500.
                elapsed += current - startTime;
            }
            startTime = current;
            // Clamps to the target so the bar never exceeds 100 and the countdown never goes
            // negative. For example, with 5 s a tick at 5200 ms records 5000.
            if (elapsed >= timeInSeconds * 1000) {
                elapsed = timeInSeconds * 1000;
            }
            // Stops further counting; this tick still posts the final update and the completion
            // message.
            if (timeInSeconds * 1000 <= elapsed) {
                cancel();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The overlay is shown lazily on the first tick, so missions that never start
                    // a timer never show it.
                    if (dialog != null && !dialog.isShowing()) {
                        try {
                            dialog.show();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    // Integer seconds, so 2700 ms shows as 2.
                    publishProgress(taskItem, elapsed / 1000L, timeInSeconds);
                    if (timeInSeconds * 1000 <= elapsed) {
                        if (textView != null) {
                            textView.setText("完成");
                        }
                        // Completion goes through a message rather than a direct call so the
                        // handler's completeTasks check runs first.
                        Message message = handler.obtainMessage(MESSAGE_COMPLETEMISSION);
                        message.obj = taskItem;
                        handler.sendMessage(message);
                    }
                }
            });
        }


        /**
         * The executor does not honour TimerTask cancellation, so it keeps calling run(). This
         * flag is what makes every later tick return at once.
         */
        @Override
        public boolean cancel() {
            cancelled = true;
            return super.cancel();
        }
    }

}
