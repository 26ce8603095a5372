/*
 * Key presses drive it. onKeyDown turns left and right into move(), which hands the selection to
 * the next position, tells the deep item and the listener, and asks amountToCenterScroll for a
 * target left edge. scrollSelectedTo either jumps there or posts mScrollFrame, which moves
 * mSpecificLeft a step each frame and requests a layout in mode 4. layoutChildren then scraps and
 * detaches every child and rebuilds the row through the fill methods, which place each item with
 * makeAndAddView against a neighbour's edge. mSpecificLeft, mLayoutMode and the selected positions
 * are the state these calls share, and mLayoutMode goes back to 0 after each layout.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvos.widget.AbsBaseListView;
import com.zalriria.android.tvos.widget.focus.listener.DeepListener;
import com.zalriria.android.tvos.widget.focus.listener.ItemSelectedListener;

/**
 * The horizontal focus list: AbsBaseListView's engine laid out from left to right. Left and right
 * move the selection (skipping disabled items), the selected item is scrolled to the middle when
 * not every item shows, centre or enter clicks it; deep mode and the ItemSelectedListener work as
 * in FocusListView. Layout modes add 5 (mSyncPosition at mSpecificLeft), 6 (the moved selection)
 * and 7 (from the left).
 */
public class FocusHListView extends AbsBaseListView {

    protected boolean mDeepMode;
    /**
     * The selected item that was last told it is deeped, so the next move can tell it that it lost
     * this; null when there is none.
     */
    protected DeepListener mDeep;
    /**
     * True when a move happened while drawing was off and the new item's gain of selection was not
     * announced; a move that does announce it clears it.
     */
    protected boolean mReset;
    /** Where a data change puts the selected item's left edge; -1 puts it in the middle. */
    protected int mFocusLeftAmount = -1;
    /**
     * Left edge at which layout modes 4 and 5 place their anchor item; written by scrolling and by
     * a data change.
     */
    protected int mSpecificLeft;
    /**
     * Position that mode 5 anchors at mSpecificLeft in place of the selected position.
     */
    protected int mSyncPosition;
    private boolean mCanDraw = true;
    /** Scroll tuning: each frame moves the remaining distance / slow-down ratio, at least the
     *  default step and the start distance / frame count, at most the max step. Ratio 1 jumps. */
    private float mSlowDownRatio = 1f;
    private float mDefaultScrollStep = 1f;
    private float mMaxScrollStep = Float.MAX_VALUE;
    private int mScrollFrameCount = 1;
    private int mScrollTarget;
    private float mFrameStep;
    private boolean mScrolling;
    private final Runnable mScrollFrame = new Runnable() {
        @Override
        public void run() {
            View v = getSelectedView();
            // A missing selected view counts as arrived, which stops the frames.
            int remaining = v == null ? 0 : mScrollTarget - v.getLeft();
            if (remaining == 0) {
                mScrolling = false;
                return;
            }
            // Worked example, ratio 2, frame count 10, start distance 400 (frame step 40): steps
            // of 200, then 100, 50, 40, and a last 10 capped by the remaining distance.
            int step = (int) Math.min(Math.abs(remaining), Math.min(mMaxScrollStep,
                    Math.max(Math.max(mDefaultScrollStep, mFrameStep), Math.abs(remaining) / mSlowDownRatio)));
            // Math.max(1, step) keeps each frame moving at least one pixel, so the loop ends; the
            // step is capped at the remaining distance, so it does not overshoot.
            mSpecificLeft = v.getLeft() + Integer.signum(remaining) * Math.max(1, step);
            mLayoutMode = 4;
            requestLayout();
            // The frame posts itself again; the run that finds nothing left to move is the one
            // that stops.
            postOnAnimation(this);
        }
    };
    private ItemSelectedListener mItemSelectedListener;

    public FocusHListView(Context context) {
        super(context);
    }

