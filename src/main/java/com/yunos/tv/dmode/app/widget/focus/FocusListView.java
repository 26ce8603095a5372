/*
 * Builds one child view per adapter row whenever the adapter is set or its data changes, and
 * stacks the rows top to bottom. It keeps a selected index that D-pad up and down move and that
 * centre or enter clicks. A row is marked selected only while the list has focus. getFocusedRect
 * reports that row's rectangle so a focus frame drawn by an ancestor can surround it.
 */
package com.yunos.tv.dmode.app.widget.focus;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.yunos.tv.dmode.app.widget.AdapterView;

/**
 * A short vertical list that takes focus as a whole: it holds a view for every row, up and down
 * move the selection, centre or enter clicks the selected row.
 */
public class FocusListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Index of the selected row, or -1 when there are no rows; fill clamps it into range.
	 */
	protected int mSelected = -1;
	/**
	 * Any adapter change rebuilds every row, so the child views always match the data.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public FocusListView(Context context) {
		this(context, null);
	}

	public FocusListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering from the old adapter stops its later changes from rebuilding this list.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fill();
	}

	private void fill() {
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// No convert view is passed, so each fill asks the adapter for new views.
			View child = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Rows without layout params take the full width and their own height.
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
		// A still-valid selection is kept. With 5 rows, mSelected 7 becomes 4, and a fresh list's
		// -1 becomes 0.
		mSelected = count == 0 ? -1 : Math.max(0, Math.min(mSelected, count - 1));
		// AdapterView leaves a list without rows unfocusable (as this one is when constructed);
		// once it has rows it takes focus.
		setFocusable(true);
		updateSelected();
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return mSelected < 0 ? null : getChildAt(mSelected);
	}

	@Override
	public void setSelection(int position) {
		// Positions outside the rows are ignored, and no listener is called for them.
		if (position >= 0 && position < getChildCount()) {
			mSelected = position;
			updateSelected();
			View v = getSelectedView();
			if (getOnItemSelectedListener() != null) {
				getOnItemSelectedListener().onItemSelected(this, v, position, getItemIdAtPosition(position));
			}
		}
	}

	private void updateSelected() {
		for (int i = 0; i < getChildCount(); i++) {
			// Selected state follows focus, so an unfocused list shows no selected row.
			getChildAt(i).setSelected(hasFocus() && i == mSelected);
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		updateSelected();
	}

	@Override
	public void getFocusedRect(android.graphics.Rect r) {
		View v = getSelectedView();
		if (v != null && hasFocus()) {
			v.getHitRect(r);
		} else {
			super.getFocusedRect(r);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (mSelected > 0) {
				setSelection(mSelected - 1);
				// The parent is redrawn so a frame it draws around the selected row follows the
				// move.
				invalidateParent();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (mSelected < getChildCount() - 1) {
				setSelection(mSelected + 1);
				invalidateParent();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			View v = getSelectedView();
			if (v != null) {
				// The click goes through AdapterView.performItemClick, which prefers its own click
				// listener.
				performItemClick(v, mSelected, getItemIdAtPosition(mSelected));
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void invalidateParent() {
		if (getParent() instanceof View) {
			((View) getParent()).invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = getPaddingTop() + getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int childWidth = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
			// Rows with a fixed height get exactly that height, and the others measure freely;
			// resolveSize then fits the summed heights plus padding to the parent's spec.
			int childHeight = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidth, childHeight);
			height += child.getMeasuredHeight();
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Rows are placed in adapter order from the top padding, each at its measured size.
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}
	}
}
