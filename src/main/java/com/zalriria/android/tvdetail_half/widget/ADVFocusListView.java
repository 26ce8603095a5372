/*
 * Vertical focus list for TV key navigation, overriding the next-position lookup, layout and
 * up/down moves. getNextSelectedPosition finds the next selectable adapter position, skips rows
 * whose FocusJudgeListener has no focus view, and records any skip in nextSelectHasNoSelect.
 * moveDown and moveUp read that flag right after the lookup to decide whether deep mode should
 * swallow the key. layoutChildren rebuilds the children from the inherited layout mode, recycle
 * bin and preload counts. In deep mode a move hands the inner focus rect from the old deep child
 * to the new one through moveFocusRectToSelected.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListAdapter;

import com.zalriria.android.tvos.widget.AbsBaseListView;
import com.zalriria.android.tvos.widget.focus.listener.DeepListener;

public class ADVFocusListView extends FocusListView {
    // set when the last lookup skipped items that have no focusable view
    private boolean nextSelectHasNoSelect = false;

    public ADVFocusListView(Context context) {
        super(context);
    }

    public ADVFocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADVFocusListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only FOCUS_DOWN searches forward; every other direction, left and right included, searches
     * backward. Example: selection 5 going down gives anchor 6; if row 6's view is a
     * FocusJudgeListener with a null focus view, the flag is set and the search restarts at 7.
     */
    @Override
    public int getNextSelectedPosition(int direction) {
        // The flag is cleared on every call, so a caller must read it before asking for another
        // position.
        this.nextSelectHasNoSelect = false;
        int anchor;
        boolean down = true;
        if (direction != FOCUS_DOWN) {
            down = false;
        }
        int sel = getSelectedItemPosition();
        if (down) {
            anchor = sel + 1;
        } else {
            anchor = sel - 1;
        }
        // Every result is tested with >= 0 here, so any negative value is treated as no position.
        int next = lookForSelectablePosition(anchor, down);
        // The child index is the adapter position minus mFirstPosition, shifted by
        // getUpPreLoadedCount(). A result of -1 gives null, and getChildAt returns null for an
        // out-of-range index, so an off-screen row gives null and the skip loop does not run.
        View nextView = next >= 0 ? getChildAt(next - mFirstPosition + getUpPreLoadedCount()) : null;
        if (next>=0) {
            // skip items that cannot take focus
            while (nextView instanceof FocusJudgeListener) {
                if (((FocusJudgeListener) nextView).getFocusView() != null) {
                    break;
                }
                this.nextSelectHasNoSelect = true;
                // The loop continues past each row with a null focus view. It ends at a row that
                // has a focus view, a row that is not a FocusJudgeListener, a row that is not on
                // screen, or a negative lookup.
                next = lookForSelectablePosition(down ? (next + 1) : (next - 1), down);
                nextView = next >= 0 ? getChildAt(next - mFirstPosition + getUpPreLoadedCount()) : null;
            }
        }

        if (next >= 0) {
            return next;
        }


        // The caller gets -1 both when no position exists and when the skip loop ran past the last
        // laid-out row.
        return -1;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        setSelectedPositionInt(getHeaderViewsCount());
        setNextSelectedPositionInt(getHeaderViewsCount());
        requestLayout();
    }
    @Override
    protected void layoutChildren() {
        // Reentrancy guard: a nested call made while the flag is set returns at once. The finally
        // block clears the flag only if this call was the one that set it.
        final boolean blockLayoutRequests = mBlockLayoutRequests;
        if (!blockLayoutRequests) {
            mBlockLayoutRequests = true;
        } else {
            return;
        }
        
        try {
            invalidate();
            
            if (getAdapter() == null) {
                resetList();
                return;
            }
            
            int childrenTop = mListPadding.top;
            int childrenBottom = getBottom() - getTop() - mListPadding.bottom;

            final int visibleChildCount = getVisibleChildCount();
            final int childCount = getChildCount();
            final int lastPosition = getLastPosition();
            final boolean dataChanged = mDataChanged;
            // After a data change the mode follows mFocusTopAmount. With -1 it is 9, which the
            // fill switch below sends to fillFromMiddle. Otherwise it is 4, which fills at
            // mFocusTopAmount as the top offset.
            if (dataChanged) {
                if (mFocusTopAmount == -1) {
                    mLayoutMode = 9;
                } else {
                    mLayoutMode = 4;
                }
            }

            int index;
            int delta = 0;
            View oldSel = null;
            View oldFirst = null;
            View newSel = null;

            // Remember stuff we will need down below
            switch (mLayoutMode) {
            case 1:
            case 3:
            case 4:
            case 5:
                break;
            // Child indices are shifted by getUpPreLoadedCount(), because preloaded rows sit above
            // the first visible child.
            case 2:
                index = mNextSelectedPosition - mFirstPosition;
                if (index >= 0 && index < visibleChildCount) {
                    newSel = getChildAt(index + getUpPreLoadedCount());
                }
                break;
            // Remembers the old selected and first visible views, plus how far the selection is
            // about to move. Example: selected 4 and next 6 give delta 2.
            default:
                index = mSelectedPosition - mFirstPosition;
                if (index >= 0 && index < visibleChildCount) {
                    oldSel = getChildAt(index + getUpPreLoadedCount());
                }
                oldFirst = getFirstVisibleChild();
                if (mNextSelectedPosition >= 0) {
                    delta = mNextSelectedPosition - mSelectedPosition;
                }
                newSel = getChildAt(index + delta + getUpPreLoadedCount());
            }

            // The views above are captured before handleDataChanged runs, so they still reflect
            // the old layout.
            if (dataChanged) {
                handleDataChanged();
            }

            if (mItemCount == 0) {
                resetList();
                return;
            }
            // A cached item count that differs from the adapter's count means the data changed
            // without a notification. The layout refuses to continue in that case.
            if (mItemCount != getAdapter().getCount()) {
                throw new IllegalStateException("The content of the adapter has changed but ListView did not receive a notification. Make sure the content of your adapter is not modified from a background thread, but only from the UI thread. [in ListView("
                        + getId() + ", " + getClass() + ") with Adapter("
                        + getAdapter().getClass() + ")]");
            }

            // The pending selection becomes the current one before filling, so the fill calls
            // below lay out around it.
            setSelectedPositionInt(mNextSelectedPosition);

            // Pull all children into the RecycleBin.
            // These views will be reused if possible
            final int firstPosition = mFirstPosition;
            final AbsBaseListView.RecycleBin recycleBin = mRecycler;
            // On a data change every child is scrapped under its adapter position: child index
            // minus the up-preload count, plus firstPosition. Example: firstPosition 10 and
            // preload 2 give child 0 position 8 and child 2 position 10. Without a change, the
            // children stay active for direct reuse.
            if (dataChanged) {
                int getFirsVisibletChildIndex=getFirsVisibletChildIndex();
                for (int i = getFirsVisibletChildIndex - 1; i >= 0; i--) {
                    recycleBin.addScrapView(getChildAt(i),firstPosition + (i-getUpPreLoadedCount())	);
                }
                for (int i=getFirsVisibletChildIndex; i<childCount; i++) {
                    recycleBin.addScrapView(getChildAt(i),i-getUpPreLoadedCount() + firstPosition);
                }
            } else {
                recycleBin.fillActiveViews(childCount, firstPosition);
            }

            // Remember which child, if any, had focus
            View focusLayoutRestoreDirectChild = getFocusedChild();
            View focusLayoutRestoreView = null;
            if (focusLayoutRestoreDirectChild != null) {
                // Focus is kept only when the data is unchanged or the focused child is a header
                // or footer. onStartTemporaryDetach lets that view survive
                // detachAllViewsFromParent, and requestFocus keeps focus on the list meanwhile.
                if (!dataChanged || isDirectChildHeaderOrFooter(focusLayoutRestoreDirectChild)) {
                    focusLayoutRestoreView = findFocus();
                    if (focusLayoutRestoreView != null) {
                        focusLayoutRestoreView.onStartTemporaryDetach();
                    }
                } else {
                    focusLayoutRestoreDirectChild = null;
                }
                requestFocus();
            }

            // Clear out old views
            detachAllViewsFromParent();
            recycleBin.removeSkippedScrap();

            // All children were just detached, so both preload counts start from zero for the fill
            // below.
            mUpPreLoadedCount=0;
            mDownPreLoadedCount=0;

            View sel;
            switch (mLayoutMode) {
                case 1:
                    // Fills downward from position 0.
                    mFirstPosition = 0;
                    sel = fillFromTop(childrenTop);
                    adjustViewsUpOrDown();
                    break;
                case 9:
                    sel = fillFromMiddle(childrenTop, childrenBottom);
                    break;
                case 3:
                    // Fills upward from the last item, ending at the bottom edge.
                    sel = fillUp(mItemCount - 1, childrenBottom);
                    adjustViewsUpOrDown();
                    break;
                case 4:
                    if (dataChanged) {
                        // After a data change the chosen row is placed at mFocusTopAmount;
                        // otherwise the existing mSpecificTop is used.
                        mSpecificTop = mFocusTopAmount;
                    }
                    sel = fillSpecific(reconcileSelectedPosition(), mSpecificTop);
                    break;
                default:
                    // With no children, the start position comes from lookForSelectablePosition.
                    // It searches from the current selection, or from the last item when stacking
                    // from the bottom.
                    if (childCount == 0) {
                        if (!mStackFromBottom) {
                            setSelectedPositionInt(lookForSelectablePosition(mSelectedPosition, true));
                            sel = fillFromTop(childrenTop);
                        } else {
                            setSelectedPositionInt(lookForSelectablePosition(mItemCount - 1, false));
                            sel = fillUp(mItemCount - 1, childrenBottom);
                        }
                    } else {
                        int selectedPosition;
                        // The selection is kept if it lies in the old window shifted by delta.
                        // Example: first 10, last 15 and delta 2 keep any selection from 12 to 17.
                        // A selection of 20 becomes 12, placed at the old first child's top.
                        if (mSelectedPosition >= firstPosition + delta
                                && mSelectedPosition <= lastPosition + delta) {
                            selectedPosition = mSelectedPosition;
                        } else {
                            selectedPosition = mFirstPosition + delta;
                            oldSel = oldFirst;
                        }
                        // Fallbacks: a valid selection is used first, then mFirstPosition if it is
                        // still in range, then position 0 at the top padding.
                        if (mSelectedPosition >= 0 && mSelectedPosition < mItemCount) {
                            sel = fillSpecific(selectedPosition, oldSel != null ? oldSel.getTop() : childrenTop);
                        } else if (mFirstPosition < mItemCount) {
                            sel = fillSpecific(mFirstPosition, oldFirst != null ? oldFirst.getTop() : childrenTop);
                        } else {
                            sel = fillSpecific(0, childrenTop);
                        }
                    }
            }

            // Flush any cached views that did not get reused above
            recycleBin.scrapActiveViews();

            if (sel != null) {
                // If the list holds focus but the new selection does not, focus first returns to
                // the previously focused view when the same child came back, and otherwise goes to
                // sel. If both fail, focus is cleared and the selector is drawn on sel. If one
                // succeeds, the selector is hidden.
                if (mItemsCanFocus && hasFocus() && !sel.hasFocus()) {
                    final boolean focusWasTaken = (sel == focusLayoutRestoreDirectChild
                            && focusLayoutRestoreView != null && focusLayoutRestoreView.requestFocus())
                            || sel.requestFocus();
                    if (!focusWasTaken) {
                        final View focused = getFocusedChild();
                        if (focused != null) {
                            focused.clearFocus();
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
                // For touch mode values 1 and 2, the selector follows the child under
                // mMotionPosition.
                if (mTouchMode > 0 && mTouchMode < 3) {
                    View child = getChildAt(mMotionPosition - mFirstPosition);
                    if (child != null) {
                        positionSelector(mMotionPosition, child);
                    }
                } else {
                    mSelectorRect.setEmpty();
                }

                if (hasFocus() && focusLayoutRestoreView != null) {
                    focusLayoutRestoreView.requestFocus();
                }
            }

            // This pairs with onStartTemporaryDetach above, and runs only if the view is still
            // attached to a window.
            if (focusLayoutRestoreView != null && focusLayoutRestoreView.getWindowToken() != null) {
                focusLayoutRestoreView.onFinishTemporaryDetach();
            }

            // Layout state is reset, and the next selection is made equal to the current one so
            // the next pass starts settled.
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
    protected boolean moveDown() {
        // Returns true to consume the key. In deep mode, when no row was skipped, the key is
        // consumed without moving if there is no next position or getChildAt(nextSel -
        // getFirstPosition()) is null.
        int nextSel = getNextSelectedPosition(FOCUS_DOWN);
        // in deep mode, stay put when there is no reachable next item
        if (mDeepMode && !nextSelectHasNoSelect) {
            if (nextSel == -1) {
                return true;
            } else {
                View v = getChildAt(nextSel - getFirstPosition());
                if (v == null) {
                    return true;
                }
            }
        }
        // Selection visuals are turned off before the position changes. A -1 result returns false,
        // so the key is not consumed.
        performSelect(false);
        mReset = false;
        if (nextSel == -1) {
            return false;
        }
        setSelectedPositionInt(nextSel);
        setNextSelectedPositionInt(nextSel);
        // Deep-mode handoff: the old deep child's focus rect is copied before that child is told
        // to leave. Only a selected DeepListener whose canDeep is true becomes the new mDeep, and
        // it receives the rect converted into its own coordinates.
        if (mDeepMode) {
            View oldSelected = (View) mDeep;
            Rect focusedRect = null;
            if (mDeep != null) {
                focusedRect = new Rect(mDeep.getFocusParams().focusRect());
                mDeep.onFocusDeeped(false, FOCUS_DOWN, null);
            }
            mDeep = null;
            if (getSelectedView() instanceof DeepListener) {
                DeepListener entity = (DeepListener) getSelectedView();
                if (entity != null && entity.canDeep()) {
                    mDeep = entity;
                    if (focusedRect != null) {
                        if (oldSelected != null) {
                            moveFocusRectToSelected(oldSelected, focusedRect);
                        }
                    }
                    mDeep.onFocusDeeped(true, FOCUS_DOWN, focusedRect);
                }
            }
        }
        // When the list cannot draw yet, performSelect(true) is skipped and mReset is set to true
        // instead.
        if (canDraw()) {
            mReset = false;
            performSelect(true);
        } else {
            mReset = true;
        }
        amountToCenterScroll(View.FOCUS_DOWN, nextSel);
        return true;
    }

    @Override
    protected boolean moveUp() {
        // Mirrors moveDown, with FOCUS_UP passed to the lookup, the deep callbacks and the
        // centering scroll.
        int nextSel = getNextSelectedPosition(FOCUS_UP);
        // in deep mode, stay put when there is no reachable next item
        if (mDeepMode && !nextSelectHasNoSelect) {
            if (nextSel == -1) {
                return true;
            }else{
                View v = getChildAt(nextSel - getFirstPosition());
                if (v == null) {
                    return true;
                }

            }
        }
        performSelect(false);
        mReset = false;
        if (nextSel == -1) {
            return false;
        }
        setSelectedPositionInt(nextSel);
        setNextSelectedPositionInt(nextSel);
        if (mDeepMode) {
            View oldSelected = (View) mDeep;
            Rect focusedRect = null;
            if (mDeep != null) {
                focusedRect = new Rect(mDeep.getFocusParams().focusRect());
                mDeep.onFocusDeeped(false, FOCUS_UP, null);
            }
            mDeep = null;
            if (getSelectedView() instanceof DeepListener) {
                DeepListener entity = (DeepListener) getSelectedView();
                if (entity != null && entity.canDeep()) {
                    mDeep = entity;
                    if (focusedRect != null) {
                        if (oldSelected != null) {
                            moveFocusRectToSelected(oldSelected, focusedRect);
                        }
                    }
                    mDeep.onFocusDeeped(true, FOCUS_UP, focusedRect);
                }
            }
        }
        if (canDraw()) {
            mReset = false;
            performSelect(true);
        } else {
            mReset = true;
        }
        amountToCenterScroll(View.FOCUS_UP, nextSel);
        return true;

    }

    /**
     * Maps focusedRect from oldSelected's coordinates to list coordinates, then into the selected
     * view's coordinates, so the new child can place its inner focus at the matching spot.
     * offsetDescendantRectToMyCoords throws when the view is not a descendant, so the ancestor walk
     * first confirms oldSelected is still attached under this list; otherwise the rect is left as
     * it is.
     */
    private void moveFocusRectToSelected(View oldSelected, Rect focusedRect) {
        ViewParent parent = oldSelected.getParent();
        // A non-View parent, such as the window's root, ends the walk with parent not equal to
        // this, so no offset is applied.
        while (parent != null && parent instanceof View && parent != this) {
            parent = parent.getParent();
        }
        if (parent == this) {
            offsetDescendantRectToMyCoords(oldSelected, focusedRect);
            offsetRectIntoDescendantCoords(getSelectedView(), focusedRect);
        }
    }
}