    public FocusHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDeepMode(boolean deepMode) {
        mDeepMode = deepMode;
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    public void setFlingSlowDownRatio(float ratio) {
        // Clamped to at least 1, so the remaining-distance term of a frame step is never larger
        // than the distance itself.
        mSlowDownRatio = Math.max(1f, ratio);
    }

    public void setDefatultScrollStep(float step) {
        mDefaultScrollStep = step;
    }

    public void setFlingScrollMaxStep(float step) {
        mMaxScrollStep = step;
    }

    public void setFlipScrollFrameCount(int count) {
        // At least 1, because scrollSelectedTo divides by it.
        mScrollFrameCount = Math.max(1, count);
    }

    public void setFocusLeftAmount(int amount) {
        mFocusLeftAmount = amount;
    }

    /** The distance the running scroll has still to go (0 when none runs). */
    protected int scrollDistanceLeft() {
        View v = getSelectedView();
        return mScrolling && v != null ? mScrollTarget - v.getLeft() : 0;
    }

    /** Scrolls the selected view's edge to target over frames, or at once when the ratio is 1. */
    private void scrollSelectedTo(int target) {
        View v = getSelectedView();
        // With no view to measure from, or with no slow-down, the anchor is set at once and a
        // single layout finishes the move.
        if (v == null || mSlowDownRatio <= 1f) {
            mSpecificLeft = target;
            mLayoutMode = 4;
            requestLayout();
            return;
        }
        mScrollTarget = target;
        // Worked out once from the starting distance, so it is a floor on every later frame's
        // step: 300 px over 5 frames gives at least 60 px a frame.
        mFrameStep = Math.abs(target - v.getLeft()) / (float) mScrollFrameCount;
        mScrolling = true;
        // Removing first keeps a single frame runnable pending, so a new target during a scroll
        // replaces the old one.
        removeCallbacks(mScrollFrame);
        postOnAnimation(mScrollFrame);
    }

    public boolean canDraw() {
        return mCanDraw;
    }

    public void setCanDraw(boolean canDraw) {
        mCanDraw = canDraw;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is copied into mListPadding here, before any layout, because the fill and
        // centring code measures against it.
        mListPadding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        // Takes the sizes the parent offers as they are, without measuring the children.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected View makeAndAddView(int position, int x, boolean flowRight, boolean selected) {
        View scrap = mRecycler.getScrapView();
        View child = getAdapter().getView(position, scrap, this);
        // When the adapter built a fresh view instead of reusing the scrap, the scrap goes back to
        // the recycler.
        if (scrap != null && child != scrap) {
            mRecycler.addScrapView(scrap, position);
        }
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // A scrap view is still a detached child and only needs reattaching, while a new view is
        // added. Index -1 appends and 0 prepends, so children stay in position order whichever way
        // the fill runs.
        if (child == scrap) {
            attachViewToParent(child, flowRight ? -1 : 0, p);
        } else {
            addViewInLayout(child, flowRight ? -1 : 0, p, true);
        }
        // The item looks selected only while the list itself has focus.
        child.setSelected(selected && hasFocus());
        // A positive width is used exactly, MATCH_PARENT becomes the list's inner width, and any
        // other value (WRAP_CONTENT or 0) lets the child pick its own width.
        int widthSpec = p.width > 0 ? MeasureSpec.makeMeasureSpec(p.width, MeasureSpec.EXACTLY)
                : p.width == LayoutParams.MATCH_PARENT
                ? MeasureSpec.makeMeasureSpec(getWidth() - mListPadding.left - mListPadding.right, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY),
                mListPadding.top + mListPadding.bottom, p.height);
        child.measure(widthSpec, heightSpec);
        int w = child.getMeasuredWidth();
        // For a leftward fill x is the right edge the child must end at: x 500 and width 200 put
        // the child at 300 to 500.
        int left = flowRight ? x : x - w;
        child.layout(left, mListPadding.top, left + w, mListPadding.top + child.getMeasuredHeight());
        return child;
    }

    @Override
    protected View fillDown(int pos, int nextLeft) {
        View selectedView = null;
        int end = getWidth() - mListPadding.right;
        // Stops at the right inner edge or after the last item, and returns the selected view only
        // if it was among the items laid.
        while (nextLeft < end && pos < mItemCount) {
            boolean selected = pos == mSelectedPosition;
            View child = makeAndAddView(pos, nextLeft, true, selected);
            nextLeft = child.getRight();
            if (selected) {
                selectedView = child;
            }
            pos++;
        }
        return selectedView;
    }

    protected View fillLeft(int pos, int nextRight) {
        View selectedView = null;
        while (nextRight > mListPadding.left && pos >= 0) {
            boolean selected = pos == mSelectedPosition;
            View child = makeAndAddView(pos, nextRight, false, selected);
            nextRight = child.getLeft();
            if (selected) {
                selectedView = child;
            }
            pos--;
        }
        // pos has gone one past the last item laid, so the leftmost child is pos + 1; when nothing
        // fits, this is the start position + 1, which keeps fillSpecific's anchor as first.
        mFirstPosition = pos + 1;
        return selectedView;
    }

    @Override
    protected View fillUp(int pos, int nextRight) {
        return fillLeft(pos, nextRight);
    }

    protected View fillFromLeft(int nextLeft) {
        return fillFromTop(nextLeft);
    }

