/*
 * Builds one horizontal row with one child per adapter item, and keeps two positions: the selected
 * item and the first visible item. fillChildren rebuilds every child from the adapter when an
 * adapter is set and whenever its data changes, then clamps the selection back into range.
 * onLayout places the children from mFirstVisible onward side by side and parks the earlier ones
 * just left of the view. setSelection moves mFirstVisible when the selection leaves the visible
 * span, then reports to the selection and scroll listeners. OK or Enter passes the selected child
 * to the click listener.
 */
package com.yunos.tv.zhuanti.activity.tvcommendsin;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.yunos.tv.app.widget.AdapterView;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.app.widget.focus.listener.OnScrollListener;

/**
 * 单品推荐页面的横向商品列表：按适配器排出一行格子，左右键移动选中项并滚动，
 * OK 键点击选中项；选中变化和滚动通知页面。
 */
public class TvCommendFocusHListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * -1 means no selection; fillChildren makes it 0 once the adapter has items and -1 again when
	 * the data empties.
	 */
	private int mSelected = -1;
	/**
	 * Index of the first child placed inside the view; children before it sit at negative x.
	 * fillChildren does not reset it.
	 */
	private int mFirstVisible;
	/**
	 * How many cells one scroll moves when the selection leaves the visible span.
	 */
	private int mFlipScrollFrameCount = 1;
	private int mSpacing;
	private ItemSelectedListener mItemSelectedListener;
	private OnScrollListener mOnScrollListener;
	private AdapterView.OnItemClickListener mItemClickListener;

	/**
	 * Any change or invalidation of the adapter's data rebuilds all the children.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public TvCommendFocusHListView(Context context) {
		this(context, null);
	}

	public TvCommendFocusHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	/** 焦点进出时是否做动画；本列表不做动画。 */
	public void setAnimateWhenGainFocus(boolean left, boolean up, boolean right, boolean down) {
	}

	public void setFlipScrollFrameCount(int count) {
		// Kept at least 1; with 0, a scroll to the left would set the first visible cell to the
		// right of the selection and a scroll to the right would not move the row at all.
		mFlipScrollFrameCount = Math.max(1, count);
	}

	/** The gap between two cells, in pixels. */
	public void setSpacing(int spacing) {
		mSpacing = spacing;
		requestLayout();
	}

	public void setOnItemSelectedListener(ItemSelectedListener listener) {
		mItemSelectedListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Stops listening to the adapter and drops the listeners; the adapter reference itself is
	 * kept.
	 */
	public void onDestroy() {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mItemSelectedListener = null;
		mOnScrollListener = null;
		mItemClickListener = null;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is detached first, so its later changes no longer rebuild this row.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillChildren();
	}

	private void fillChildren() {
		// Each rebuild creates every child again through getView with no view to reuse, so it
		// costs one getView call per item.
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, null, this);
			addViewInLayout(child, i, generateDefaultLayoutParams(), true);
		}
		// Example: selection 5 with data shrunk to 3 items gives selection 2; data shrunk to 0
		// gives -1, which the next check leaves as it is.
		if (mSelected >= count) {
			mSelected = count - 1;
		}
		if (mSelected < 0 && count > 0) {
			mSelected = 0;
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Each cell takes its own width and the full height of the row.
		return new android.view.ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// After the base measure, each child gets an unbounded width, so it takes its natural
		// width, and exactly the row's measured height.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			super.getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		int height = bottom - top;
		for (int i = 0; i < getChildCount(); i++) {
			View child = super.getChildAt(i);
			int width = child.getMeasuredWidth();
			// Example: cells 100 wide, spacing 10, mFirstVisible 2: children 0 and 1 sit at
			// -100..0, child 2 at 0..100 and child 3 at 110..210.
			if (i >= mFirstVisible) {
				child.layout(x, 0, x + width, height);
				x += width + mSpacing;
			} else {
				child.layout(-width, 0, 0, height);
			}
		}
	}

	@Override
	public int getFirstVisiblePosition() {
		// Returns -1 when the row is empty.
		return getChildCount() == 0 ? -1 : mFirstVisible;
	}

	@Override
	public int getLastVisiblePosition() {
		// Takes the last child from mFirstVisible whose left edge lies before the view's right
		// edge, so a cell shown only in part still counts. Example: width 250 and lefts 0, 110,
		// 220 give mFirstVisible + 2. Returns mFirstVisible - 1 when no cell qualifies, for
		// example while the width is still 0.
		int last = mFirstVisible - 1;
		for (int i = mFirstVisible; i < getChildCount(); i++) {
			if (super.getChildAt(i).getLeft() < getWidth()) {
				last = i;
			}
		}
		return last;
	}

	/** Children are counted from the first visible one, as the adapter's visible check expects. */
	@Override
	public View getChildAt(int index) {
		// Index 0 maps to the child at mFirstVisible; the class's own code calls super.getChildAt
		// for absolute positions.
		return super.getChildAt(index + mFirstVisible);
	}

	@Override
	public View getSelectedView() {
		// Uses the absolute child index, not the shifted index of getChildAt.
		return mSelected >= 0 && mSelected < getChildCount() ? super.getChildAt(mSelected) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mSelected;
	}

	@Override
	public void setSelection(int position) {
		// Positions out of range and the current position are ignored, and then no listener is
		// called.
		if (position < 0 || position >= getChildCount() || position == mSelected) {
			return;
		}
		View old = getSelectedView();
		mSelected = position;
		// The view that was selected is reported first, with false, before the row scrolls.
		if (mItemSelectedListener != null && old != null) {
			mItemSelectedListener.onItemSelected(old, mSelected, false, this);
		}
		// Moving left past the first visible cell makes the selection the last of
		// mFlipScrollFrameCount cells. Example: count 3 and selection 4 give first visible 2.
		if (mSelected < mFirstVisible) {
			mFirstVisible = Math.max(0, mSelected - mFlipScrollFrameCount + 1);
			onScrolled();
		} else if (mSelected > getLastVisiblePosition() && getLastVisiblePosition() >= mFirstVisible) {
			mFirstVisible = Math.min(mSelected, mFirstVisible + mFlipScrollFrameCount);
			onScrolled();
		}
		if (mItemSelectedListener != null) {
			// The new selection is reported after any scroll, together with the row's current
			// focus state.
			mItemSelectedListener.onItemSelected(getSelectedView(), mSelected, isFocused(), this);
		}
	}

	private void onScrolled() {
		// The new mFirstVisible takes effect at the next layout pass. The listener's visible count
		// is worked out from the child positions of the last layout, and the idle state follows at
		// once because no scrolling is animated.
		requestLayout();
		if (mOnScrollListener != null) {
			int first = getFirstVisiblePosition();
			mOnScrollListener.onScroll(this, first, getLastVisiblePosition() - first + 1, getChildCount());
			mOnScrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Gaining or losing focus reports the selected view again, with gainFocus as its flag.
		if (mItemSelectedListener != null && getSelectedView() != null) {
			mItemSelectedListener.onItemSelected(getSelectedView(), mSelected, gainFocus, this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// At either end the key is not consumed and goes on to super, which lets focus
				// leave the row.
				if (mSelected > 0) {
					setSelection(mSelected - 1);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (mSelected < getChildCount() - 1) {
					setSelection(mSelected + 1);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				View selected = getSelectedView();
				if (selected != null && mItemClickListener != null) {
					// The item id comes from the adapter at the selected position.
					mItemClickListener.onItemClick(this, selected, mSelected, mAdapter.getItemId(mSelected));
					return true;
				}
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
