/*
 * A D-pad-driven grid list that takes over arrow-key handling whenever it is not scrolling.
 * checkFocus turns each arrow key into a new adapter position using four-column arithmetic, and up
 * and down scroll by one item height. getTargetRect then gives the Delegate a rectangle for
 * placing a focus highlight. The arithmetic treats positions 1 through itemCount-2 as grid cells,
 * with position 1 in the first column. currentFocus and nextFocus are shared between the key
 * handler and the scroll listener, and after a vertical move focus only reaches nextFocus once the
 * scroll goes idle.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.GridLayoutAnimationController;
import android.widget.Scroller;
import android.widget.TextView;

import com.tv.ott.util.Tools;
import com.tv.ott.view.ProductListItemViewBeta;

public class CustomRecyclerView extends RecyclerView {
	private Delegate delegate;
	private Scroller mScroller;
	private int mLastY = 0;
	private int mHeight;
	TextView detailName;
	/**
	 * Sums of every dX and dY reported by scollerListener since construction; nothing in this
	 * class resets them.
	 */
	int mScrollX = 0;
	int mScrollY = 0;
	private OnItemListener onItemListeners;

	public interface OnItemListener {
		public abstract void setOnItemClicked(int position);

		public abstract void setOnItemChanged(View lastView, View currentView,
				int position);

		public abstract void setItemCallBack();
	}

	private int itemPosition;

	/**
	 * Reports the window rectangle of an already laid-out item to the delegate with hasContainer
	 * false. It returns silently for negative positions or positions with no attached view, and
	 * only a ProductListItemViewBeta becomes the new currentFocus.
	 */
	public void setItemChange(int position) {
		if (position < 0
				|| getLayoutManager().findViewByPosition(position) == null) {
			return;
		}
		View view = getLayoutManager().findViewByPosition(position);
		if (view instanceof ProductListItemViewBeta) {
			this.currentFocus = position;
		}
		int[] location = new int[2];
		view.getLocationInWindow(location);
		Rect rect = new Rect(location[0], location[1], location[0]
				+ view.getWidth(), location[1] + view.getHeight());
		if (this.delegate != null) {
			this.delegate
					.onAdjustLocation(
							rect,
							getLayoutManager().findViewByPosition(
									position), false);
		}
	}

	public void setOnItemListener(OnItemListener onItemListener) {
		this.onItemListeners = onItemListener;
	}

	private RecyclerView.OnScrollListener scollerListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dX, int dY) {
			mScrollX += dX;
			mScrollY += dY;
			if (delegate != null)
				delegate.didScroll(CustomRecyclerView.this, mScrollX, mScrollY);
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView,
				int scrollState) {
			if (CustomRecyclerView.this.delegate != null)
				delegate.scrollStateDidChange(CustomRecyclerView.this,
						scrollState);
			// When a scroll settles, the target chosen by a vertical key press is applied: the
			// view gets focus if it is laid out, and currentFocus moves to nextFocus either way.
			// nextFocus keeps its value afterwards, so each later idle transition re-applies it.
			if (scrollState == android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE
					&& nextFocus != -1) {
				if (getLayoutManager().findViewByPosition(nextFocus) != null) {
					getLayoutManager().findViewByPosition(nextFocus)
							.requestFocus();
				}
				currentFocus = nextFocus;
			}
		}
	};
	/**
	 * A value of -1 means no key press has chosen a target yet; for currentFocus, checkFocus
	 * treats -1 as position 1.
	 */
	private int nextFocus = -1;
	private int currentFocus = -1;

	public void preFocusPosition(int position) {
		this.focusPosition = position;
	}

	public int getCurrentScrollX() {
		return mScrollX;
	}

	public int getCurrentScrollY() {
		return mScrollY;
	}

	public CustomRecyclerView(Context context) {
		super(context);
		init(context);
	}

	public CustomRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	public void setItemHeight(int productHeight) {
		mHeight = productHeight;
	}

	public int getItemHeight() {
		return mHeight;
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		setStaticTransformationsEnabled(true);
		// Default step per vertical key press, for example (1080 - 84) / 2 = 498 on a
		// 1080-pixel-high screen if 84 converts to 84 pixels; setItemHeight overrides it.
		mHeight = (getResources().getDisplayMetrics().heightPixels - Tools
				.converToCompatiblePx(getContext(), 84)) / 2;
		setOnScrollListener(scollerListener);
		setAlwaysDrawnWithCacheEnabled(true);
		setVerticalScrollBarEnabled(true);
		setVerticalScrollbarPosition(SCROLLBAR_POSITION_RIGHT);
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// getLayoutAnimation() returns null when no layout animation is set, in which case no
		// listener is attached. The listener notifies
		// onItemListeners when the animation starts.
		if (getLayoutAnimation() != null) {
		getLayoutAnimation().getAnimation().setAnimationListener(
				new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						if (onItemListeners != null) {
							onItemListeners.setItemCallBack();
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
		}
	}

	/**
	 * Reports whether the item lies outside the band from 15 converted units below the top to 45
	 * above the bottom. Out-of-range positions give false, and a position with no laid-out view
	 * gives true.
	 */
	private boolean shouldAdjustViewPosition(int viewPosition) {
		if (viewPosition < 0 || viewPosition >= getAdapter().getItemCount())
			return false;
		boolean shouldAdjust = true;
		View view = getLayoutManager().findViewByPosition(viewPosition);
		if (view != null) {
			int topOffset = Tools
					.converToCompatiblePx(getContext(), 15);
			int bottomOffset = Tools
					.converToCompatiblePx(getContext(), 45);
			if (view.getTop() >= topOffset
					&& view.getBottom() <= getHeight() - bottomOffset)
				shouldAdjust = false;
		}
		return shouldAdjust;
	}

	/**
	 * Computes nextFocus from currentFocus and stays put when a move would leave the grid. With 12
	 * items (cells 1 to 10), DOWN from 6 gives min(10, 10) = 10. DOWN from 9 stays, because row
	 * (9-1)/4 = 2 equals (12-3)/4 = 2, and UP from 3 stays because it is in the first row.
	 */
	private void checkFocus(int direction) {
		if (currentFocus == -1)
			currentFocus = 1;
		if (direction == View.FOCUS_DOWN) {
			if ((currentFocus - 1) / 4 == (getAdapter().getItemCount() - 3) / 4) {
				nextFocus = currentFocus;
			} else {
				nextFocus = Math.min(currentFocus + 4, getAdapter()
						.getItemCount() - 2);
			}
		} else if (direction == View.FOCUS_UP) {
			if (currentFocus <= 4) {
				nextFocus = currentFocus;
			} else {
				nextFocus = Math.max(currentFocus - 4, 1);
			}
		} else if (direction == View.FOCUS_LEFT) {
			// Left steps back one unless already in the first column, where (currentFocus-1) % 4
			// == 0. Right steps forward one unless in the fourth column, clamped to the last cell
			// at itemCount-2.
			nextFocus = (currentFocus - 1) % 4 > 0 ? currentFocus - 1
					: currentFocus;
		} else if (direction == View.FOCUS_RIGHT) {
			nextFocus = (currentFocus - 1) % 4 < 3 ? Math.min(getLayoutManager()
					.getItemCount() - 2, currentFocus + 1) : currentFocus;
		}
	}

	@Override
	public View focusSearch(int direction) {
		return super.focusSearch(direction);
	}

	/**
	 * Any key other than the four arrows gives -1, which leaves nextFocus unchanged in checkFocus
	 * and becomes 0 in getFlag.
	 */
	private int getDirection(int keyCode) {
		int direction = -1;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			direction = View.FOCUS_LEFT;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			direction = View.FOCUS_UP;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			direction = View.FOCUS_RIGHT;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			direction = View.FOCUS_DOWN;
			break;
		}
		return direction;
	}

	/**
	 * Scroll multiplier for dispatchKeyEvent: DOWN scrolls one item height forward and UP one
	 * back, while left and right give 0 and do not scroll.
	 */
	int getFlag(int direction) {
		int flag = 0;
		switch (direction) {
		case View.FOCUS_DOWN:
			flag = 1;
			break;
		case View.FOCUS_UP:
			flag = -1;
			break;
		}
		return flag;
	}

	public int getCurrentFocus() {
		return currentFocus;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Starts true, so any key arriving while the list is still scrolling is swallowed without
		// reaching the default dispatch.
		boolean flag = true;
		int keycode = event.getKeyCode();
		if (this.getScrollState() == SCROLL_STATE_IDLE) {
			// Enter and center only report the click on key down; the event still falls through to
			// the default dispatch below.
			if (keycode == KeyEvent.KEYCODE_ENTER
					|| keycode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& onItemListeners != null) {
					onItemListeners.setOnItemClicked(currentFocus);
				}
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
					|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
					|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
					|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Left on a first-column cell (1, 5, 9, ...) is always consumed. The delegate
					// decides through onCallBack whether to react, and if so the item's scale and
					// detail label are reset.
					if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
							&& currentFocus % 4 == 1) {
						boolean needCallback = false;
						if (delegate != null) {
							needCallback = delegate
									.onCallBack(getLayoutManager()
											.findViewByPosition(currentFocus));
						}
						if (needCallback) {
							View view = getLayoutManager()
									.findViewByPosition(currentFocus);
							if (view instanceof ProductListItemViewBeta) {
								view.clearAnimation();
								view.setScaleY(1.0f);
								view.setScaleX(1.0f);
								detailName = ((ProductListItemViewBeta) view).detailName;
								detailName.clearAnimation();
								if (detailName.getVisibility() == View.VISIBLE) {
									detailName.setVisibility(View.GONE);
								}
							}
						}
						return true;
					}
					int flag2 = getDirection(keycode);
					int direction = getFlag(flag2);
					checkFocus(flag2);
					// Focus for vertical moves is applied later by the scroll listener, so
					// currentFocus still holds the old cell here.
					smoothScrollBy(0, getItemHeight() * direction);
					View lastView = getLayoutManager().findViewByPosition(
							currentFocus);
					View currentView = getLayoutManager().findViewByPosition(
							nextFocus);
					// The change is reported before currentFocus is updated, so lastView is the
					// previous item. It is skipped if either view is not laid out or the position
					// did not change.
					if (lastView != null && currentView != null
							&& lastView != currentView && onItemListeners != null) {
						onItemListeners.setOnItemChanged(lastView,
								currentView, nextFocus);
					}
					// Horizontal moves do not scroll, so focus and currentFocus change
					// immediately. A left press at position 0 or below goes to the default
					// dispatch instead.
					if (direction == 0) {
						if (getDirection(keycode) == View.FOCUS_LEFT
								&& (currentFocus <= 0 || (currentFocus - 1) % 4 == 0)) {
							return super.dispatchKeyEvent(event);
						}
						if (currentView != null) {
							currentView.requestFocus();
						}
						currentFocus = nextFocus;
					}
					// For horizontal moves currentFocus already equals nextFocus, so getTargetRect
					// takes its same-row branch. The rectangle is null when the current cell has
					// no laid-out view.
					Rect rect = getTargetRect(nextFocus);
					if (delegate != null) {
						delegate.onAdjustLocation(rect, getLayoutManager()
								.findViewByPosition(nextFocus), true);
					}
					return true;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					return true;
				}
			}
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Reports that vertical scrolling is possible in both directions, whatever the current
		// offset.
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller != null) {
			boolean more = mScroller.computeScrollOffset();
			if (more) {
				int deltaY = mLastY - mScroller.getCurrY();

				scrollBy(0, deltaY);
				mLastY = mScroller.getCurrY();
				postInvalidate();
			}
		}
		super.computeScroll();
	}

	private int focusPosition = 1;

	/**
	 * Returns null when the focused cell is not laid out or currentFocus is still -1.
	 */
	public View getChildView() {
		return getLayoutManager().findViewByPosition(
				currentFocus);
	}

	/**
	 * Builds the window rectangle to highlight for target pos. In the same row it uses the
	 * target's own bounds, or the current cell's if the target is not laid out. In the same column
	 * it uses the current cell's x, with its top at half the list height minus half the item
	 * height. Otherwise it uses the target's x and the current cell's y, or the centred top on a
	 * first row that is not also the last. location2 stays 0,0 when the target has no view.
	 */
	private Rect getTargetRect(int pos) {
		View view = getLayoutManager().findViewByPosition(currentFocus);
		if (view == null) {
			return null;
		}
		int count = getLayoutManager().getItemCount();
		int[] location = new int[2];
		int[] location2 = new int[2];
		view.getLocationInWindow(location);
		if (getLayoutManager().findViewByPosition(nextFocus) != null) {
			getLayoutManager().findViewByPosition(nextFocus)
					.getLocationInWindow(location2);
		}
		Rect rect = new Rect();
		int left_margin = ((LayoutParams) view.getLayoutParams()).leftMargin;
		int right_margin = ((LayoutParams) view.getLayoutParams()).rightMargin;
		int top_margin = ((LayoutParams) view.getLayoutParams()).topMargin;
		int bottom_margin = ((LayoutParams) view.getLayoutParams()).bottomMargin;
		if ((currentFocus - 1) / 4 == (pos - 1) / 4) {
			View currentView = getLayoutManager().findViewByPosition(pos);
			if (currentView != null) {
				currentView.getLocationInWindow(location2);
				rect.left = location2[0];
				rect.top = location2[1];
				rect.right = rect.left + currentView.getWidth();
				rect.bottom = rect.top + currentView.getHeight();
			} else {
				rect.left = location[0];
				rect.top = location[1];
				rect.right = rect.left + view.getWidth();
				rect.bottom = rect.top + view.getHeight();
			}
		} else if ((currentFocus - 1) % 4 == (pos - 1) % 4) {
			rect.left = location[0];
			rect.top = getHeight() / 2 - view.getHeight() / 2;
			rect.right = rect.left + view.getWidth();
			rect.bottom = rect.top + view.getHeight();
		} else {
			// Worked case: with 12 items, DOWN from 7 is clamped to 10, which shares neither row
			// nor column with 7; (10-1)/4 = 2 equals (12-2)/4 = 2, so it counts as the last line.
			boolean lastLine = (pos - 1) / 4 == (count - 2) / 4;
			boolean firstLine = pos <= 4;
			if (lastLine) {
				rect.left = location2[0];
				rect.right = rect.left + view.getWidth();
				rect.top = location[1];
				rect.bottom = rect.top + view.getHeight();
			} else if (firstLine) {
				rect.left = location2[0];
				rect.right = rect.left + view.getWidth();
				rect.top = getHeight() / 2 - view.getHeight() / 2;
				rect.bottom = rect.top + view.getHeight();
			} else {
				rect.left = location2[0];
				rect.top = location[1];
				rect.right = rect.left + view.getWidth();
				rect.bottom = rect.top + view.getHeight();
			}
		}
		return rect;
	}

	/**
	 * hasContainer is true from key handling and false from setItemChange; onCallBack decides the
	 * reaction to left in the first column.
	 */
	public interface Delegate {
		public void scrollStateDidChange(
				RecyclerView recyclerView, int newState);

		public void didScroll(RecyclerView recyclerView, int x, int y);

		public void onAdjustLocation(Rect rect, View view,
				boolean hasContainer);

		public boolean onCallBack(View view);
	}

	/**
	 * With a GridLayoutManager, each child gets a row and column counted back from the last child,
	 * so the last child is bottom-right. For 8 children in 4 columns there are 2 rows, and index 5
	 * has invertedIndex 2, column 3 - 2 = 1 and row 1 - 0 = 1.
	 */
	@Override
	protected void attachLayoutAnimationParameters(View child,
			ViewGroup.LayoutParams params, int index, int count) {
		if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {
			GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters) params
					.layoutAnimationParameters;

			// Create the animation parameters if they are missing.
			if (animationParams == null) {
				animationParams = new GridLayoutAnimationController.AnimationParameters();
				params.layoutAnimationParameters = animationParams;
			}
			int columns = ((GridLayoutManager) getLayoutManager())
					.getSpanCount();
			animationParams.count = count;
			animationParams.index = index;
			animationParams.columnsCount = columns;
			animationParams.rowsCount = count / columns;
			final int invertedIndex = count - 1 - index;
			animationParams.column = columns - 1 - (invertedIndex % columns);
			animationParams.row = animationParams.rowsCount - 1
					- invertedIndex / columns;
		} else {
			super.attachLayoutAnimationParameters(child, params, index, count);
		}
	}

	/**
	 * Requests focus without touching currentFocus or notifying anyone, and does nothing for
	 * negative or unlaid positions.
	 */
	public void recoverFocus(int position) {
		if (position < 0
				|| getLayoutManager().findViewByPosition(position) == null) {
			return;
		}
		getLayoutManager().findViewByPosition(position).requestFocus();
	}
}
