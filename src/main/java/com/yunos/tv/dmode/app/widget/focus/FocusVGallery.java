/*
 * Adds listener reports and scrolling to the focus list. Each change of the selected row tells the
 * item-selected listener about the old and new rows, then scrolls by the least amount that shows
 * the new row. Around that jump, the scroll listener hears fling, the visible range, then idle.
 * Layout scrolls again so the selection stays visible once rows have positions.
 */
package com.yunos.tv.dmode.app.widget.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yunos.tv.dmode.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.dmode.app.widget.focus.listener.OnScrollListener;

/**
 * A vertical gallery: the focus list scrolled so that the selected row stays in view. A move of
 * the selection tells the item-selected listener (old row off, new row on) and, when the rows
 * shift, the scroll listener (a fling, then idle).
 */
public class FocusVGallery extends FocusListView {

	protected static final String TAG = "FocusVGallery";

	/** The focus frame's and the scaling's animation settings. */
	public static class FocusParams {
		private int mFocusFrameRate;

		public void setFocusFrameRate(int rate) {
			mFocusFrameRate = rate;
		}

		public int getFocusFrameRate() {
			return mFocusFrameRate;
		}
	}

	public static class ScaleParams {
		private int mScaleFrameRate;

		public void setScaleFrameRate(int rate) {
			mScaleFrameRate = rate;
		}

		public int getScaleFrameRate() {
			return mScaleFrameRate;
		}
	}

	public static class GalleryParams {
		private final FocusParams mFocusParams = new FocusParams();
		private final ScaleParams mScaleParams = new ScaleParams();

		public FocusParams getFocusParams() {
			return mFocusParams;
		}

		public ScaleParams getScaleParams() {
			return mScaleParams;
		}
	}

	private final GalleryParams mParams = new GalleryParams();
	/**
	 * This listener is separate from AdapterView's OnItemSelectedListener, which the superclass's
	 * setSelection still calls first.
	 */
	private ItemSelectedListener mItemSelectedListener;
	private OnScrollListener mOnScrollListener;
	private boolean mFocusBackground;
	private int mFlingScrollFrameCount;
	private float mFlingScrollMaxStep;

	public FocusVGallery(Context context) {
		this(context, null);
	}

	public FocusVGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusVGallery(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public GalleryParams getParams() {
		return mParams;
	}

	public void setOnItemSelectedListener(ItemSelectedListener l) {
		mItemSelectedListener = l;
	}

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setFocusBackground(boolean back) {
		mFocusBackground = back;
	}

	public boolean isFocusBackground() {
		return mFocusBackground;
	}

	public void setFlingScrollFrameCount(int count) {
		mFlingScrollFrameCount = count;
	}

	public void setFlingScrollMaxStep(float step) {
		mFlingScrollMaxStep = step;
	}

	@Override
	public int getSelectedItemPosition() {
		return mSelected;
	}

	@Override
	public void setSelection(int position) {
		// The old index is read before super can change it. A position that super ignores leaves
		// mSelected equal to it, so the method returns early.
		int old = mSelected;
		super.setSelection(position);
		if (mSelected == old) {
			return;
		}
		if (mItemSelectedListener != null) {
			// The range check skips the lost-row report when old names no current child.
			if (old >= 0 && old < getChildCount()) {
				mItemSelectedListener.onItemSelected(getChildAt(old), old, false, this);
			}
			mItemSelectedListener.onItemSelected(getSelectedView(), mSelected, true, this);
		}
		scrollToSelected();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Before the first layout the height is zero and scrollToSelected does nothing, so
		// scrolling here brings the selection into view once rows are placed.
		scrollToSelected();
	}

	/** Scrolls the least that brings the selected row into view. */
	private void scrollToSelected() {
		View v = getSelectedView();
		// With no selection, or before the list has a height, there is nothing to scroll to.
		if (v == null || getHeight() == 0) {
			return;
		}
		int y = getScrollY();
		int bottom = getHeight() - getPaddingBottom();
		int to = y;
		// Example: padding 10, height 500, scrollY 0, and a row at 480..560. Its bottom of 560
		// passes the limit of 490, so the list scrolls to 70. A row above the window instead lines
		// its top up with the top padding.
		if (v.getTop() - y < getPaddingTop()) {
			to = v.getTop() - getPaddingTop();
		} else if (v.getBottom() - y > bottom) {
			to = v.getBottom() - bottom;
		}
		if (to != y) {
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_FLING);
			}
			scrollTo(0, to);
			if (mOnScrollListener != null) {
				int first = getFirstVisiblePosition();
				// The visible count includes both ends: rows 2 to 5 give 4.
				mOnScrollListener.onScroll(this, first, getLastVisiblePosition() - first + 1, getChildCount());
				mOnScrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
			}
		}
	}

	@Override
	public int getFirstVisiblePosition() {
		// Returns the first row whose bottom lies below the scroll offset, meaning it is at least
		// partly visible, or 0 if there is none.
		int y = getScrollY();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getBottom() > y) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getLastVisiblePosition() {
		// Scans from the end for the last row whose top lies above the window's bottom edge.
		int y = getScrollY() + getHeight();
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i).getTop() < y) {
				return i;
			}
		}
		return getChildCount() - 1;
	}
}
