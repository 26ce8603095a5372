/*
 * A compound view that shows a timed browsing task as an image, a progress bar and a message.
 * startTimedTask schedules a DqbTimer on a single-thread scheduler every 500 ms. Each tick posts
 * work to the main looper, which adds up elapsed time unless paused and updates the bar and the
 * remaining-seconds text. When the target is reached, that work shows the completion text, calls
 * CompleteMissionListener, marks the goods item finished and cancels itself. The listener is
 * captured when the task is created, so setCompleteMissionListener must be called before
 * startTimedTask. exit cancels the task and shuts the scheduler down, after which startTimedTask
 * returns without scheduling anything.
 */
package com.zalriria.android.tvpromotion.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvpromotion.data.DqbGoodsItem;
import com.zalriria.android.tvpromotion.data.DqbProfile;

import java.lang.ref.WeakReference;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rca.rc.zalriria.R;

public class TaskView extends ConstraintLayout {

    /**
     * Weak reference to the constructor's context. startTimedTask does nothing while it is null or
     * cleared, and exit sets it to null.
     */
    private WeakReference<Context> activityRef;
    private Handler handler;
    /**
     * The task currently running. Each successful startTimedTask replaces it after cancelling the
     * previous one.
     */
    DqbTimer task;
    private ScheduledExecutorService timer;

    private ImageView ivTask;
    private LevelProgress levelProgress;
    private TextView tvMsg;

    private CompleteMissionListener completeMissionListener;

    String itemId;

    private DqbGoodsItem goodsItem;

    public TaskView(Context context) {
        super(context);
        init(context);
    }

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Called from every constructor. The scheduler is only created if none exists yet.
     */
    public void init(Context context) {
        this.activityRef = new WeakReference<Context>(context);
        if (this.timer == null) {
            this.timer = new ScheduledThreadPoolExecutor(1);
        }
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tvpromotion_dqb_taobao_task, this);

        ivTask = findViewById(R.id.iv_task);
        levelProgress = findViewById(R.id.level_progress);
        levelProgress.setLeftRoundCorner(true);
        levelProgress.setBgColor(Color.TRANSPARENT);
        // Default bar color; setTaskViewStyle can override it.
        levelProgress.setProgressColor(Color.parseColor("#ffd615"));
        tvMsg = findViewById(R.id.tv_msg);

