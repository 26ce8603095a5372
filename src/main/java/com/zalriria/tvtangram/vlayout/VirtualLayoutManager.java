/*
 * Lays out every adapter position on each pass, stacking the LayoutHelpers' ranges top to bottom
 * from the top padding minus the scroll offset. Positions that no helper covers are filled with a
 * one-column grid. Scrolling only shifts the already placed children and updates mScrollOffset,
 * which is clamped against the mContentHeight that each layout pass recomputes. The
 * visible-position finders and scrollToPosition answer from those placed children, and the helpers
 * call back through the LayoutManagerHelper methods to measure, place and add views.
 */
package com.zalriria.tvtangram.vlayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.tvtangram.vlayout.layout.GridLayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical layout manager that hands each range of positions (a card) to its LayoutHelper,
 * one under another. Every item is laid out, so focus can move to any of them; scrolling moves
 * the laid-out views. It is a LinearLayoutManager to the lists' callers, which ask it for the
 * visible positions and scroll it to a position; its own layout answers them.
 */
public class VirtualLayoutManager extends LinearLayoutManager implements LayoutManagerHelper {

    public static final int VERTICAL = RecyclerView.VERTICAL;

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;

    private final List<LayoutHelper> mHelpers = new ArrayList<>();

    private final OrientationHelper mOrientationHelper;

    /**
     * How far the content is scrolled up, in pixels; it runs from 0 up to mContentHeight plus the
     * top padding minus the view height.
     */
    private int mScrollOffset = 0;

    /**
     * Height consumed by all helpers plus the bottom padding; set by onLayoutChildren and used as
     * the scroll range.
     */
    private int mContentHeight = 0;

    public VirtualLayoutManager(Context context) {
        super(context);
        mOrientationHelper = OrientationHelper.createVerticalHelper(this);
    }

    /** Helpers in page order; each has its range set. */
    public void setLayoutHelpers(List<LayoutHelper> helpers) {
        mHelpers.clear();
        if (helpers != null) {
            mHelpers.addAll(helpers);
        }
        // The helpers only take effect on the next layout pass, which this requests.
        requestLayout();
    }

