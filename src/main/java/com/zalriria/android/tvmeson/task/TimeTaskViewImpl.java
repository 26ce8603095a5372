/*
 * Countdown widget that serves as both the view and the TaskCallback of a timed cell. It draws a
 * background image, a progress bar and a label in its top-right corner, and updates them from the
 * manager's posted ticks. The caller sets the total seconds and the background bitmap.
 * onTimeProcess fills the bar and shows the remaining seconds, and onComplete changes the label
 * and lets the manager drop the cell. The other callbacks do nothing.
 */
package com.zalriria.android.tvmeson.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

public class TimeTaskViewImpl extends TimeTaskView implements TaskCallback {

    private LevelProgress progress;
    private TextView textView;
    private ConstraintLayout container;
    private int totalTimeInSeconds;
    private String activityCode;

    private ImageView taskProgressBg;


    public TimeTaskViewImpl(@NonNull Context context) {
        super(context);
    }

    public TimeTaskViewImpl(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTaskViewImpl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        setFocusable(false);
        taskProgressBg = new ImageView(this.getContext());
        // Constraint links need view ids, so each child uses its hash code as its id.
        taskProgressBg.setId(taskProgressBg.hashCode());

        container = new ConstraintLayout(this.getContext());
        // The background is 88 by 104 dp, pinned to the container's top-right edge, 88 dp from the
        // top.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewsUtil.dp2px(88),ViewsUtil.dp2px(104));
        layoutParams.rightToRight =0;
        layoutParams.topToTop = 0;
        layoutParams.rightMargin = 0;
        layoutParams.topMargin = ViewsUtil.dp2px(88);
        container.addView(taskProgressBg,layoutParams);

        progress = new LevelProgress(this.getContext());
        progress.setId(progress.hashCode());
        progress.setLeftRoundCorner(true);
        progress.setPadding(0,0,0,0);
        progress.setBgColor(Color.TRANSPARENT);
        progress.setProgressColor(0xffffd615);

        // The bar is 88 dp wide and 16 dp high, aligned to the background's sides and placed 40 dp
        // below its top.
        layoutParams = new ConstraintLayout.LayoutParams(ViewsUtil.dp2px(88),ViewsUtil.dp2px(16));
        layoutParams.topToTop = taskProgressBg.getId();
        layoutParams.rightToRight = taskProgressBg.getId();
        layoutParams.leftToLeft = taskProgressBg.getId();
        layoutParams.topMargin = ViewsUtil.dp2px(40);
        container.addView(progress, layoutParams);


        textView = new TextView(this.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewsUtil.dp2px(14));
        textView.setIncludeFontPadding(false);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // The label sits under the bar, centred between the background's sides and held above its
        // bottom.
        layoutParams.topToBottom = progress.getId();
        layoutParams.rightToRight = taskProgressBg.getId();
        layoutParams.leftToLeft = taskProgressBg.getId();
        layoutParams.topToBottom = progress.getId();
        layoutParams.bottomToBottom = taskProgressBg.getId();

        container.addView(textView,layoutParams);


        addView(container);
    }

    /**
     * Should equal the cell's timeDuration and be set before ticks arrive, since onTimeProcess
     * divides by it.
     */
    public void setTotalTimeInSeconds(int totalTimeInSeconds) {
        this.totalTimeInSeconds = totalTimeInSeconds;
    }

    public void setProcessBitmap(Bitmap bitmap) {
        if(taskProgressBg != null){

            // A null bitmap falls back to the bundled background drawable.
            if(bitmap != null) {
                taskProgressBg.setImageBitmap(bitmap);
            }else{
                taskProgressBg.setImageResource(R.drawable.tvmeson_core_taskprogressbg);
            }
        }
    }

    public void setTaskloadingColor(int color){
        progress.setProgressColor(color);
    }



    @Override
    public void onTimeProcess(Context context, long duration) {
        // Percent of elapsed time: duration 15 of 30 seconds gives 15 * 100 / 30 = 50. With the
        // total still 0 and a positive duration, the float division gives infinity, and the cast
        // yields Integer.MAX_VALUE.
        progress.setProgress((int) ((((float)duration) * 100) / this.totalTimeInSeconds));
        // Shows the seconds left, so a total of 30 with duration 15 displays 15.
        textView.setText( String.format("浏览%d秒\n完成任务",(totalTimeInSeconds-duration)));
    }

    @Override
    public boolean onComplete(Context context, Bundle dataBundle) {
        textView.setText("完成");
        // Returning true lets doCompleteTask remove the cell; the manager's timer path does not
        // use the result.
        return true;
    }

    @Override
    public void onCancel(Context context) {

    }

    @Override
    public void onStart(Context context, Bundle dataBundle) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }
}
