/*
 * Keeps a list's children in step with its adapter. setAdapter registers a DataSetObserver that
 * sets mDataChanged and requests a layout. onLayout calls the subclass's layoutChildren, and the
 * fill methods build rows through makeAndAddView. That method first reuses the row still active
 * for the position, then a scrap view, then a new adapter view. A position's child index is
 * position minus mFirstPosition plus mUpPreLoadedCount, the preloaded children kept before the
 * first visible one. mBlockLayoutRequests and mInLayout silence requestLayout while blocked or
 * during layout.
 */
package com.zalriria.android.tvos.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * The base of the tvos lists: a vertical list that makes views only for the adapter items that
 * show, reusing the views that scroll out (RecycleBin). Subclasses lay out with layoutChildren
 * and the fill methods, and move the selection (mSelectedPosition; mNextSelectedPosition is where
 * the next layout puts it). Layout modes: 0 keep, 1 from top, 2 to the next selection,
 * 3 from bottom, 4 the selection at mSpecificTop, 9 the selection in the middle.
 */
public abstract class AbsBaseListView extends AdapterView<ListAdapter> {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Views of the last layout (active) and views that left the screen for reuse (scrap). */
    public class RecycleBin {
        /**
         * Indexed by position minus mFirstActivePosition; a slot is cleared when its view is
         * taken, so each view is handed out at most once.
         */
        private View[] mActiveViews = new View[0];
        private int mFirstActivePosition;
        private final ArrayList<View> mScrapViews = new ArrayList<View>();

        /**
         * Snapshots the visible children before a relayout, skipping the preloaded ones at the
         * front; for example, with 2 preloaded and childCount 5, child indexes 2 to 6 fill slots 0
         * to 4 for positions firstActivePosition onward.
         */
        public void fillActiveViews(int childCount, int firstActivePosition) {
            // The array is replaced only when it is too small, so it never shrinks.
            if (mActiveViews.length < childCount) {
                mActiveViews = new View[childCount];
            }
            mFirstActivePosition = firstActivePosition;
            for (int i = 0; i < childCount; i++) {
                mActiveViews[i] = getChildAt(i + mUpPreLoadedCount);
            }
        }

        View getActiveView(int position) {
            // A position outside the snapshot returns null, which makes makeAndAddView fall back
            // to a scrap view.
            int index = position - mFirstActivePosition;
            if (index >= 0 && index < mActiveViews.length) {
                View v = mActiveViews[index];
                mActiveViews[index] = null;
                return v;
            }
            return null;
        }

        /**
         * Null is ignored; all scrap views share one stack whatever their position.
         */
        public void addScrapView(View scrap, int position) {
            if (scrap != null) {
                mScrapViews.add(scrap);
            }
        }

        public View getScrapView() {
            // Hands out the view scrapped most recently first.
            return mScrapViews.isEmpty() ? null : mScrapViews.remove(mScrapViews.size() - 1);
        }

        public void removeSkippedScrap() {
        }

        /**
         * Moves every active view not taken during the layout into scrap, so rows that are no
         * longer shown become reusable.
         */
        public void scrapActiveViews() {
            for (int i = 0; i < mActiveViews.length; i++) {
                if (mActiveViews[i] != null) {
                    mScrapViews.add(mActiveViews[i]);
                    mActiveViews[i] = null;
                }
            }
        }

        public void clear() {
            mScrapViews.clear();
            mActiveViews = new View[0];
        }
    }

    private ListAdapter mAdapter;
    protected final RecycleBin mRecycler = new RecycleBin();
    /**
     * Adapter position of the first visible child, which is child index mUpPreLoadedCount.
     */
    protected int mFirstPosition;
    protected int mSelectedPosition = -1;
    /**
     * Target of the next layout; getSelectedItemPosition reports this value, so it can run ahead
     * of mSelectedPosition until the layout catches up.
     */
    protected int mNextSelectedPosition = -1;
    /**
     * Last position reported to the OnItemSelectedListener, so that checkSelectionChanged reports
     * each change only once.
     */
    private int mOldSelectedPosition = -1;
    protected int mItemCount;
    protected boolean mDataChanged;
    protected boolean mNeedSync;
    protected boolean mBlockLayoutRequests;
    protected boolean mInLayout;
    protected boolean mStackFromBottom;
    protected boolean mItemsCanFocus;
    protected int mLayoutMode;
    protected int mSpecificTop;
    protected int mTouchMode = -1;
    protected int mMotionPosition = -1;
    /**
     * Children laid out beyond the visible ones at the top and bottom; they count in getChildCount
     * but not in getVisibleChildCount.
     */
    protected int mUpPreLoadedCount;
    protected int mDownPreLoadedCount;
    protected final Rect mListPadding = new Rect();
    protected final Rect mSelectorRect = new Rect();

