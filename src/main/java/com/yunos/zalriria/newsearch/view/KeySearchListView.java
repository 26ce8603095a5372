/*
 * Keeps D-pad focus returning to the same item when focus leaves this list and comes back.
 * requestChildFocus records the focused view and its adapter position on every focus change inside
 * the list. While the list does not hold focus, addFocusables reads that position and offers only
 * the matching item as the candidate. Item animations are cut to zero duration so updates show at
 * once.
 */
package com.yunos.zalriria.newsearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;

public class KeySearchListView extends RecyclerView {

	private static final String TAG = "KeySearchListView";
	private View mLastFocusView = null;
	private int mLastFocusPosition = 0;

	public KeySearchListView(Context context) {
		super(context);
		closeDefaultAnimator();
		setFocusable(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public KeySearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
		closeDefaultAnimator();
	}

	public KeySearchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(false);
		closeDefaultAnimator();
	}

	/**
	 * Relies on the default item animator, a SimpleItemAnimator, still being installed, since it
	 * runs from the constructors.
	 */
	public void closeDefaultAnimator(){
		this.getItemAnimator().setAddDuration(0);
		this.getItemAnimator().setChangeDuration(0);
		this.getItemAnimator().setMoveDuration(0);
		this.getItemAnimator().setRemoveDuration(0);
		((SimpleItemAnimator) this.getItemAnimator()).setSupportsChangeAnimations(false);
	}

	@Override
	public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
		if(hasFocus() || mLastFocusView == null){
			super.addFocusables(views, direction, focusableMode);
		}else{
			// Entering the list restores focus to the last focused item
			View view = getLayoutManager().findViewByPosition(mLastFocusPosition);
			// Null when the remembered position is not laid out, for example scrolled away or
			// NO_POSITION from a pending update; then the normal search runs.
			if(view != null){
				views.add(view);
			}else{
				super.addFocusables(views, direction, focusableMode);
			}
		}
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		if(child != null){
			mLastFocusView = focused;
			mLastFocusPosition = getChildViewHolder(child).getAdapterPosition();
		}
		super.requestChildFocus(child, focused);

	}
}
