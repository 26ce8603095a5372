/*
 * A horizontal focus list that changes how the next item is chosen, how children are laid out, and
 * how left and right moves run. getNextSelectedPosition skips children implementing
 * FocusJudgeListener that report no focus view, and it records in nextSelectHasNoSelect whether it
 * skipped any. moveLeft and moveRight call it first and read that flag at once to decide whether
 * deep mode may block the move. They then update the selection, hand deep focus from the old child
 * to the new one, and scroll. layoutChildren rebuilds the children according to mLayoutMode,
 * recycling old views and keeping focus across the detach, then clears the layout state.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.android.tvos.widget.AbsBaseListView;
import com.zalriria.android.tvos.widget.focus.listener.DeepListener;

public class ADVFocusHListView extends FocusHListView {
    /**
     * Written by every getNextSelectedPosition call and read right after it by moveLeft and
     * moveRight. Any call in between would overwrite it.
     */
    private boolean nextSelectHasNoSelect = false;

    public ADVFocusHListView(Context context) {
        super(context);
    }

    public ADVFocusHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADVFocusHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public int getNextSelectedPosition(int direction) {
        nextSelectHasNoSelect = false;
        boolean right = direction == View.FOCUS_RIGHT;
        int nextPos = -1;
        int now = getSelectedItemPosition();
        int i = lookForSelectablePosition(now + (right ? 1 : -1), right);
        nextPos = i;
        View view = getChildAt(nextPos - mFirstPosition);
        if (nextPos >= 0) {
            // Skip children that have no focusable view
            while (view instanceof FocusJudgeListener && ((FocusJudgeListener) view).getFocusView() == null) {
                nextSelectHasNoSelect = true;
                i = lookForSelectablePosition(i + (right ? 1 : -1), right);
                nextPos = i;
                view = getChildAt(nextPos - mFirstPosition);
            }
        }
        return nextPos >= 0 ? nextPos : -1;
    }
    @Override
    protected void layoutChildren() {
        // Guard against re-entry. A nested call returns at once, and the finally block clears the
        // flag only in the call that set it.
        boolean blockLayoutRequests = mBlockLayoutRequests;
        if (blockLayoutRequests) {
            return;
        }

        mBlockLayoutRequests = true;

        try {
            invalidate();

            if (getAdapter() == null) {
                resetList();
                return;
            }

            int childrenLeft = mListPadding.left;
            int childrenRight = getRight() - getLeft() - mListPadding.right;

            int childCount = getChildCount();
            int lastVisiblePosition = getLastVisiblePosition();
            int index = 0;
            int delta = 0;

            View sel;
            View oldSel = null;
            View oldFirst = null;
            View newSel = null;

            boolean dataChanged = mDataChanged;
            // When data has changed, mode 9 is chosen if mFocusLeftAmount is -1 and mode 4
            // otherwise. Mode 4 then uses mFocusLeftAmount as the left offset.
            if (dataChanged) {
                if (mFocusLeftAmount == -1) {
                    mLayoutMode = 9;
                } else {
                    mLayoutMode = 4;
                }
            }

            // Remember stuff we will need down below
            switch (mLayoutMode) {
                case 2:
                    index = mNextSelectedPosition - mFirstPosition;
                    if (index >= 0 && index < childCount) {
                        newSel = getChildAt(index);
                    }
                    break;
                case 4:
                case 5:
                case 7:
                case 8:
                    break;

                default:
                    index = mSelectedPosition - mFirstPosition;
                    if (index >= 0 && index < childCount) {
                        oldSel = getChildAt(index);
                    }

                    // Remember the previous first child
                    oldFirst = getChildAt(0);

                    if (mNextSelectedPosition >= 0) {
                        delta = mNextSelectedPosition - mSelectedPosition;
                    }

                    // Caution: newSel might be null
                    newSel = getChildAt(index + delta);
            }

            if (dataChanged) {
                // Runs before the item-count checks, so mItemCount reflects the new data when it
                // is compared with the adapter.
                handleDataChanged();
            }

            // Handle the empty set by removing all views that are visible
            // and calling it a day
            if (mItemCount == 0) {
                resetList();
                return;
            } else if (mItemCount != getAdapter().getCount()) {
                throw new IllegalStateException("The content of the adapter has changed but "
                        + "ListView did not receive a notification. Make sure the content of "
                        + "your adapter is not modified from a background thread, but only from "
                        + "the UI thread. [in ListView(" + getId() + ", " + getClass()
                        + ") with Adapter(" + getAdapter().getClass() + ")]");
            }

            setSelectedPositionInt(mNextSelectedPosition);

            int firstPosition = mFirstPosition;
            AbsBaseListView.RecycleBin recycleBin = mRecycler;

            // After a data change, every old child goes to scrap under its old position. Otherwise
            // the children become active views that the fill calls can reuse at the same
            // positions.
            if (dataChanged) {
                for (int i = 0; i < childCount; i++) {
                    recycleBin.addScrapView(getChildAt(i), firstPosition + i);
                }
            } else {
                recycleBin.fillActiveViews(childCount, firstPosition);
            }

            // Clear out old views
            final View focusLayout = getFocusedChild();
            View focusChild = null;
            View focusedView = null;
            if (focusLayout != null) {
                if (!dataChanged || isDirectChildHeaderOrFooter(focusLayout)) {
                    focusChild = focusLayout;
                    focusedView = findFocus();
                    if (focusedView != null) {
                        // Automatically give focus back to this when, if
                        // the focused child can't take it, we know we can
                        focusedView.onStartTemporaryDetach();
                    }
                }
                requestFocus();
            }
            detachAllViewsFromParent();
            recycleBin.removeSkippedScrap();

            // The fill method depends on the mode. Mode 7 fills from position 0 at the left edge.
            // Mode 8 fills leftward from the last item against the right edge. Mode 6 moves from
            // oldSel to newSel by delta.
            switch (mLayoutMode) {
                case 2:
                    if (newSel != null) {
                        sel = fillFromSelection(newSel.getLeft(), childrenLeft, childrenRight);
                    } else {
                        sel = fillFromMiddle(childrenLeft, childrenRight);
                    }
                    break;
                case 4:
                    if(dataChanged) {
                        mSpecificLeft = mFocusLeftAmount;
                    }
                    sel = fillSpecific(reconcileSelectedPosition(), mSpecificLeft);
                    break;
                case 5:
                    sel = fillSpecific(mSyncPosition, mSpecificLeft);
                    break;
                case 6:
                    sel = moveSelection(oldSel, newSel, delta,
                            childrenLeft, childrenRight);
                    break;
                case 7:
                    mFirstPosition = 0;
                    sel = fillFromLeft(childrenLeft);
                    adjustViewsLeftOrRight();
                    break;
                case 8:
                    sel = fillLeft(mItemCount - 1, childrenRight);
                    adjustViewsLeftOrRight();
                    break;
                case 9:
                    sel = fillFromMiddle(childrenLeft, childrenRight);
                    break;
                default:
                    // With no old children, the selection is the first selectable item found
                    // forward from mSelectedPosition. When stacking from the bottom, it is the
                    // first found backward from the last item.
                    if (childCount == 0) {
                        if (!mStackFromBottom) {
                            final int position = lookForSelectablePosition(mSelectedPosition, true);
                            setSelectedPositionInt(position);
                            sel = fillFromLeft(childrenLeft);
                        } else {
                            final int position = lookForSelectablePosition(mItemCount - 1, false);
                            setSelectedPositionInt(position);
                            sel = fillLeft(mItemCount - 1, childrenRight);
                        }
                    } else {
                        int selectedPosition;
                        // The selection is kept if it lies within the old visible range shifted by
                        // delta. Example: with first 5, last 9 and delta 0, a selection of 7 stays
                        // at oldSel's left edge. A selection of 20 is replaced by position 5,
                        // placed where the old first child was.
                        if (mSelectedPosition >= firstPosition + delta
                                && mSelectedPosition <= lastVisiblePosition + delta) {
                            selectedPosition = mSelectedPosition;
                        } else {
                            selectedPosition = mFirstPosition + delta;
                            oldSel = oldFirst;
                        }

                        // If the selection is out of range, layout falls back to the first
                        // position and then to 0, both aligned with the left padding when there is
                        // no old view.
                        if (mSelectedPosition >= 0 && mSelectedPosition < mItemCount) {
                            sel = fillSpecific(selectedPosition, oldSel == null ? childrenLeft : oldSel.getLeft());
                        } else if (mFirstPosition < mItemCount) {
                            sel = fillSpecific(mFirstPosition, oldFirst == null ? childrenLeft : oldFirst.getLeft());
                        } else {
                            sel = fillSpecific(0, childrenLeft);
                        }
                    }
                    break;
            }

            // Active views not reused by the fill are moved to scrap.
            recycleBin.scrapActiveViews();
            if (sel != null) {
                // Make sure we call focus on the selected child if we need to, as
                // long as we're a focusable item
                if (mItemsCanFocus && hasFocus() && !sel.hasFocus()) {
                    boolean focused = (sel == focusChild && focusedView != null && focusedView.requestFocus());
                    if (!focused && !sel.requestFocus()) {
                        // Clear out focus
                        final View focusedChild = getFocusedChild();
                        if (focusedChild != null) {
                            focusedChild.clearFocus();
                        }
                        positionSelector(-1, sel);
                    } else {
                        sel.setSelected(false);
                        mSelectorRect.setEmpty();
                    }


                } else {
                    positionSelector(-1, sel);
                }
            } else {
                // When nothing is selected, touch modes 1 and 2 put the selector on the child
                // under the motion position; any other mode hides it.
                if (mTouchMode > 0 && mTouchMode < 3) {
                    View child = getChildAt(mMotionPosition - mFirstPosition);
                    if (child != null) positionSelector(mMotionPosition, child);
                } else {
                    mSelectorRect.setEmpty();
                }

                if(hasFocus() && focusedView != null) {
                    focusedView.requestFocus();
                }
            }

            // Temporary detach is ended only for a view that is still attached to a window.
            if (focusedView != null && focusedView.getWindowToken() != null) {
                focusedView.onFinishTemporaryDetach();
            }

            // Layout state is cleared, and the next position is synced to the final selection, so
            // the next layout starts from a settled state.
            mLayoutMode = 0;
            mDataChanged = false;
            mNeedSync = false;
            setNextSelectedPositionInt(mSelectedPosition);

            if (mItemCount > 0) {
                checkSelectionChanged();
            }

        } finally {
            if (!blockLayoutRequests) {
                mBlockLayoutRequests = false;
            }
        }
    }
    @Override
    protected boolean moveLeft() {
        int nextPosition = getNextSelectedPosition(View.FOCUS_LEFT);
        // In deep mode, when no child was skipped, the move is consumed without change if there is
        // no target or the target is not laid out. When a child was skipped, these checks are
        // bypassed.
        if (mDeepMode && !nextSelectHasNoSelect) {
            if (nextPosition == -1) {
                return true;
            } else {
                if (getChildAt(nextPosition - getFirstPosition()) == null) {
                    return true;
                }
            }
        }
        // The move is consumed without moving when the pending scroll distance exceeds three
        // widths of the first child. For example, with a width of 200, anything beyond 600 in
        // either direction stops it.
        if (Math.abs(getLeftScrollDistance()) > getChildAt(0).getWidth() * 3) {
            return true;
        }
        // The current item is deselected before the position changes, so only one item shows as
        // selected.
        performSelect(false);
        mReset = false;
        if (nextPosition != -1) {
            setSelectedPositionInt(nextPosition);
            setNextSelectedPositionInt(nextPosition);
            // Deep focus handover. The old deep child's focus rect is copied and the child is told
            // it lost deep focus. If the new selected view can take deep focus, the rect is mapped
            // from the old child's coordinates through the list's into the new child's and passed
            // to it.
            if (mDeepMode && mDeep != null) {
                View last = (View) mDeep;
                Rect rect1 = new Rect(mDeep.getFocusParams().focusRect());
                mDeep.onFocusDeeped(false, View.FOCUS_LEFT,null);
                mDeep = null;
                if (getSelectedView() instanceof DeepListener) {
                    DeepListener tempDeep = (DeepListener) getSelectedView();
                    if (tempDeep.canDeep()) {
                        mDeep = tempDeep;
                        offsetDescendantRectToMyCoords(last, rect1);
                        offsetRectIntoDescendantCoords(getSelectedView(), rect1);
                        mDeep.onFocusDeeped(true, View.FOCUS_LEFT, rect1);
                    }
                }
            }
            // When drawing is not yet possible, mReset records that the selection still has to be
            // performed later.
            if (canDraw()) {
                mReset = false;
                performSelect(true);
            } else {
                mReset = true;
            }
            amountToCenterScroll(17, nextPosition);
            return true;
        }
        // Reports no move when no next position was found.
        return false;
    }
    @Override
    protected boolean moveRight() {
        int nextPosition = getNextSelectedPosition(View.FOCUS_RIGHT);
        // Same rule as in moveLeft: deep mode blocks a move with no laid-out target only when no
        // child was skipped.
        if (mDeepMode && !nextSelectHasNoSelect) {
            if (nextPosition == -1) {
                return true;
            } else {
                if (getChildAt(nextPosition - getFirstPosition()) == null) {
                    return true;
                }
            }
        }
        // Here the signed scroll distance is compared, so only a positive distance beyond three
        // widths of the first child consumes the move.
        if (getLeftScrollDistance() > getChildAt(0).getWidth() * 3) {
            return true;
        }
        performSelect(false);
        mReset = false;
        if (nextPosition != -1) {
            setSelectedPositionInt(nextPosition);
            setNextSelectedPositionInt(nextPosition);
            // Deep focus handover as in moveLeft, with the rect mapped from the old deep child
            // into the newly selected one.
            if (mDeepMode && mDeep != null) {
                View last = (View) mDeep;
                Rect rect1 = new Rect(mDeep.getFocusParams().focusRect());
                mDeep.onFocusDeeped(false, View.FOCUS_RIGHT, null);
                mDeep = null;
                if (getSelectedView() instanceof DeepListener) {
                    DeepListener tempDeep = (DeepListener) getSelectedView();
                    if (tempDeep.canDeep()) {
                        mDeep = tempDeep;
                        offsetDescendantRectToMyCoords(last, rect1);
                        offsetRectIntoDescendantCoords(getSelectedView(), rect1);
                        mDeep.onFocusDeeped(true, View.FOCUS_RIGHT, rect1);
                    }
                }
            }
            if (canDraw()) {
                mReset = false;
                performSelect(true);
            } else {
                mReset = true;
            }
            amountToCenterScroll(66, nextPosition);
            return true;
        }
        // Reports no move when no next position exists to the right.
        return false;
    }
}
