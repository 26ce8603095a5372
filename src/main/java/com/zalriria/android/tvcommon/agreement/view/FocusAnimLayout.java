/*
 * Focus search asks the optional FocusIntercept hook for the next view first, and falls back to
 * the normal RelativeLayout search when no hook is set or it returns null.
 */
package com.zalriria.android.tvcommon.agreement.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class FocusAnimLayout extends RelativeLayout {

	/**
	 * Stays null until setFocusIntercept is called; setting null again restores plain focus
	 * search.
	 */
	private FocusIntercept focusIntercept;

	public void setFocusIntercept(FocusIntercept focusIntercept) {
		this.focusIntercept = focusIntercept;
	}

	public FocusAnimLayout(Context context) {
		super(context);
	}

	public FocusAnimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public View focusSearch(View focused, int direction) {
		View view = null;
		if (focusIntercept != null) {
			view = focusIntercept.onFocusSearch(focused, direction);
		}
		if (view == null) {
			view = super.focusSearch(focused, direction);
		}
		return view;
	}

	public interface FocusIntercept {
		View onFocusSearch(View focused, int direction);
	}
}