        // Bound to the main looper so that ticks coming from the scheduler thread touch the views
        // on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public void publishProgress(long progress, int maxProgress) {
        // The bar shows progress as a percentage of maxProgress and the text shows what remains.
        // Example: progress 3 with maxProgress 15 gives 20% and 浏览12秒.
        levelProgress.setProgress((int) (progress * 100.0f / maxProgress));
        tvMsg.setText(String.format("浏览%d秒", maxProgress - progress));
    }

    public void startTimedTask(final DqbGoodsItem goodsItem, final int timeInSecond) {
        if (goodsItem == null) {
            return;
        }
        // The goods item and itemId are stored before the remaining guard checks, so they change
        // even when no task is started.
        this.goodsItem = goodsItem;
        this.itemId = goodsItem.getItemId();
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (task != null) {
            // Cancelling the old task first stops its already posted ticks from updating the
            // shared views.
            task.cancel();
        }
        if (timer == null || timer.isShutdown()) {
            return;
        }
        // A non-positive time schedules nothing, but any previous task has already been cancelled
        // at this point.
        if (timeInSecond <= 0) {
            return;
        }
        task = new DqbTimer(timeInSecond, handler, completeMissionListener, levelProgress, tvMsg, this.goodsItem);
        // 每500毫秒刷新一次进度
        timer.scheduleAtFixedRate(task, 0, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * Keeps its own references to the views, the handler, the listener and the goods item as they
     * were at construction time.
     */
    class DqbTimer extends TimerTask {
        boolean cancelled;

        Handler handler;
        long startTime;
        long elapsed;
        int timeInSeconds;
        LevelProgress levelProgress;
        TextView tvMsg;
        DqbGoodsItem goodsItem;

        CompleteMissionListener completeMissionListener;
        /**
         * While true, each tick moves startTime forward without adding to elapsed, so paused time
         * is not counted.
         */
        private boolean pause = false;

        DqbTimer(int timeInSeconds, Handler handler, CompleteMissionListener completeMissionListener, LevelProgress levelProgress, TextView tvMsg, DqbGoodsItem goodsItem) {
            this.timeInSeconds = timeInSeconds;
            // Wall-clock reference point. Each tick adds now minus startTime to elapsed and then
            // resets startTime to now.
            this.startTime = System.currentTimeMillis();
            this.elapsed = 0;
            this.handler = handler;
            this.completeMissionListener = completeMissionListener;
            this.levelProgress = levelProgress;
            this.tvMsg = tvMsg;
            this.goodsItem = goodsItem;
        }

        @Override
        public void run() {

            // Checked on the scheduler thread and checked again on the main thread, because cancel
            // can happen between the post and its execution.
            if (cancelled) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        return;
                    }
                    long now = System.currentTimeMillis();
                    if (!pause) {
                        elapsed += now - startTime;
                        startTime = now;
                    } else {
                        startTime = now;
                    }
                    // Clamps elapsed to the target so the bar never goes past it.
                    if (elapsed >= timeInSeconds * 1000) {
                        elapsed = timeInSeconds * 1000;
                    }

                    // Whole elapsed seconds, truncated. Example: timeInSeconds 15 and elapsed 7400
                    // ms give 7, so the bar shows 46% and the text shows 浏览8秒.
                    long remainTime = elapsed / 1000;
                    if (levelProgress != null && tvMsg != null) {
                        levelProgress.setProgress((int) (remainTime * 100.0f / timeInSeconds));
                        tvMsg.setText(String.format("浏览%d秒", timeInSeconds - remainTime));
                        if (timeInSeconds * 1000 <= elapsed) {
                            tvMsg.setText("任务完成");
                            if (completeMissionListener != null) {
                                completeMissionListener.completeMission();
                            }
                            levelProgress.setProgress(100);
                            if (goodsItem != null) {
                                goodsItem.setFinishTask(true);
                            }
                            // Sets the cancelled flag, so every later tick and every pending post
                            // returns at once.
                            cancel();
                        }
                    }
                }
            });
        }

        @Override
        public boolean cancel() {
            // Sets the flag that both run paths check and zeroes the target.
            cancelled = true;
            timeInSeconds = 0;
            return super.cancel();
        }


    }

    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * 销毁
     */
    public void exit() {
        // Clearing the context reference makes every later startTimedTask return early. init,
        // which would set it again, only runs from the constructors.
        activityRef = null;
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (this.timer != null) {
            // shutdownNow stops the repeating schedule, and the null value makes later calls skip
            // the scheduler.
            this.timer.shutdownNow();
            this.timer = null;
        }
    }

    public void setCompleteMissionListener(CompleteMissionListener listener) {
        this.completeMissionListener = listener;
    }

    public interface CompleteMissionListener {
        void completeMission();
    }

    public void setTaskViewStyle(DqbProfile dqbProfile) {
        // Each style part is applied only when it is non-empty. An unparsable color is logged and
        // the current color is kept.
        if (!TextUtils.isEmpty(dqbProfile.getRetentiontime_bg_v2())) {
            MImageLoader.getInstance().displayImage(getContext(), dqbProfile.getRetentiontime_bg_v2(), ivTask);
        }
        if (!TextUtils.isEmpty(dqbProfile.getRetentiontime_prg_color())) {
            try {
                levelProgress.setProgressColor(Color.parseColor(dqbProfile.getRetentiontime_prg_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the finished state directly, without needing a running task.
     */
    public void showFinish() {
        tvMsg.setText("任务完成");
        levelProgress.setProgress(100);
    }
}