    @Override
    protected View fillSpecific(int position, int left) {
        boolean selected = position == mSelectedPosition;
        View temp = makeAndAddView(position, left, true, selected);
        mFirstPosition = position;
        View before = fillLeft(position - 1, temp.getLeft());
        View after = fillDown(position + 1, temp.getRight());
        // When the anchor is not the selected item, the selected view may lie on either side; the
        // result is null when it was not laid.
        return selected ? temp : before != null ? before : after;
    }

    @Override
    protected View fillFromMiddle(int childrenLeft, int childrenRight) {
        int position = reconcileSelectedPosition();
        View sel = makeAndAddView(position, childrenLeft, true, true);
        mFirstPosition = position;
        // Spare room is split so the item sits centred: inner width 1840 and item 300 leave 1540,
        // an offset of 770. An item wider than the list stays at the left edge.
        int room = childrenRight - childrenLeft - sel.getWidth();
        if (room > 0) {
            sel.offsetLeftAndRight(room / 2);
        }
        fillLeft(position - 1, sel.getLeft());
        fillDown(position + 1, sel.getRight());
        return sel;
    }

    protected View fillFromSelection(int selectedLeft, int childrenLeft, int childrenRight) {
        return fillSpecific(reconcileSelectedPosition(), selectedLeft);
    }

    protected View moveSelection(View oldSel, View newSel, int delta, int childrenLeft, int childrenRight) {
        View anchor = newSel != null ? newSel : oldSel;
        return fillSpecific(reconcileSelectedPosition(), anchor != null ? anchor.getLeft() : childrenLeft);
    }

