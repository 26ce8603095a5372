/*
 * A RecyclerView for remote-control navigation that keeps a chosen row near the vertical centre
 * with its own Scroller animation. smoothToCenter records the target as currentPos, updates the
 * arrow callbacks, and starts the Scroller from the target's edge toward the centred edge.
 * computeScroll then turns each Scroller step into a scrollBy of the change since the last step,
 * tracked in mLastY. dispatchKeyEvent uses currentPos and itemsCount to stop up and down presses
 * at the ends, swallows left, and forwards right and centre presses to the OnItemListener.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.Scroller;

public class SmoothScrollListView extends RecyclerView {

	private static final String TAG = SmoothScrollListView.class.getSimpleName();

	/**
	 * Stays -1 until setAdapter or setItemCount; while it is -1 the bottom check in
	 * dispatchKeyEvent matches no non-negative position.
	 */
	private int itemsCount = -1;

	/**
	 * Milliseconds for each centring animation in smoothToCenter; setScrollDuration changes it.
	 */
	private int scrollDuration = 600;

	/**
	 * Scroller Y reached at the previous computeScroll step; the next step scrolls by the change
	 * from it.
	 */
	private int mLastY = 0;

	private Scroller mScroller;

	private float mPxPerMillsec = 0;

	/**
	 * Set only by smoothToCenter and not clamped there, unlike mTargetPos.
	 */
	private int currentPos;

	private boolean isScrollTop;

	private int mTargetPos;

	private int itemHeight;

	private ListAdapter adapter;
	private OnItemListener onItemListeners;

	private OnArrowListener mOnArrowListener;


	public interface OnArrowListener {
		void showUpArrow();

		void hideUpArrow();

		void showDownArrow();

		void hideDownArrow();

	}


	public SmoothScrollListView(Context context) {
		super(context);
		mScroller = new Scroller(context, new DecelerateInterpolator());
	}

	public SmoothScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every constructor creates the Scroller. computeScroll skips scrolling while it
		// is null.
		mScroller = new Scroller(context, new DecelerateInterpolator());
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public SmoothScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mScroller = new Scroller(context, new DecelerateInterpolator());
	}

	@Override protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
	}

	@Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (adapter != null && getChildCount() > 0) {
			// Height of the first laid-out child, recorded only once setAdapter has been called.
			itemHeight = getChildAt(0).getHeight();
		}
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		// The adapter must be non-null. This overload stores the ListAdapter only for its count
		// and does not call RecyclerView's own setAdapter.
		this.itemsCount = adapter.getCount();
	}

	public void setItemCount(int count) {
		this.itemsCount = count;
	}

	public void setmOnArrowListener(OnArrowListener mOnArrowListener) {
		this.mOnArrowListener = mOnArrowListener;
	}

	@Override
	public void computeScroll() {
		if (mScroller != null && mScroller.computeScrollOffset()) {
			// Scrolls by last minus current: a Scroller moving from Y 400 to 250 adds up to +150,
			// lifting the content 150 px.
			scrollBy(0, mLastY - mScroller.getCurrY());
			mLastY = mScroller.getCurrY();
			// Schedules another frame so computeScroll keeps running until the Scroller finishes.
			postInvalidate();
		}
		super.computeScroll();
	}

	public interface OnItemListener {
		void setOnItemClicked(int position);

		void setOnItemChange();
	}

	public void setOnItemListener(OnItemListener onItemListener) {
		this.onItemListeners = onItemListener;
	}

	private void autoAdjustScroll(int startPosition, int end) {
		int duration = 0;
		if (mPxPerMillsec != 0) {
			// Distance divided by speed, e.g. 300 px at 0.5 px/ms gives 600 ms; with a speed of 0
			// or a result of 0 the Scroller's default duration is used.
			duration = (int) (Math.abs(end - startPosition) / mPxPerMillsec);
		}
		mLastY = startPosition;
		if (duration > 0) {
			mScroller.startScroll(startPosition, 0, end - startPosition, 0, duration);
		} else {
			mScroller.startScroll(startPosition, 0, end - startPosition, 0);
		}
		postInvalidate();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only presses are filtered; key releases go straight to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_UP:
					// On the first row an up press is consumed, so focus cannot move above the
					// list.
					if (currentPos == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
						return true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (currentPos == itemsCount - 1 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
						return true;
					}
					break;
				// Left is always consumed; right is consumed after notifying the listener.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					return true;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (onItemListeners != null) {
						onItemListeners.setOnItemChange();
					}
					return true;
				case KeyEvent.KEYCODE_DPAD_CENTER:
					if (onItemListeners != null) {
						// Centre passes currentPos to the listener and then still reaches super.
						onItemListeners.setOnItemClicked(currentPos);
					}
					break;

			}

		}
		return super.dispatchKeyEvent(event);
	}


	public void smoothToCenter(int target) {
		currentPos = target;
		int parentHeight = getHeight();
		int childCount = getChildCount();
		// Positions come from the layout manager, which must be a LinearLayoutManager for these
		// casts.
		int firstPos = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
		int lastPos = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
		int totalItemCount = ((LinearLayoutManager) getLayoutManager()).getItemCount();
		arrowShoworHideAction(target, totalItemCount);
		// Clamped to the item range, e.g. 7 with 5 items gives 4, while currentPos keeps 7.
		mTargetPos = Math.max(0, Math.min(totalItemCount - 1, target));
		// The child index is offset by the first visible position; getChildAt returns null outside
		// the laid-out children, and then no scroll starts.
		View targetView = getChildAt(mTargetPos - firstPos);
		if (targetView != null) {

			View topView = getChildAt(0);
			View bottomView = getChildAt(childCount - 1);
			int viewTop = targetView.getTop();
			int viewBottom = targetView.getBottom();
			int h = targetView.getHeight();
			// Centred slot for the target: with height 600 and a row of 100, destTop is 250 and
			// destBottom 350.
			int destTop = parentHeight / 2 - h / 2;
			int destBottom = parentHeight / 2 + h / 2;
			// A row below the slot scrolls from its top to destTop, e.g. 400 to 250; a row above
			// it scrolls from its bottom to destBottom; a row already in the slot does not move.
			if (viewTop > destTop) {
				mLastY = viewTop;
				mScroller.startScroll(0, viewTop, 0, destTop - viewTop, scrollDuration);
				postInvalidate();
			} else if (viewBottom < destBottom) {

				mLastY = viewBottom;
				mScroller.startScroll(0, viewBottom, 0, destBottom - viewBottom, scrollDuration);
				postInvalidate();
			}


		}
	}

	private void arrowShoworHideAction(int percent, int totalCount) {
		if (mOnArrowListener != null) {
			// Both arrows need at least 8 items; up needs a position past index 3, down a position
			// before count minus 4. With 10 items, up shows for 4 to 9 and down for 0 to 5.
			if (percent > 3 && totalCount >= 8) {
				mOnArrowListener.showUpArrow();
			} else {
				mOnArrowListener.hideUpArrow();
			}

			if (percent < (totalCount - 1 - 3) && totalCount >= 8) {
				mOnArrowListener.showDownArrow();
			} else {
				mOnArrowListener.hideDownArrow();
			}
		}
	}

	public void recoverFocus(int focusPosition) {
		// Posted so the lookup runs after pending layout; negative positions are ignored, and
		// focus is requested only if that position currently has a view.
		post(new Runnable() {
			@Override public void run() {
				if (focusPosition >= 0) {
					if ((SmoothScrollListView.this.getLayoutManager().findViewByPosition(focusPosition)) != null)
						SmoothScrollListView.this.getLayoutManager().findViewByPosition(focusPosition).requestFocus();
				}
			}
		});
	}

	public void setScrollDuration(int scrollDuration) {
		this.scrollDuration = scrollDuration;
	}
}
