/*
 * A GridView that tracks its own current and previous adapter positions and reports selection
 * changes through FocusItemSelectedListener, passing false for the old item and true for the new
 * one. On touch release it maps raw screen coordinates to a visible child, fires deselect then
 * select, and then calls the stored click listener. setSelection and getSelectedView both rely on
 * mCurrentPosition rather than the base selection, so getSelectedView returns null when that
 * position is scrolled out of view.
 */
package com.de.aligame.core.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

public class KeyGridView extends GridView implements GestureDetector.OnGestureListener {
	public interface FocusItemSelectedListener {
		/**
         * Callback method to be invoked when an item in this GridView has
         * been selected.
         */
		void onItemSelected(View view, int position, boolean isSelected,
				ViewGroup parent);
	}

	private static final String TAG = "FocusedKeyGridView";
	/**
	 * -1 means nothing selected yet; mLastPosition holds the value from before the latest change.
	 */
	protected int mCurrentPosition = -1;
	protected int mLastPosition = -1;
	/**
	 * Kept here because onTouchEvent calls it directly, with id 0.
	 */
	protected AdapterView.OnItemClickListener mOnItemClickListener = null;
	protected FocusItemSelectedListener mOnItemSelectedListener = null;

	public KeyGridView(Context contxt) {
		super(contxt);
	}

	public KeyGridView(Context contxt, AttributeSet attrs) {
		super(contxt, attrs);
	}

	public KeyGridView(Context contxt, AttributeSet attrs, int defStyle) {
		super(contxt, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return super.onGenericMotionEvent(event);
	}
  
	/**
	 * Returns an index among the current children, not an adapter position, and -1 when no child
	 * contains the point. Raw coordinates match global visible rects because both are screen
	 * based.
	 */
	private int getPosition(float x, float y) {
		int position = -1;
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = this.getChildAt(i);
			Rect r = new Rect();
			view.getGlobalVisibleRect(r);
			boolean is = r.contains((int) x, (int) y);
			if (is == true) {
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true only for ACTION_DOWN, so the view keeps receiving the gesture until
		// release; super.onTouchEvent is never called.
		boolean consumed = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "================onTouchEvent DOWN==========" + event.getRawX() + ","
					+ event.getRawY());
			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "================onTouchEvent UP=========");
			int childIndex = getPosition(event.getRawX(), event.getRawY());
			if (childIndex < 0) {
				consumed = false;
				break;
			}
			// Child index plus the first visible position gives the adapter position; for example,
			// child 2 with first visible 12 is position 14.
			int mPosition = childIndex + getFirstVisiblePosition();
			View selectedView = getChildAt(childIndex);
			// Read before mCurrentPosition changes, so it is the previously selected child, or
			// null if it is off screen.
			View lastSelectView = getSelectedView();
			Log.d(TAG, "================onTouchEvent====selectedView=" + selectedView
					+ ",position=" + mPosition);
			performItemSelect(lastSelectView, mCurrentPosition, false);
			performItemSelect(selectedView, mPosition, true);
			mLastPosition = mCurrentPosition;
			mCurrentPosition = mPosition;
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(this, selectedView,mPosition, 0);
			}
			Log.d(TAG, "================onTouchEvent=======MotionEvent.ACTION_UP=========");
			consumed = false;
			break;
		default:
			consumed = false;
			break;
		}
		return consumed;
	}

	/**
	 * The gesture callbacks do nothing and return false.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);

		// 在更新当前位置之前先取得之前选中的view
		View lastSelectedView = getSelectedView();

		mLastPosition = mCurrentPosition;
		mCurrentPosition = position;

		// 简单通过当前view的有无判断已经显示出来
		// 否则如果先调用setselection才进行显示，那么不会触发onselected
		View selectedView = getSelectedView();
		// Listeners fire only when the new view is on screen and the position changed, so setting
		// the same position twice reports nothing.
		if ((selectedView != null) && (mCurrentPosition != mLastPosition)) {
			performItemSelect(lastSelectedView, mLastPosition, false);
			performItemSelect(getSelectedView(), mCurrentPosition, true);
		}
	}

	@Override
	public View getSelectedView() {
		View selectedView = null;
		if (getChildCount() > 0) {
			// Uses the tracked mCurrentPosition, not the base class selection; for example, first
			// visible 10, last visible 19 and current 14 give child index 4.
			int selectedViewPosition = mCurrentPosition;
			// 当前选中Item不在可见范围内
			if ((selectedViewPosition < getFirstVisiblePosition())
					|| (selectedViewPosition > getLastVisiblePosition())) {
				Log.w(TAG, "getSelectedView mCurrentPosition = "
						+ mCurrentPosition
						+ ", getFirstVisiblePosition() = "
						+ getFirstVisiblePosition()
						+ ", getLastVisiblePosition() = "
						+ getLastVisiblePosition());
			} else {
				int index = selectedViewPosition - getFirstVisiblePosition();
				selectedView = getChildAt(index);
			}
		}
		return selectedView;
	}

	private void performItemSelect(View v, int position, boolean toSet) {
		if (mOnItemSelectedListener != null) {
			mOnItemSelectedListener.onItemSelected(v, position, toSet, this);
		}
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
		// Also passed to the base class, so its own click handling uses the same listener.
		super.setOnItemClickListener(listener);
	}

	/**
	 * Separate from the base class selection listener; onItemSelected receives the old view with
	 * false and the new view with true.
	 */
	public void setOnItemSelectedListener(FocusItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}
}
