/*
 * Shows a countdown badge for a timed browsing task. initView builds three views inside one
 * ConstraintLayout that it adds to this view: a background image, a yellow progress bar laid over
 * the image, and a bold white label under the bar. As a TaskCallback, onTimeProcess receives
 * elapsed seconds and turns them into a percentage of totalTimeInSeconds for the bar and a
 * remaining-seconds count for the label. onComplete swaps the label for a completion message. The
 * setters rely on views that initView creates.
 */
package com.zalriria.android.tvtask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvmeson.task.LevelProgress;
import com.zalriria.android.tvmeson.task.TaskCallback;
import com.zalriria.android.tvmeson.task.TimeTaskView;

public class TimeTaskViewImpl extends TimeTaskView implements TaskCallback{

	/**
	 * Full task length in seconds; onTimeProcess divides elapsed seconds by it and subtracts
	 * elapsed seconds from it.
	 */
	private int totalTimeInSeconds;
	private ConstraintLayout container;
	private ImageView taskProgressBg;
	private LevelProgress progress;
	private TextView textView;
	private String activityCode;

	public TimeTaskViewImpl(Context context) {
		super(context);
	}

	public TimeTaskViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeTaskViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initView() {
		setFocusable(false);
		//实现进度条效果
		taskProgressBg = new ImageView(getContext());
		// Child views take their hash codes as ids so that the sibling constraints below can refer
		// to them by id.
		taskProgressBg.setId(taskProgressBg.hashCode());
		container = new ConstraintLayout(getContext());
		// The background is 88 by 104 in sizes passed through Utils.resolve720PxSize, pinned to
		// the container's top-right corner with a top margin of 88.
		ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(Utils.resolve720PxSize(getContext(),88), Utils.resolve720PxSize(getContext(),104));
		layoutParams.rightToRight=ConstraintLayout.LayoutParams.PARENT_ID;
		layoutParams.topToTop=ConstraintLayout.LayoutParams.PARENT_ID;
		layoutParams.rightMargin=Utils.resolve720PxSize(getContext(),0);
		layoutParams.topMargin=Utils.resolve720PxSize(getContext(),88);
		container.addView(taskProgressBg,layoutParams);


		progress = new LevelProgress(getContext());
		progress.setId(progress.hashCode());
		progress.setLeftRoundCorner(true);
		progress.setPadding(0, 0, 0, 0);
		progress.setBgColor(Color.TRANSPARENT);
		progress.setProgressColor(0xffffd615);
		// The bar spans the background's full 88 width, is 16 tall and sits 40 below the
		// background's top edge.
		ConstraintLayout.LayoutParams layoutParams2=new ConstraintLayout.LayoutParams(Utils.resolve720PxSize(getContext(),88),Utils.resolve720PxSize(getContext(),16));
		layoutParams2.topToTop=taskProgressBg.getId();
		layoutParams2.rightToRight=taskProgressBg.getId();
		layoutParams2.leftToLeft=taskProgressBg.getId();
		layoutParams2.topMargin=Utils.resolve720PxSize(getContext(),40);
		container.addView(progress,layoutParams2);

		textView=new TextView(getContext());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.resolve720PxSize(getContext(),14));
		textView.setIncludeFontPadding(false);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setTextColor(0xffffffff);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		// The label sits between the bottom of the bar and the bottom of the background, centred
		// horizontally on the background.
		ConstraintLayout.LayoutParams layoutParams3=new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams3.topToBottom=progress.getId();
		layoutParams3.rightToRight=taskProgressBg.getId();
		layoutParams3.leftToLeft=taskProgressBg.getId();
		layoutParams3.topToBottom=progress.getId();
		layoutParams3.bottomToBottom=taskProgressBg.getId();
		container.addView(textView,layoutParams3);

		addView(container);
	}

	public void setTotalTimeInSeconds(int totalTimeInSeconds) {
		this.totalTimeInSeconds = totalTimeInSeconds;
	}

	/**
	 * A null bitmap falls back to the bundled tvtask_core_taskprogressbg drawable, and the call
	 * does nothing until initView has created the image view.
	 */
	public void setProcessBitmap(Bitmap bitmap) {
		if (taskProgressBg != null) {
			if (bitmap != null) {
				taskProgressBg.setImageBitmap(bitmap);
			} else {
				taskProgressBg.setImageResource(R.drawable.tvtask_core_taskprogressbg);
			}
		}
	}


	/**
	 * Uses the progress bar that initView creates.
	 */
	public void setTaskloadingColor(int color) {
		progress.setProgressColor(color);
	}

	@Override
	public void onPause(Context applicationContext) {
	}

	@Override
	public void onResume(Context applicationContext) {
	}

	@Override
	public void onStart(Context context, Bundle bundle) {


	}

	@Override
	public void onTimeProcess(Context context, long seconds) {
        // Example: with totalTimeInSeconds 60 and seconds 15, the bar gets 15 * 100 / 60 = 25 and
        // the label shows 45. The float multiply keeps the fraction until the int cast truncates
        // it.
        progress.setProgress((int) (seconds * 100f / totalTimeInSeconds));
        textView.setText(String.format("浏览%d秒\n完成任务", totalTimeInSeconds - seconds));
	}

	@Override
	public void onCancel(Context context) {

	}

	@Override
	public boolean onComplete(Context applicationContext, Bundle bundle) {
		// Replaces the countdown text with a completion label and reports true to the caller.
		textView.setText("完成");
		return true;
	}
}