    public List<LayoutHelper> getLayoutHelpers() {
        return mHelpers;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, android.util.AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass starts from scratch: all attached views go to the scrap, and each position is
        // fetched and placed again.
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            mScrollOffset = 0;
            mContentHeight = 0;
            return;
        }
        // Example: a top padding of 10 and a scroll offset of 200 place the first position at
        // -190, above the visible area.
        int top = getPaddingTop() - mScrollOffset;
        int offset = top;
        LayoutStateWrapper layoutState = new LayoutStateWrapper(state);
        // the helpers' chunk result, not LinearLayoutManager's own class of that name
        com.zalriria.tvtangram.vlayout.layout.LayoutChunkResult result = new com.zalriria.tvtangram.vlayout.layout.LayoutChunkResult();
        int next = 0;
        List<LayoutHelper> helpers = new ArrayList<>(mHelpers);
        for (LayoutHelper helper : helpers) {
            int lower = helper.getRange().getLower();
            // These helpers are skipped: empty ones, ones starting past the last item, and ones
            // starting inside a range already laid out, so no position is placed twice.
            if (helper.getItemCount() <= 0 || lower >= itemCount || lower < next) {
                continue;
            }
            // Positions between the previous range and this helper's start are laid out first, as
            // single-column rows.
            if (lower > next) {
                offset += layoutUncovered(recycler, layoutState, result, next, lower - 1, offset);
            }
            layoutState.mOffset = offset;
            layoutState.mCurrentPosition = lower;
            result.resetInternal();
            helper.layoutViews(recycler, state, layoutState, result, this);
            offset += result.mConsumed;
            // The next free position is one past this helper's range, capped at the item count,
            // unless the helper read further. Example: a range of 5..9 with 8 items gives 8.
            next = Math.max(layoutState.mCurrentPosition, Math.min(itemCount, helper.getRange().getUpper() + 1));
        }
        // Positions after the last helper also get the single-column fallback.
        if (next < itemCount) {
            offset += layoutUncovered(recycler, layoutState, result, next, itemCount - 1, offset);
        }
        // Example: top padding 10, scroll 0, helpers using 500 and bottom padding 10 give an
        // offset of 510, a top of 10 and a content height of 510.
        mContentHeight = offset - top + getPaddingBottom();
        int maxScroll = Math.max(0, mContentHeight + getPaddingTop() - getHeight());
        // If the content shrank below the current scroll, the offset is cut back and the children
        // move down by the difference to match. Example: content 510, top padding 10 and height
        // 300 give a limit of 220, so an offset of 250 moves the children down 30.
        if (mScrollOffset > maxScroll) {
            int delta = mScrollOffset - maxScroll;
            mScrollOffset = maxScroll;
            offsetChildrenVertical(delta);
        }
    }

    /** Positions that no helper covers are stacked one a row. */
    private int layoutUncovered(RecyclerView.Recycler recycler, LayoutStateWrapper layoutState,
            com.zalriria.tvtangram.vlayout.layout.LayoutChunkResult result, int from, int to, int offset) {
        // Span count 1 with no gaps, margins or padding gives each position a full-width row.
        GridLayoutHelper helper = new GridLayoutHelper(1);
        helper.setRange(from, to);
        layoutState.mOffset = offset;
        layoutState.mCurrentPosition = from;
        result.resetInternal();
        helper.layoutViews(recycler, layoutState.mState, layoutState, result, this);
        return result.mConsumed;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxScroll = Math.max(0, mContentHeight + getPaddingTop() - getHeight());
        // The new offset stays between 0 and the same limit that onLayoutChildren uses. Example:
        // offset 200, limit 220 and dy 50 give a target of 220, with 20 consumed.
        int target = Math.max(0, Math.min(maxScroll, mScrollOffset + dy));
        int consumed = target - mScrollOffset;
        if (consumed != 0) {
            mScrollOffset = target;
            // Children move opposite to the scroll; returning less than dy tells RecyclerView that
            // the edge was reached.
            offsetChildrenVertical(-consumed);
        }
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    /** The position's top goes this far below the top padding (as far as the content lets it). */
    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        View view = findViewByPosition(position);
        if (view != null) {
            // Only a position that is laid out can be targeted; its distance from the top padding
            // is added to the offset. Example: offset 100, view top 250, top padding 10 and offset
            // 0 give 340, and the next layout clamps any overshoot.
            mScrollOffset = Math.max(0, mScrollOffset + getDecoratedTop(view) - getPaddingTop() - offset);
        } else if (position <= 0) {
            mScrollOffset = 0;
        }
        // The new offset only applies when the next layout pass places the views again.
        requestLayout();
    }

    /** Measured as a plain list (by its own size), not by its children as LinearLayoutManager is. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /** Every item is laid out already: there is nothing more to lay out towards the focus. */
    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return null;
    }

    /**
     * These three feed RecyclerView's scroll bar: the offset, the content height and the visible
     * height.
     */
    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mScrollOffset;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return mContentHeight;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    public int findFirstVisibleItemPosition() {
        int best = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child counts as visible if any part of it lies between 0 and the view height, with
            // padding not excluded. Every child is scanned and the smallest position is kept, so
            // the child order does not matter.
            if (getDecoratedBottom(child) > 0 && getDecoratedTop(child) < getHeight()) {
                int position = getPosition(child);
                if (best == RecyclerView.NO_POSITION || position < best) {
                    best = position;
                }
            }
        }
        return best;
    }

    public int findFirstCompletelyVisibleItemPosition() {
        int best = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Here the whole decorated child must lie between 0 and the view height.
            if (getDecoratedTop(child) >= 0 && getDecoratedBottom(child) <= getHeight()) {
                int position = getPosition(child);
                if (best == RecyclerView.NO_POSITION || position < best) {
                    best = position;
                }
            }
        }
        return best;
    }

    public int findLastVisibleItemPosition() {
        int best = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getDecoratedBottom(child) > 0 && getDecoratedTop(child) < getHeight()) {
                // Uses the same test as findFirstVisibleItemPosition but keeps the largest
                // position; NO_POSITION is -1, so any real position beats it.
                best = Math.max(best, getPosition(child));
            }
        }
        return best;
    }

    @Override
    public int getContentWidth() {
        return getWidth();
    }

    @Override
    public int getContentHeight() {
        return getHeight();
    }

    @Override
    public int getOrientation() {
        return VERTICAL;
    }

    /**
     * Fixed sizes are exact, and MATCH_PARENT is exactly the parent size, never negative.
     * WRAP_CONTENT is unbounded in a scrolling direction and at most the parent size otherwise.
     */
    @Override
    public int getChildMeasureSpec(int parentSize, int size, boolean canScroll) {
        if (size >= 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(Math.max(0, parentSize), View.MeasureSpec.EXACTLY);
        }
        return canScroll ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                : View.MeasureSpec.makeMeasureSpec(Math.max(0, parentSize), View.MeasureSpec.AT_MOST);
    }

    @Override
    public void measureChild(View child, int widthSpec, int heightSpec) {
        child.measure(widthSpec, heightSpec);
    }

    @Override
    public void layoutChild(View child, int left, int top, int right, int bottom) {
        layoutDecorated(child, left, top, right, bottom);
    }

    @Override
    public OrientationHelper getMainOrientationHelper() {
        return mOrientationHelper;
    }

    @Override
    public void addChildView(LayoutStateWrapper layoutState, View view) {
        // Views are appended to the end of the child list in the order the helpers fetch them.
        addView(view);
    }

    /** A cell's layout params: margins, size, and an optional width-to-height ratio. */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        /**
         * Width-to-height ratio; when it is NaN or not above 0, the height comes from the height
         * param instead.
         */
        public float mAspectRatio = Float.NaN;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, android.util.AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Where the current pass stands: the next position and the offset to place it at. */
    public static class LayoutStateWrapper {

        public static final int LAYOUT_START = -1;

        public static final int LAYOUT_END = 1;

        /**
         * Top edge where the next helper starts placing, already shifted by the scroll offset.
         */
        int mOffset;

        int mCurrentPosition;

        final RecyclerView.State mState;

        LayoutStateWrapper(RecyclerView.State state) {
            mState = state;
        }

        public int getOffset() {
            return mOffset;
        }

        public int getCurrentPosition() {
            return mCurrentPosition;
        }

        public int getLayoutDirection() {
            return LAYOUT_END;
        }

        public boolean hasMore(RecyclerView.State state) {
            return mCurrentPosition >= 0 && mCurrentPosition < state.getItemCount();
        }

        /** The view of the current position, moving on to the next; null past the end. */
        public View next(RecyclerView.Recycler recycler) {
            // Checks against the item count of this pass's own state.
            if (!hasMore(mState)) {
                return null;
            }
            // The current position is fetched first, then the cursor moves one on.
            return recycler.getViewForPosition(mCurrentPosition++);
        }

        @Override
        public String toString() {
            return "LayoutStateWrapper{offset=" + mOffset + ", position=" + mCurrentPosition + "}";
        }
    }
}
