package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A full-window overlay with a centred spinner. showOn puts it over a window's content and takes
 * the clicks and focus that would reach the page below; dismiss takes it away.
 */
public class LoadingView extends FrameLayout {

	private final ProgressBar progressBar;

	public LoadingView(Context context) {
		super(context);
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setClickable(true);
		setFocusable(true);
	}

	public static LoadingView showOn(Window window) {
		LoadingView loadingView = new LoadingView(window.getContext());
		((ViewGroup) window.getDecorView()).addView(loadingView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		loadingView.requestFocus();
		return loadingView;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void dismiss() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
