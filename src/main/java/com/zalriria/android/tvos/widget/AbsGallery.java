/*
 * Shows an adapter's items in one row and moves a single selection across them. Each adapter
 * change rebuilds every child and clamps the selected position. setSelection and the d-pad keys
 * move the selection and tell the listener. Measuring and layout place the children edge to edge,
 * then the row scrolls so the selected child starts at the left padding.
 */
package com.zalriria.android.tvos.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.zalriria.android.tvos.widget.focus.listener.ItemSelectedListener;

/**
 * A horizontal gallery: one view per adapter item laid out side by side, each as wide as the
 * gallery unless its LayoutParams say otherwise. Left and right move the selection and scroll the
 * selected item into place; centre or enter clicks it. The ItemSelectedListener hears the item
 * that loses the selection and the one that gains it.
 */
public abstract class AbsGallery extends AdapterView<ListAdapter> {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private ListAdapter mAdapter;
    /**
     * -1 means no selection; fill leaves it at -1 only when there are no items.
     */
    protected int mSelectedPosition = -1;
    private ItemSelectedListener mItemSelectedListener;
    /**
     * onChanged also runs checkFocusable so the stored focusable wish is applied to the new item
     * count; onInvalidated only rebuilds.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
            checkFocusable();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public AbsGallery(Context context) {
        this(context, null);
    }

    public AbsGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer rebuild this
        // gallery.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        fill();
        checkFocusable();
    }

    private void fill() {
        // getView gets no convertView here, so each fill makes new views for all items and drops
        // the old ones.
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // A view with no LayoutParams fills the inner width and whatever height onMeasure
                // allows.
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
        // Clamps the old selection into range without telling the listener: with 5 items, a
        // selection of 7 becomes 4 and -1 becomes 0.
        mSelectedPosition = count == 0 ? -1 : Math.max(0, Math.min(mSelectedPosition, count - 1));
        updateSelected();
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    @Override
    public View getSelectedView() {
        return mSelectedPosition < 0 ? null : getChildAt(mSelectedPosition);
    }

    @Override
    public void setSelection(int position) {
        // Positions out of range and the current position are ignored, so the listener never hears
        // a repeat.
        if (position < 0 || position >= getChildCount() || position == mSelectedPosition) {
            return;
        }
        int old = mSelectedPosition;
        mSelectedPosition = position;
        updateSelected();
        scrollToSelected();
        if (mItemSelectedListener != null) {
            // The losing item is reported before the gaining one; with no previous selection, only
            // the gain is reported.
            if (old >= 0) {
                mItemSelectedListener.onItemSelected(getChildAt(old), old, false, this);
            }
            mItemSelectedListener.onItemSelected(getSelectedView(), position, true, this);
        }
    }

    /** Puts the selected item at the gallery's left padding edge. */
    protected void scrollToSelected() {
        View v = getSelectedView();
        if (v != null) {
            // Example: items are 1000 wide and the left padding is 40, so item 2 is laid out at
            // left 2040; scrollX becomes 2000 and the item starts at the padding edge.
            scrollTo(v.getLeft() - getPaddingLeft(), 0);
        }
    }

    private void updateSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            // Without focus every child is deselected, so the highlight depends on focus as well
            // as position.
            getChildAt(i).setSelected(hasFocus() && i == mSelectedPosition);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateSelected();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // At the first item, and at the last for right, the key is not consumed here and
                // goes to super.
                if (mSelectedPosition > 0) {
                    setSelection(mSelectedPosition - 1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mSelectedPosition < getChildCount() - 1) {
                    setSelection(mSelectedPosition + 1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                View v = getSelectedView();
                if (v != null) {
                    performItemClick(v, mSelectedPosition, getItemIdAtPosition(mSelectedPosition));
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // An exact width is used as given; MATCH_PARENT gets exactly the inner width and
            // WRAP_CONTENT at most that width. Example: width 1000 with padding 20 on each side
            // gives 960.
            int childWidth = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(inner, lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            int childHeight = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(childWidth, childHeight);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The gallery takes the full offered width in any measure mode; its height is the tallest
        // child plus vertical padding, resolved against the height spec.
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed edge to edge from the top padding, so the row can run past the
            // right edge and is reached by scrolling.
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // The scroll is set again after each layout because the children's lefts may have moved.
        scrollToSelected();
    }
}