    /**
     * onChanged also rechecks focusability; onInvalidated only flags the change and asks for a
     * layout.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            checkFocusable();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
        }
    };

    public AbsBaseListView(Context context) {
        this(context, null);
    }

    public AbsBaseListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setFocusable(true);
        setWillNotDraw(false);
        // The items can't take focus (mItemsCanFocus false): the list holds it and moves the selection.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches from the old adapter before resetList, so later changes to that adapter no
        // longer relayout this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        resetList();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            mItemCount = adapter.getCount();
            // The first enabled position becomes both the current and the next selection; it is -1
            // for an empty adapter or one with no enabled item.
            int first = lookForSelectablePosition(0, true);
            setSelectedPositionInt(first);
            setNextSelectedPositionInt(first);
        }
        // Set after resetList, which clears it, so the next layout skips active views left from
        // the old adapter.
        mDataChanged = true;
        checkFocusable();
        requestLayout();
    }

    protected void resetList() {
        // Removes the children without requesting a layout; the scrap and active views are
        // dropped, so no view of the old adapter is reused.
        removeAllViewsInLayout();
        mRecycler.clear();
        mFirstPosition = 0;
        mItemCount = 0;
        mDataChanged = false;
        mNeedSync = false;
        mUpPreLoadedCount = 0;
        mDownPreLoadedCount = 0;
        mOldSelectedPosition = -1;
        setSelectedPositionInt(-1);
        setNextSelectedPositionInt(-1);
        mSelectorRect.setEmpty();
        invalidate();
    }

    /** Takes the adapter's new count and keeps the selection inside it. */
    protected void handleDataChanged() {
        mItemCount = mAdapter == null ? 0 : mAdapter.getCount();
        if (mItemCount == 0) {
            setSelectedPositionInt(-1);
            setNextSelectedPositionInt(-1);
            return;
        }
        // Clamps the wanted selection into 0 to count minus 1, searches down for an enabled item
        // and, failing that, searches up from the last. For example, next 12 with 10 items clamps
        // to 9; if 9 is disabled the downward search runs off the end and gives -1, so the upward
        // search from 9 is used.
        int sel = lookForSelectablePosition(Math.min(Math.max(mNextSelectedPosition, 0), mItemCount - 1), true);
        if (sel < 0) {
            sel = lookForSelectablePosition(mItemCount - 1, false);
        }
        setSelectedPositionInt(sel);
        setNextSelectedPositionInt(sel);
        // A first position past the new end restarts the list from the top.
        if (mFirstPosition >= mItemCount) {
            mFirstPosition = 0;
        }
    }

