/*
 * Key presses drive it. onKeyDown turns up and down into move(), which moves the selection,
 * updates the deep item and the listener, and then lets amountToCenterScroll pick a target top for
 * the selected item. scrollSelectedTo jumps there or posts mScrollFrame, which moves mSpecificTop
 * a step each frame and requests a layout in mode 4. layoutChildren then rebuilds the children
 * around that anchor with the base class's fill methods. mLayoutMode, mSpecificTop and the
 * selected positions are the state these calls share, and each layout resets mLayoutMode to 0.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.zalriria.android.tvos.widget.AbsBaseListView;
import com.zalriria.android.tvos.widget.focus.listener.DeepListener;
import com.zalriria.android.tvos.widget.focus.listener.ItemSelectedListener;

/**
 * A vertical focus list: up and down move the selection (skipping items the adapter disables),
 * the selected item is scrolled to the middle when the list does not show every item, and centre
 * or enter clicks it. In deep mode a selected item that is a DeepListener takes the focus inside
 * itself. The ItemSelectedListener hears the item that loses and the one that gains the selection.
 */
public class FocusListView extends AbsBaseListView {

    protected boolean mDeepMode;
    /**
     * The selected item that was last told it is deeped, so that the next move can tell it that it
     * lost this.
     */
    protected DeepListener mDeep;
    /**
     * True when a move happened while drawing was off and the gain of selection was not announced.
     */
    protected boolean mReset;
    /** Where a data change puts the selected item's top; -1 puts it in the middle. */
    protected int mFocusTopAmount = -1;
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
            // A missing selected view counts as arrived and ends the frames.
            int remaining = v == null ? 0 : mScrollTarget - v.getTop();
            if (remaining == 0) {
                mScrolling = false;
                return;
            }
            // Worked example, ratio 3, frame count 5, start distance 300 (frame step 60): steps of
            // 100, then 66, 60, 60, and a last 14 capped by what remains.
            int step = (int) Math.min(Math.abs(remaining), Math.min(mMaxScrollStep,
                    Math.max(Math.max(mDefaultScrollStep, mFrameStep), Math.abs(remaining) / mSlowDownRatio)));
            // At least one pixel a frame, and never past the target, so each scroll ends exactly
            // on it.
            mSpecificTop = v.getTop() + Integer.signum(remaining) * Math.max(1, step);
            mLayoutMode = 4;
            requestLayout();
            postOnAnimation(this);
        }
    };
    private ItemSelectedListener mItemSelectedListener;

    public FocusListView(Context context) {
        super(context);
    }

    public FocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDeepMode(boolean deepMode) {
        mDeepMode = deepMode;
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    public void setFlipScrollSlowDownRatio(float ratio) {
        // Clamped to at least 1, so the remaining-distance term of a frame step never exceeds the
        // distance.
        mSlowDownRatio = Math.max(1f, ratio);
    }

    public void setDefatultScrollStep(float step) {
        mDefaultScrollStep = step;
    }

    public void setFlipScrollMaxStep(float step) {
        mMaxScrollStep = step;
    }

    public void setFlipScrollFrameCount(int count) {
        // At least 1, because scrollSelectedTo divides the start distance by it.
        mScrollFrameCount = Math.max(1, count);
    }

    public void setFocusTopAmount(int amount) {
        mFocusTopAmount = amount;
    }

    /** The distance the running scroll has still to go (0 when none runs). */
    protected int scrollDistanceLeft() {
        View v = getSelectedView();
        return mScrolling && v != null ? mScrollTarget - v.getTop() : 0;
    }

    /** Scrolls the selected view's edge to target over frames, or at once when the ratio is 1. */
    private void scrollSelectedTo(int target) {
        View v = getSelectedView();
        // Without a selected view or a slow-down, the top is set at once and one layout completes
        // the move.
        if (v == null || mSlowDownRatio <= 1f) {
            mSpecificTop = target;
            mLayoutMode = 4;
            requestLayout();
            return;
        }
        mScrollTarget = target;
        // Fixed from the starting distance, it floors every later step, so the scroll takes at
        // most about this many frames.
        mFrameStep = Math.abs(target - v.getTop()) / (float) mScrollFrameCount;
        mScrolling = true;
        // Only one frame runnable stays pending; a new target during a scroll takes over the
        // running one.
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
    protected void layoutChildren() {
        if (mBlockLayoutRequests) {
            return;
        }
        // A layout already in progress makes this call do nothing; the finally block clears the
        // flag even on the early returns.
        mBlockLayoutRequests = true;
        try {
            if (getAdapter() == null) {
                resetList();
                return;
            }
            if (mDataChanged) {
                handleDataChanged();
                if (mLayoutMode == 0) {
                    // After a data change with no mode asked for, the selected item's top goes to
                    // mFocusTopAmount (mode 4) or it is centred (mode 9).
                    mLayoutMode = mFocusTopAmount == -1 ? 9 : 4;
                    mSpecificTop = mFocusTopAmount;
                }
            }
            if (mItemCount == 0) {
                resetList();
                return;
            }
            View oldFirst = getFirstVisibleChild();
            // The old top of the first visible child lets the default mode rebuild at the same
            // scroll spot.
            int oldFirstTop = oldFirst != null ? oldFirst.getTop() : mListPadding.top;
            setSelectedPositionInt(mNextSelectedPosition);
            int childCount = getChildCount();
            // On a data change the old children go to scrap under their positions; otherwise they
            // are handed to fillActiveViews, and after the fill scrapActiveViews runs.
            if (mDataChanged) {
                for (int i = 0; i < childCount; i++) {
                    mRecycler.addScrapView(getChildAt(i), mFirstPosition + i);
                }
            } else {
                mRecycler.fillActiveViews(childCount, mFirstPosition);
            }
            detachAllViewsFromParent();
            View sel;
            switch (mLayoutMode) {
                case 1:
                    mFirstPosition = 0;
                    sel = fillFromTop(mListPadding.top);
                    adjustViewsUpOrDown();
                    break;
                case 3:
                    // Mode 3 fills upward from the bottom inner edge.
                    sel = fillUpFromBottom(getHeight() - mListPadding.bottom);
                    adjustViewsUpOrDown();
                    break;
                case 4:
                    // Mode 4 anchors the selected position at mSpecificTop, which scrolling and
                    // data changes write.
                    sel = fillSpecific(reconcileSelectedPosition(), mSpecificTop);
                    break;
                case 9:
                    sel = fillFromMiddle(mListPadding.top, getHeight() - mListPadding.bottom);
                    adjustViewsUpOrDown();
                    break;
                default:
                    // The default keeps the old first position and top while the selection is
                    // still among the old children, and otherwise fills from the top.
                    if (mSelectedPosition >= mFirstPosition && mSelectedPosition < mFirstPosition + childCount) {
                        sel = fillSpecific(mFirstPosition, oldFirstTop);
                    } else {
                        sel = fillFromTop(mListPadding.top);
                    }
            }
            mRecycler.scrapActiveViews();
            if (sel != null) {
                positionSelector(mSelectedPosition, sel);
            } else {
                mSelectorRect.setEmpty();
            }
            // Reset so that a later plain layout does not repeat this mode.
            mLayoutMode = 0;
            mDataChanged = false;
            setNextSelectedPositionInt(mSelectedPosition);
            checkSelectionChanged();
        } finally {
            mBlockLayoutRequests = false;
        }
    }

    /** The position that up (FOCUS_UP) or down (FOCUS_DOWN) selects, or -1 at the end. */
    public int getNextSelectedPosition(int direction) {
        boolean down = direction == FOCUS_DOWN;
        int sel = getSelectedItemPosition();
        // From position 5, down starts the search at 6 going forward and up starts it at 4 going
        // back.
        return lookForSelectablePosition(down ? sel + 1 : sel - 1, down);
    }

    /** Tells the selected item and the ItemSelectedListener that it gains or loses the selection. */
    protected void performSelect(boolean select) {
        View v = getSelectedView();
        if (v != null) {
            v.setSelected(select && hasFocus());
        }
        if (mItemSelectedListener != null && mSelectedPosition >= 0) {
            mItemSelectedListener.onItemSelected(v, mSelectedPosition, select, this);
        }
    }

    protected boolean moveDown() {
        return move(FOCUS_DOWN);
    }

    protected boolean moveUp() {
        return move(FOCUS_UP);
    }

    private boolean move(int direction) {
        int nextSel = getNextSelectedPosition(direction);
        // With no selectable item that way, false hands the key to the base class.
        if (nextSel == -1) {
            return false;
        }
        // Runs while the old position is still selected, so the listener hears it lose the
        // selection before the new one gains it.
        performSelect(false);
        setSelectedPositionInt(nextSel);
        setNextSelectedPositionInt(nextSel);
        if (mDeepMode) {
            // The old deeped item is released before the new selection is checked, so at most one
            // item is deeped at a time.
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
            // With drawing off, the gain of selection is not announced and mReset records that.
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
        int top = mListPadding.top;
        int bottom = getHeight() - mListPadding.bottom;
        View first = getChildAt(0);
        View last = getChildAt(getChildCount() - 1);
        // When items 0 to the last are all laid inside the padding, the selector just moves and
        // nothing scrolls.
        boolean allShown = mFirstPosition == 0 && getLastPosition() == mItemCount - 1
                && first != null && first.getTop() >= top && last.getBottom() <= bottom;
        if (allShown) {
            View v = getSelectedView();
            if (v != null) {
                positionSelector(nextSel, v);
            }
            invalidate();
            return;
        }
        View v = getSelectedView();
        int height = v != null ? v.getHeight() : (first != null ? first.getHeight() : 0);
        // Centres the selected item: top 30, bottom 1050 and a 180 px item give a target top of 30
        // + (1020 - 180) / 2 = 450.
        scrollSelectedTo(top + (bottom - top - height) / 2);
        invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (moveUp()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (moveDown()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                View v = getSelectedView();
                if (v != null) {
                    // Clicks with the item's adapter id; without a selected view the key falls
                    // through.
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
        // Keeps the selected item's look and the listener in step with the list's focus.
        performSelect(gainFocus);
    }
}