    /** Closes a gap left of the first item by moving every child left. */
    protected void adjustViewsLeftOrRight() {
        View first = getChildAt(0);
        // Only a row that starts at item 0 can have a gap to close; a row scrolled further keeps
        // its offset.
        if (first == null || mFirstPosition != 0) {
            return;
        }
        // A first item at 200 with padding 40 gives delta 160, and every child moves 160 px to the
        // left.
        int delta = first.getLeft() - mListPadding.left;
        if (delta > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(-delta);
            }
        }
    }

    @Override
    protected void adjustViewsUpOrDown() {
        adjustViewsLeftOrRight();
    }

    /** The scroll still to run. */
    public int getLeftScrollDistance() {
        return scrollDistanceLeft();
    }

    @Override
    protected void layoutChildren() {
        // A layout already in progress makes this call do nothing; the finally block clears the
        // flag even on the early returns.
        if (mBlockLayoutRequests) {
            return;
        }
        mBlockLayoutRequests = true;
        try {
            if (getAdapter() == null) {
                resetList();
                return;
            }
            if (mDataChanged) {
                handleDataChanged();
                // A data change with no mode asked for puts the selection's left edge at
                // mFocusLeftAmount (mode 4) or centres it (mode 9).
                if (mLayoutMode == 0) {
                    mLayoutMode = mFocusLeftAmount == -1 ? 9 : 4;
                    mSpecificLeft = mFocusLeftAmount;
                }
            }
            if (mItemCount == 0) {
                resetList();
                return;
            }
            View oldFirst = getChildAt(0);
            // The old left of the first child is kept so that the default mode can rebuild at the
            // same scroll spot.
            int oldFirstLeft = oldFirst != null ? oldFirst.getLeft() : mListPadding.left;
            setSelectedPositionInt(mNextSelectedPosition);
            int childCount = getChildCount();
            // Every old child goes to scrap under its position and is then detached, so the fills
            // below can reuse it through makeAndAddView.
            for (int i = 0; i < childCount; i++) {
                mRecycler.addScrapView(getChildAt(i), mFirstPosition + i);
            }
            detachAllViewsFromParent();
            int left = mListPadding.left;
            int right = getWidth() - mListPadding.right;
            View sel;
            switch (mLayoutMode) {
                case 4:
                    sel = fillSpecific(reconcileSelectedPosition(), mSpecificLeft);
                    break;
                case 5:
                    sel = fillSpecific(mSyncPosition, mSpecificLeft);
                    break;
                case 1:
                case 7:
                    // Modes 1 and 7 rebuild from item 0 at the left padding.
                    mFirstPosition = 0;
                    sel = fillFromLeft(left);
                    adjustViewsLeftOrRight();
                    break;
                case 3:
                    // Mode 3 fills leftward from the last item against the right inner edge.
                    sel = fillLeft(mItemCount - 1, right);
                    adjustViewsLeftOrRight();
                    break;
                case 9:
                    sel = fillFromMiddle(left, right);
                    adjustViewsLeftOrRight();
                    break;
                default:
                    // The default keeps the old first position and left edge when the selection is
                    // still among the old children, and otherwise starts again from the left.
                    if (mSelectedPosition >= mFirstPosition && mSelectedPosition < mFirstPosition + childCount) {
                        sel = fillSpecific(mFirstPosition, oldFirstLeft);
                    } else {
                        sel = fillFromLeft(left);
                    }
            }
            if (sel != null) {
                positionSelector(mSelectedPosition, sel);
            } else {
                mSelectorRect.setEmpty();
            }
            // Reset so that a later plain layout keeps the current positions instead of repeating
            // this mode.
            mLayoutMode = 0;
            mDataChanged = false;
            setNextSelectedPositionInt(mSelectedPosition);
            checkSelectionChanged();
        } finally {
            mBlockLayoutRequests = false;
        }
    }

    /** The position that left (FOCUS_LEFT) or right (FOCUS_RIGHT) selects, or -1 at the end. */
    public int getNextSelectedPosition(int direction) {
        boolean right = direction == FOCUS_RIGHT;
        int sel = getSelectedItemPosition();
        // From position 3, right starts the search at 4 going forward and left starts it at 2
        // going back.
        return lookForSelectablePosition(right ? sel + 1 : sel - 1, right);
    }

    /** Tells the selected item and the ItemSelectedListener that it gains or loses the selection. */
    protected void performSelect(boolean select) {
        View v = getSelectedView();
        if (v != null) {
            v.setSelected(select && hasFocus());
        }
        // The listener is called even when the selected item has no view laid out, and is then
        // given a null view.
        if (mItemSelectedListener != null && mSelectedPosition >= 0) {
            mItemSelectedListener.onItemSelected(v, mSelectedPosition, select, this);
        }
    }

    protected boolean moveLeft() {
        return move(FOCUS_LEFT);
    }

    protected boolean moveRight() {
        return move(FOCUS_RIGHT);
    }

    private boolean move(int direction) {
        int nextSel = getNextSelectedPosition(direction);
        // With no selectable item that way, false lets onKeyDown pass the key on to the base
        // class.
        if (nextSel == -1) {
            return false;
        }
        // Runs before the position changes, so the listener hears the old item lose the selection.
        performSelect(false);
        setSelectedPositionInt(nextSel);
        setNextSelectedPositionInt(nextSel);
        if (mDeepMode) {
            // The item that was deeped is told it lost this before the new selection is checked,
            // so at most one item is deeped at a time.
            if (mDeep != null) {
                mDeep.onFocusDeeped(false, direction, null);
            }
            mDeep = null;
            View v = getSelectedView();
            if (v instanceof DeepListener && ((DeepListener) v).canDeep()) {
                mDeep = (DeepListener) v;
                mDeep.onFocusDeeped(true, direction, null);
            }
        }
        if (canDraw()) {
            mReset = false;
            performSelect(true);
        } else {
            // With drawing off, the new selection is left unannounced and mReset records that.
            mReset = true;
        }
        amountToCenterScroll(direction, nextSel);
        return true;
    }

    /**
     * Brings the next selection to the middle when the list does not show all its items;
     * otherwise only redraws.
     */
    protected void amountToCenterScroll(int direction, int nextSel) {
        int left = mListPadding.left;
        int right = getWidth() - mListPadding.right;
        View first = getChildAt(0);
        View last = getChildAt(getChildCount() - 1);
        View v = getSelectedView();
        // All shown means items 0 to the last are laid and neither end sticks out past the
        // padding, so no scroll is needed.
        boolean allShown = mFirstPosition == 0 && getLastPosition() == mItemCount - 1
                && first != null && first.getLeft() >= left && last.getRight() <= right;
        if (!allShown) {
            int width = v != null ? v.getWidth() : (first != null ? first.getWidth() : 0);
            // Centres the selected item: with inner edges 40 and 1880 and a 300 px item, the
            // target left is 40 + (1840 - 300) / 2 = 810.
            scrollSelectedTo(left + (right - left - width) / 2);
        } else if (v != null) {
            positionSelector(nextSel, v);
        }
        invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (moveLeft()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (moveRight()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                View v = getSelectedView();
                if (v != null) {
                    // Clicks with the item's adapter id; when there is no selected view the key
                    // falls through to the base class.
                    performItemClick(v, mSelectedPosition, getItemIdAtPosition(mSelectedPosition));
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Keeps the selected item's look and the listener in step with the list's own focus.
        performSelect(gainFocus);
    }
}