    protected abstract void layoutChildren();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mListPadding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only an unspecified height makes the list size itself: one row, measured with the view
        // of position 0, plus vertical padding. That view then goes to scrap for the layout to
        // reuse.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED && mAdapter != null && mItemCount > 0) {
            View child = obtainView(0);
            measureChild(child, widthMeasureSpec);
            height = child.getMeasuredHeight() + mListPadding.top + mListPadding.bottom;
            mRecycler.addScrapView(child, 0);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While this is set, requestLayout calls made during layoutChildren do nothing.
        mInLayout = true;
        // A size change forces every child to remeasure in the coming layout.
        if (changed) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).forceLayout();
            }
        }
        layoutChildren();
        mInLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!mBlockLayoutRequests && !mInLayout) {
            super.requestLayout();
        }
    }

    /**
     * Only makes and returns a view; the view is not added as a child.
     */
    protected View obtainView(int position) {
        View scrap = mRecycler.getScrapView();
        View child = mAdapter.getView(position, scrap, this);
        // When the adapter ignores the offered scrap view, the scrap is put back for later use.
        if (scrap != null && child != scrap) {
            mRecycler.addScrapView(scrap, position);
        }
        return child;
    }

    private void measureChild(View child, int widthMeasureSpec) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            child.setLayoutParams(p);
        }
        int childWidth = getChildMeasureSpec(widthMeasureSpec, mListPadding.left + mListPadding.right, p.width);
        int childHeight = p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidth, childHeight);
    }

    /** Puts the view of position at y (its top when flowDown, else its bottom). */
    protected View makeAndAddView(int position, int y, boolean flowDown, boolean selected) {
        // While the data has changed, active views are skipped, because their positions may now
        // hold other items.
        View child = mDataChanged ? null : mRecycler.getActiveView(position);
        boolean recycled = child != null;
        if (child == null) {
            View scrap = mRecycler.getScrapView();
            child = mAdapter.getView(position, scrap, this);
            // recycled is true only when the adapter returned the offered scrap view itself; a
            // view taken from the active snapshot also counts as recycled.
            recycled = scrap != null && child == scrap;
            if (scrap != null && !recycled) {
                mRecycler.addScrapView(scrap, position);
            }
        }
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // Flowing down appends the child at the end; otherwise it goes in front, matching fillUp's
        // bottom-to-top order.
        int index = flowDown ? -1 : 0;
        // A recycled view that is still attached to a window, or any recycled view while this list
        // has no window, is only reattached; every other view goes through addViewInLayout, which
        // does not request a layout.
        if (recycled && (child.getWindowToken() != null || getWindowToken() == null)) {
            attachViewToParent(child, index, p);
        } else {
            addViewInLayout(child, index, p, true);
        }
        // A view is marked selected only while the list itself has focus.
        child.setSelected(selected && hasFocus());
        measureChild(child, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
        int h = child.getMeasuredHeight();
        // For example, flowing up with y 300 and a 100 px row puts the row's top at 200.
        int top = flowDown ? y : y - h;
        child.layout(mListPadding.left, top, mListPadding.left + child.getMeasuredWidth(), top + h);
        return child;
    }

    protected View fillDown(int pos, int nextTop) {
        View selectedView = null;
        int end = getHeight() - mListPadding.bottom;
        // Stops at the bottom padding edge or after the last item; the last row placed may reach
        // past the edge.
        while (nextTop < end && pos < mItemCount) {
            boolean selected = pos == mSelectedPosition;
            View child = makeAndAddView(pos, nextTop, true, selected);
            nextTop = child.getBottom();
            if (selected) {
                selectedView = child;
            }
            pos++;
        }
        return selectedView;
    }

    protected View fillUp(int pos, int nextBottom) {
        View selectedView = null;
        // Mirrors fillDown, placing rows bottom-up until the top padding edge or position 0; for
        // example, if the loop ends with pos 2 after placing 3, mFirstPosition becomes 3.
        while (nextBottom > mListPadding.top && pos >= 0) {
            boolean selected = pos == mSelectedPosition;
            View child = makeAndAddView(pos, nextBottom, false, selected);
            nextBottom = child.getTop();
            if (selected) {
                selectedView = child;
            }
            pos--;
        }
        mFirstPosition = pos + 1;
        return selectedView;
    }

    protected View fillFromTop(int nextTop) {
        // Starts no later than the selection and within the item range. For example, first 5,
        // selected 3 and 10 items give 3; with no selection and no items the minimum is -1, which
        // is raised to 0.
        mFirstPosition = Math.min(mFirstPosition, mSelectedPosition);
        mFirstPosition = Math.min(mFirstPosition, mItemCount - 1);
        if (mFirstPosition < 0) {
            mFirstPosition = 0;
        }
        return fillDown(mFirstPosition, nextTop);
    }

    protected View fillSpecific(int position, int top) {
        boolean selected = position == mSelectedPosition;
        View temp = makeAndAddView(position, top, true, selected);
        // Set before fillUp, which lowers it to the topmost row it adds.
        mFirstPosition = position;
        View above = fillUp(position - 1, temp.getTop());
        View below = fillDown(position + 1, temp.getBottom());
        // Returns the selected view whether it is the anchor row or a row filled above or below
        // it.
        return selected ? temp : above != null ? above : below;
    }

    protected View fillFromMiddle(int childrenTop, int childrenBottom) {
        int position = reconcileSelectedPosition();
        View sel = makeAndAddView(position, childrenTop, true, true);
        mFirstPosition = position;
        // Half the spare height moves the selected row down; for example, 600 px of space and a
        // 200 px row shift it by 200.
        int room = childrenBottom - childrenTop - sel.getHeight();
        if (room > 0) {
            sel.offsetTopAndBottom(room / 2);
        }
        fillUp(position - 1, sel.getTop());
        fillDown(position + 1, sel.getBottom());
        return sel;
    }

    protected View fillUpFromBottom(int childrenBottom) {
        // Fills upward from the last item, so the list ends flush with childrenBottom.
        return fillUp(mItemCount - 1, childrenBottom);
    }

    /** Closes a gap above the first item by moving every child up. */
    protected void adjustViewsUpOrDown() {
        View first = getChildAt(0);
        if (first == null || mStackFromBottom) {
            return;
        }
        // Applies only when position 0 is the first child and sits below the top padding; for
        // example, top padding 20 and a first top of 50 move all children up by 30.
        int delta = first.getTop() - mListPadding.top;
        if (mFirstPosition != 0 || delta < 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(-delta);
        }
    }

    protected int reconcileSelectedPosition() {
        int position = mSelectedPosition;
        if (position < 0) {
            position = mFirstPosition;
        }
        // Without a selection it falls back to the first visible position, clamped to the item
        // range; with zero items the result is 0.
        return Math.max(0, Math.min(position, mItemCount - 1));
    }

    protected int lookForSelectablePosition(int position, boolean lookDown) {
        ListAdapter adapter = mAdapter;
        if (adapter == null) {
            return -1;
        }
        int count = adapter.getCount();
        // When every item is enabled, the position is only checked against the range.
        if (!adapter.areAllItemsEnabled()) {
            if (lookDown) {
                // Walks past disabled items in the given direction; running off either end gives
                // -1.
                while (position >= 0 && position < count && !adapter.isEnabled(position)) {
                    position++;
                }
            } else {
                while (position >= 0 && position < count && !adapter.isEnabled(position)) {
                    position--;
                }
            }
        }
        return position < 0 || position >= count ? -1 : position;
    }

    protected void positionSelector(int position, View sel) {
        mSelectorRect.set(sel.getLeft(), sel.getTop(), sel.getRight(), sel.getBottom());
        invalidate();
    }

    /** Tells the OnItemSelectedListener when the selection moved since it was last told. */
    protected void checkSelectionChanged() {
        if (mSelectedPosition == mOldSelectedPosition) {
            return;
        }
        mOldSelectedPosition = mSelectedPosition;
        OnItemSelectedListener listener = getOnItemSelectedListener();
        if (listener == null) {
            return;
        }
        if (mSelectedPosition >= 0) {
            listener.onItemSelected(this, getSelectedView(), mSelectedPosition, getItemIdAtPosition(mSelectedPosition));
        } else {
            listener.onNothingSelected(this);
        }
    }

    protected void setSelectedPositionInt(int position) {
        mSelectedPosition = position;
    }

    protected void setNextSelectedPositionInt(int position) {
        mNextSelectedPosition = position;
    }

    @Override
    public int getSelectedItemPosition() {
        // Reports the pending selection, which setSelection changes before any layout runs.
        return mNextSelectedPosition;
    }

    @Override
    public View getSelectedView() {
        if (mItemCount > 0 && mSelectedPosition >= 0) {
            // Turns the position into a child index past the preloaded children; for example,
            // selection 7, first 5 and 1 preloaded give child 3. A selection that is not on screen
            // gives null from getChildAt.
            return getChildAt(mSelectedPosition - mFirstPosition + mUpPreLoadedCount);
        }
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Out-of-range positions are ignored; a valid position takes effect on the next layout, in
        // mode 2.
        if (position < 0 || position >= mItemCount) {
            return;
        }
        setNextSelectedPositionInt(position);
        mLayoutMode = 2;
        requestLayout();
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        // Counts visible children only; for example, first 5 with 4 visible gives 8.
        return mFirstPosition + getVisibleChildCount() - 1;
    }

    public int getFirstPosition() {
        return mFirstPosition;
    }

    public int getHeaderViewsCount() {
        return 0;
    }

    protected boolean isDirectChildHeaderOrFooter(View child) {
        return false;
    }

    public int getUpPreLoadedCount() {
        return mUpPreLoadedCount;
    }

    public int getVisibleChildCount() {
        return getChildCount() - mUpPreLoadedCount - mDownPreLoadedCount;
    }

    public int getLastPosition() {
        return mFirstPosition + getVisibleChildCount() - 1;
    }

    public int getFirsVisibletChildIndex() {
        return mUpPreLoadedCount;
    }

    public View getFirstVisibleChild() {
        return getChildAt(mUpPreLoadedCount);
    }
}
