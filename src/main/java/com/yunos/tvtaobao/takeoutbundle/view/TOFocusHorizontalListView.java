/*
 * A d-pad driven horizontal list for a TV focus framework that moves the selection one item at a
 * time and keeps a separate focus frame rectangle (mFocusRectparams) in step with it. A left or
 * right key goes through onKeyDown to moveLeft or moveRight, which commit the new position, notify
 * the ItemSelectedListener, and call amountToCenterScroll. That method scrolls the target toward
 * the middle and shifts the frame rectangle by the same amount. The framework reads the result
 * through getFocusParams, canDraw, isAnimate and preOnKeyDown. mLayouted and mReset are shared
 * flags: they hold back frame refreshes and select notifications until a laid-out selected view
 * exists.
 */
package com.yunos.tvtaobao.takeoutbundle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.tvsdk.widget.AbsBaseListView;
import com.yunos.tvtaobao.tvsdk.widget.HListView;
import com.yunos.tvtaobao.tvsdk.widget.focus.listener.DeepListener;
import com.yunos.tvtaobao.tvsdk.widget.focus.listener.ItemListener;
import com.yunos.tvtaobao.tvsdk.widget.focus.listener.ItemSelectedListener;
import com.yunos.tvtaobao.tvsdk.widget.focus.params.FocusRectParams;
import com.yunos.tvtaobao.tvsdk.widget.focus.params.Params;
import com.yunos.tvtaobao.tvsdk.widget.interpolator.AccelerateDecelerateFrameInterpolator;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.ArrayList;

public class TOFocusHorizontalListView extends HListView implements DeepListener, ItemListener {

    private final String TAG = "TOFocusHorizonListView";
    protected static final boolean DEBUG = false;
    /**
     * Scale and animation settings handed to the focus framework through getParams, which throws
     * if this field is ever null.
     */
    protected Params mParams = new Params(1.05f, 1.05f, 0x0a, null, true, 20,
            new AccelerateDecelerateFrameInterpolator());
    /**
     * Frame rectangle of the selected item in this list's coordinates. reset and resetHeader
     * rebuild it, then amountToCenterScroll shifts it by scroll offsets.
     */
    FocusRectParams mFocusRectparams = new FocusRectParams();
    /**
     * Returned by isAnimate. checkAnimate recomputes it on every focus change, and every branch of
     * amountToCenterScroll sets it true.
     */
    boolean mIsAnimate = true;

    public TOFocusHorizontalListView(final Context context) {
        super(context);
    }

    public TOFocusHorizontalListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TOFocusHorizontalListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Per-side switches read by checkAnimate; all four start as true, so gaining focus animates
     * from every side by default.
     */
    boolean mAimateWhenGainFocusFromLeft = true;
    boolean mAimateWhenGainFocusFromRight = true;
    boolean mAimateWhenGainFocusFromUp = true;
    boolean mAimateWhenGainFocusFromDown = true;

    /**
     * The arguments come in the order left, up, right, down, which is not the order of the fields.
     */
    public void setAnimateWhenGainFocus(final boolean left, final boolean up, final boolean right, final boolean down) {
        this.mAimateWhenGainFocusFromLeft = left;
        this.mAimateWhenGainFocusFromUp = up;
        this.mAimateWhenGainFocusFromRight = right;
        this.mAimateWhenGainFocusFromDown = down;
    }

    /**
     * Reported unchanged to the framework by isFocusBackground.
     */
    boolean mFocusBackground = false;

    public void setFocusBackground(final boolean background) {
        this.mFocusBackground = background;
    }

    /**
     * Every performSelect call goes to this listener; with null, select notifications are simply
     * not sent.
     */
    public void setOnItemSelectedListener(final ItemSelectedListener listener) {
        this.mItemSelectedListener = listener;
    }

    /**
     * Marks a select notification that could not be sent because no selected view existed or
     * layout had not finished. canDraw sends it once a selected view exists.
     */
    boolean mReset = false;

    @Override
    protected void onFocusChanged(final boolean gainFocus, final int direction, final Rect previouslyFocusedRect) {
        ZpLogger.d( TAG, "onFocusChanged");
        // With mAutoSearch false (its default), the superclass focus handling is skipped and only
        // the registered change listener is told directly. With it true, the superclass call runs
        // instead.
        if (!this.mAutoSearch) {
            if (getOnFocusChangeListener() != null) {
                getOnFocusChangeListener().onFocusChange(this, gainFocus);
            }
        }
        if (this.mAutoSearch) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
        // On gaining focus with laid-out children and no horizontal scroll offset, the frame is
        // re-read from the selected item so it lands on it at once.
        if (gainFocus && getChildCount() > 0 && this.mLayouted) {
            if (getLeftScrollDistance() == 0) {
                reset();
            }
        }
        // The select or deselect is reported now when possible. Otherwise it is left pending for
        // canDraw, which later reports a select.
        if (getSelectedView() != null && this.mLayouted) {
            onItemSelected(gainFocus);
        } else {
            this.mReset = true;
        }
        this.mIsAnimate = checkAnimate(direction);
    }

    // A focus move in one direction means focus arrives from the opposite side.
    private boolean checkAnimate(final int direction) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return this.mAimateWhenGainFocusFromRight;
            case View.FOCUS_RIGHT:
                return this.mAimateWhenGainFocusFromLeft;
            case View.FOCUS_DOWN:
                return this.mAimateWhenGainFocusFromUp;
            case View.FOCUS_UP:
                return this.mAimateWhenGainFocusFromDown;
            default:
                break;
        }
        // Directions other than the four arrows, such as forward or backward traversal, always
        // animate.
        return true;
    }

    /**
     * Stores the position as both current and next selection. With children laid out, mode 9 makes
     * layoutChildren refill from the middle. If a layout is already requested, the refill is left
     * to that pass and the frame is not refreshed here. Otherwise layoutChildren runs now and
     * reset re-reads the frame from the new selected view.
     */
    @Override
    public void setSelection(final int position) {
        setSelectedPositionInt(position);
        setNextSelectedPositionInt(position);
        if (getChildCount() > 0 && this.mLayouted) {
            this.mLayoutMode = 9;
            if (isLayoutRequested()) {
                return;
            }
            layoutChildren();
        }
        reset();
    }

    /**
     * Rebuilds the children for the current layout mode in list-view order: remember the old
     * selection, sync with the adapter, hand children to the recycle bin, detach them, and refill
     * by mode. It then restores focus and the selector and returns the mode to 0.
     */
    @Override
    protected void layoutChildren() {
        // A nested call returns at once. Only the outermost call clears the flag in finally, so
        // layout requests made during the fill do not start another pass.
        final boolean blockLayoutRequests = this.mBlockLayoutRequests;
        if (!blockLayoutRequests) {
            this.mBlockLayoutRequests = true;
        } else {
            return;
        }
        try {
            invalidate();
            int selectedLeft = 0;

            final ListAdapter adapter = getAdapter();
            if (adapter == null) {
                resetList();
                return;
            }

            // The fill methods take the left padding as the start and the width minus right
            // padding as the right limit.
            final int listPadding = this.mListPadding.left;

            final int widthMinusPadding = getRight() - getLeft() - this.mListPadding.right;
            final int childrenCount = getChildCount();

            // Read before the children are detached, so the default mode can test whether the
            // selection stayed within the old visible range.
            final int lastVisiblePosition = getLastVisiblePosition();
            boolean dataChanged = this.mDataChanged;
            // A data change forces mode 9, so both switches treat it as a refill from the middle.
            // handleDataChanged runs only after the old views have been looked up.
            if (dataChanged) {
                this.mLayoutMode = 9;
            }

            View oldSelected = null;
            View newSelected = null;
            View focusLayoutRestoreView = null;
            int deltaX = 0;
            View oldFirstView = null;
            // Mode 2 only needs the child at the next selected position. Modes 4, 5, 7 and 8
            // rebuild from nothing. Every other mode remembers the old selected child, the first
            // child and the selection delta.
            switch (this.mLayoutMode) {
                case 2:
                    final int newSelectedIndex = this.mNextSelectedPosition - this.mFirstPosition;

                    if (newSelectedIndex >= 0 && newSelectedIndex < childrenCount) {
                        newSelected = getChildAt(newSelectedIndex);
                    }
                    break;

                case 4:
                case 5:
                case 7:
                case 8:
                    // These modes do not depend on the previous views
                    break;

                default:
                    // Remember the previous selection and first child.
                    final int oldSelectedIndex = this.mSelectedPosition - this.mFirstPosition;
                    if (oldSelectedIndex >= 0 && oldSelectedIndex < childrenCount) {
                        oldSelected = getChildAt(oldSelectedIndex);
                    }
                    oldFirstView = getChildAt(0);

                    if (this.mNextSelectedPosition >= 0) {
                        // deltaX counts positions, not pixels. With next 7 and selected 5 it is 2,
                        // so the new selected child is looked up two indexes after the old one.
                        deltaX = this.mNextSelectedPosition - this.mSelectedPosition;
                    }

                    newSelected = getChildAt(oldSelectedIndex + deltaX);
                    break;
            }

            if (dataChanged) {
                handleDataChanged();
            }

            // Handle the empty set by removing all views
            if (this.mItemCount == 0) {
                resetList();
                return;
            } else if (this.mItemCount != adapter.getCount()) {
                throw new IllegalStateException("The content of the adapter has changed but "
                        + "ListView did not receive a notification. Make sure the content of" + " your adapter is not"
                        + " modified from a background thread, but only from the UI" + " thread. [in ListView(" + getId()
                        + ", " + getClass() + ") with Adapter(" + adapter.getClass() + ")]");
            }

            // The selection is committed before filling, so the fill methods and the later focus
            // restore work from the new position.
            setSelectedPositionInt(this.mNextSelectedPosition);

            // Pull all children into the RecycleBin.
            // These views will be reused if possible
            final int firstPosition = this.mFirstPosition;
            final AbsBaseListView.RecycleBin recycleBin = this.mRecycler;

            // After a data change the old children become scrap under their old positions, since
            // their contents may no longer match. Otherwise they stay active for reuse at the same
            // positions.
            if (dataChanged) {
                for (int i = 0; i < childrenCount; i++) {
                    recycleBin.addScrapView(getChildAt(i), firstPosition + i);
                }
            } else {
                recycleBin.fillActiveViews(childrenCount, firstPosition);
            }

            // Take focus back to us temporarily to avoid the eventual call to
            // clear focus when removing the focused child below from messing
            // things up when ViewRoot assigns focus back to someone else.
            final View focusedChild = getFocusedChild();
            if (focusedChild != null) {
                // We can remember the focused view to restore after re-layout if the data hasn't changed, or if the
                // focused position is a header or footer.
                if (!dataChanged || isDirectChildHeaderOrFooter(focusedChild)) {
                    focusLayoutRestoreView = findFocus();
                    if (focusLayoutRestoreView != null) {
                        // Tell it we are going to mess with it.
                        focusLayoutRestoreView.onStartTemporaryDetach();
                    }
                }
                requestFocus();
            }

            // Clear out old views
            detachAllViewsFromParent();
            recycleBin.removeSkippedScrap();

            // From here on oldFirstView holds the newly selected view.
            switch (this.mLayoutMode) {
                // Mode 2 keeps the new selection at its current left edge when it was on screen,
                // and otherwise fills outward from the middle.
                case 2:
                    if (newSelected != null) {
                        selectedLeft = newSelected.getLeft();
                        oldFirstView = fillFromSelection(selectedLeft, listPadding, widthMinusPadding);
                    } else {
                        oldFirstView = fillFromMiddle(listPadding, widthMinusPadding);
                    }
                    break;
                // Modes 4 and 5 both place one position at mSpecificLeft: the reconciled selection
                // in mode 4, the sync position in mode 5.
                case 4:
                    oldFirstView = fillSpecific(reconcileSelectedPosition(), this.mSpecificLeft);
                    break;
                case 5:
                    oldFirstView = fillSpecific(this.mSyncPosition, this.mSpecificLeft);
                    break;
                case 6:
                    // Mode 6 moves from the old selected child to the new one by the position
                    // delta found above.
                    oldFirstView = moveSelection(oldSelected, newSelected, deltaX, listPadding, widthMinusPadding);
                    break;
                // Mode 7 restarts at position 0 from the left padding. Mode 8 fills leftward from
                // the last item, ending at the right limit.
                case 7:
                    this.mFirstPosition = 0;
                    oldFirstView = fillFromLeft(listPadding);
                    adjustViewsLeftOrRight();
                    break;
                case 8:
                    oldFirstView = fillLeft(this.mItemCount - 1, widthMinusPadding);
                    adjustViewsLeftOrRight();
                    break;
                case 9:
                    oldFirstView = fillFromMiddle(listPadding, widthMinusPadding);
                    break;
                default:
                    // With no children, a selectable position is searched from the current
                    // selection forward, or from the last item backward when stacking from the
                    // bottom, and the fill starts from that edge.
                    if (childrenCount == 0) {
                        if (!this.mStackFromBottom) {
                            final int position = lookForSelectablePosition(this.mSelectedPosition, true);
                            setSelectedPositionInt(position);
                            oldFirstView = fillFromLeft(listPadding);
                        } else {
                            final int position = lookForSelectablePosition(this.mItemCount - 1, false);
                            setSelectedPositionInt(position);
                            oldFirstView = fillLeft(this.mItemCount - 1, widthMinusPadding);
                        }
                    } else {
                        int selectedPosition;
                        // If the selection still lies in the old visible range shifted by deltaX,
                        // it keeps its old left edge. Otherwise it is anchored at the first
                        // position plus deltaX, using the old first child's left. Example: first
                        // 3, last 8, delta 0 and selected 10 put position 3 where the old first
                        // child began.
                        if (this.mSelectedPosition >= firstPosition + deltaX && this.mSelectedPosition <= lastVisiblePosition
                                + deltaX) {
                            // Keep the same index as the previous layout
                            selectedPosition = this.mSelectedPosition;
                        } else {
                            // Something has changed -- re-layout relative to the first visible view.
                            selectedPosition = this.mFirstPosition + deltaX;
                            oldSelected = oldFirstView;
                        }
                        // If the selection is out of range, the fill falls back to the first
                        // position when it exists, and otherwise to position 0 at the padding.
                        if (this.mSelectedPosition >= 0 && this.mSelectedPosition < this.mItemCount) {
                            oldFirstView = fillSpecific(selectedPosition,
                                    oldSelected != null ? oldSelected.getLeft() : listPadding);
                        } else if (this.mFirstPosition < this.mItemCount) {
                            oldFirstView = fillSpecific(this.mFirstPosition,
                                    oldFirstView != null ? oldFirstView.getLeft() : listPadding);
                        } else {
                            oldFirstView = fillSpecific(0, listPadding);
                        }
                    }
                    break;
            }
            recycleBin.scrapActiveViews();

            // If items take focus and the list still holds it, focus goes back to the previously
            // focused view, or else to the selected view. If neither accepts, child focus is
            // cleared and the selector is drawn on the selected view. If one accepts, the selector
            // is hidden because the focused view draws itself.
            if (oldFirstView != null) {
                // When we know the focusable view, try to restore the focus
                if (this.mItemsCanFocus && hasFocus() && !oldFirstView.hasFocus()) {
                    final boolean useDefaultFocus = !((oldFirstView == focusedChild && focusLayoutRestoreView != null
                            && focusLayoutRestoreView.requestFocus()) || oldFirstView.requestFocus());
                    // If we were unable to restore the focus to the previously focused item, we will focus on the
                    // selected view
                    if (useDefaultFocus) {
                        final View focusedView = getFocusedChild();
                        if (focusedView != null) {
                            focusedView.clearFocus();
                        }
                        positionSelector(INVALID_POSITION, oldFirstView);
                    } else {
                        oldFirstView.setSelected(false);
                        this.mSelectorRect.setEmpty();
                    }
                } else {
                    positionSelector(INVALID_POSITION, oldFirstView);
                }
            } else {
                // With no selected view, a selector is kept only for mTouchMode values 1 and 2, on
                // the child at the selection; otherwise it is emptied.
                if (this.mTouchMode > 0 && this.mTouchMode < 3) {
                    final View child = getChildAt(this.mSelectedPosition - this.mFirstPosition);
                    if (child != null)
                        positionSelector(this.mSelectedPosition, child);
                } else {
                    this.mSelectorRect.setEmpty();
                }
                if (hasFocus() && focusLayoutRestoreView != null) {
                    focusLayoutRestoreView.requestFocus();
                }
            }
            // Tell focus view we are done mucking with it, if it is still in
            // our view hierarchy.
            if (focusLayoutRestoreView != null && focusLayoutRestoreView.getWindowToken() != null) {
                focusLayoutRestoreView.onFinishTemporaryDetach();
            }

            // One-shot layout state is reset so the next pass uses the default mode, and the next
            // selection is aligned with the committed one before checkSelectionChanged runs on a
            // non-empty list.
            this.mLayoutMode = 0;
            this.mDataChanged = false;
            this.mNeedSync = false;
            setNextSelectedPositionInt(this.mSelectedPosition);

            if (this.mItemCount > 0) {
                checkSelectionChanged();
            }
        } finally {
            if (!blockLayoutRequests) {
                this.mBlockLayoutRequests = false;
            }
        }
    }

    /**
     * True from a finished onLayout until the next requestLayout. setSelection, onFocusChanged and
     * canDraw check it so child views are read only after layout.
     */
    boolean mLayouted = false;

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        // After layout, a focused list with no scroll offset re-reads the frame, so children that
        // moved during layout do not leave the frame behind.
        if (hasFocus() || hasDeepFocus()) {
            if (getLeftScrollDistance() == 0) {
                reset();
            }
        }
        this.mLayouted = true;
    }

    @Override
    public void requestLayout() {
        // Cleared after the request, so everything guarded by mLayouted waits for the next
        // onLayout.
        super.requestLayout();
        this.mLayouted = false;
    }

    /**
     * Width of the middle child from the last measure. resetHeader uses it to step over off-screen
     * non-header positions; it stays 0 until a measure pass sees children.
     */
    int mItemWidth;
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The parent's height is passed on as an UNSPECIFIED spec of the same size.
        super.superOnMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));

        int childCount = getChildCount();
        // With 5 children the middle index is 2. With none, mItemWidth keeps its previous value.
        int potaion = childCount > 0 ? (childCount / 2) : -1;
        if (potaion >= 0) {
            mItemWidth = getChildAt(potaion).getMeasuredWidth();
        }
    }

    @Override
    public Params getParams() {
        if (this.mParams == null) {
            throw new IllegalArgumentException("The params is null, you must call setScaleParams before it's running");
        }
        return this.mParams;
    }

    @Override
    public void getFocusedRect(final Rect r) {
        // Without real or deep focus, the whole drawing area is reported, so focus search aims at
        // the list as one block. With either kind of focus, the superclass rect is used.
        if (!hasFocus() && !hasDeepFocus()) {
            getDrawingRect(r);
        } else {
            super.getFocusedRect(r);
        }
    }

    @Override
    public void addFocusables(final ArrayList<View> views, final int direction, final int focusableMode) {

        // Once the list has focus, its children are offered as usual. Before that only the list
        // itself is offered, so focus always enters through the list.
        if (hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
            return;
        }

        if (views == null) {
            return;
        }
        if (!isFocusable()) {
            return;
        }
        // In touch mode, a request for touch-mode focusables skips a list that is not focusable in
        // touch mode.
        if ((focusableMode & FOCUSABLES_TOUCH_MODE) == FOCUSABLES_TOUCH_MODE && isInTouchMode() && !isFocusableInTouchMode()) {
            return;
        }
        views.add(this);
    }

    /**
     * Copies the selected item's focus params and converts the rect from the item's coordinates
     * into this list's, before any scroll offset. Every item view must implement ItemListener or
     * the cast throws. With no selection the rect is left as it was.
     */
    private void reset() {

        final ItemListener item = (ItemListener) getSelectedView();

        if (item != null) {
            this.mFocusRectparams.set(item.getFocusParams());
            offsetDescendantRectToMyCoords(getSelectedView(), this.mFocusRectparams.focusRect());
        }
    }

    /**
     * Builds a frame for a header that has no attached view, keeping top and bottom from the
     * header's own params. It starts at the first child's left edge and walks back over every
     * position before the first visible one. Header positions subtract the header's width and
     * others subtract mItemWidth. Example: first visible 3, two headers of 200, mItemWidth 300 and
     * first child at 0 give x = 0 - 300 - 200 - 200 = -700.
     */
    private void resetHeader(final int position) {
        final View header = getHeaderView(position);
        final ItemListener headerItem = (ItemListener) header;
        if (headerItem != null) {
            this.mFocusRectparams.set(headerItem.getFocusParams());
        }
        int x = getChildAt(0).getLeft();
        int p = getFirstVisiblePosition() - 1;
        for (int i = p; i >= 0; i--) {
            int width = 0;
            if (i >= getHeaderViewsCount()) {
                if (mItemWidth <= 0) ZpLogger.e(TAG, "FocusHList mItemWidth <= 0");
                width = mItemWidth;
            } else {
                View headerV = getHeaderView(i);
                width = headerV.getWidth();
            }
            x -= width;
        }
        this.mFocusRectparams.focusRect().left = x;
        this.mFocusRectparams.focusRect().right = x + header.getWidth();
    }

    @Override
    public FocusRectParams getFocusParams() {
        return this.mFocusRectparams;
    }

    @Override
    public boolean canDeep() {
        return true;
    }

    /**
     * Called by the focus framework before it draws the frame. A select left pending by mReset is
     * delivered here once a selected view exists, and drawing is allowed only with a selected view
     * and a finished layout.
     */
    @Override
    public boolean canDraw() {
        final View item = getSelectedView();

        if (item != null) {
            if (this.mReset) {
                performSelect(true);
                this.mReset = false;
            }
        }

        return getSelectedView() != null && this.mLayouted;
    }

    /**
     * The framework hooks below give fixed answers: nothing drawn around the frame, scaling on,
     * always finished, no manual padding, never scrolling.
     */
    @Override
    public void drawAfterFocus(final Canvas canvas) {

    }

    @Override
    public void drawBeforeFocus(final Canvas canvas) {

    }

    @Override
    public boolean isScale() {
        return true;
    }

    @Override
    public boolean isFinished() {

        return true;
    }

    @Override
    public Rect getManualPadding() {
        return null;
    }

    @Override
    public boolean isScrolling() {
        return false;
    }

    @Override
    public boolean isAnimate() {
        return this.mIsAnimate;
    }

    /**
     * Consumes the key without moving while the scroll distance's magnitude exceeds three
     * first-child widths (900 for 300 px items). Otherwise it deselects the current item, steps to
     * the previous position, reports the select now or defers it, and centers the target. At
     * position 0 it returns false, so onKeyDown hands the key to the superclass.
     */
    private boolean moveLeft() {
        if (Math.abs(getLeftScrollDistance()) > 3 * getChildAt(0).getWidth()) {
            return true;
        }

        performSelect(false);
        this.mReset = false;

        final int nextPos = getSelectedItemPosition() - 1 >= 0 ? getSelectedItemPosition() - 1
                : INVALID_POSITION;

        if (nextPos != INVALID_POSITION) {
            setSelectedPositionInt(nextPos);
            setNextSelectedPositionInt(nextPos);
            if (canDraw()) {
                this.mReset = false;
                performSelect(true);
            } else {
                this.mReset = true;
            }
            // amountToCenterScroll treats FOCUS_UP as the leftward direction.
            amountToCenterScroll(FOCUS_UP, nextPos);
            return true;
        }
        return false;
    }

    /**
     * Reports the current selected view and position. changed is false when an item is left and
     * true when it becomes selected.
     */
    protected void performSelect(final boolean changed) {
        if (this.mItemSelectedListener != null)
            this.mItemSelectedListener.onItemSelected(getSelectedView(),
                    getSelectedItemPosition(), changed, this);
    }

    /**
     * Mirror of moveLeft for the next position, using the signed scroll distance; it returns false
     * at the last item.
     */
    private boolean moveRight() {
        if (getLeftScrollDistance() > 3 * getChildAt(0).getWidth()) {
            return true;
        }

        performSelect(false);
        this.mReset = false;

        final int nextPos = getSelectedItemPosition() + 1 < this.mItemCount ? getSelectedItemPosition() + 1
                : INVALID_POSITION;

        if (nextPos != INVALID_POSITION) {
            setSelectedPositionInt(nextPos);
            setNextSelectedPositionInt(nextPos);

            if (canDraw()) {
                this.mReset = false;
                performSelect(true);
            } else {
                this.mReset = true;
            }

            // FOCUS_DOWN is the rightward direction in amountToCenterScroll.
            amountToCenterScroll(FOCUS_DOWN, nextPos);
            return true;
        }
        return false;
    }

    /**
     * True during a fling for up or down keys; preOnKeyDown and onKeyDown then consume the key
     * without acting on it.
     */
    public boolean checkState(final int keyCode) {
        return this.mLastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN);
    }

    /**
     * Figure out the horizontal distance the list needs to scroll so that the item at the given position is
     * "centered" inside the list view, and move the focus rect to that item.
     *
     * FOCUS_DOWN moves to the right, FOCUS_UP moves to the left. Returns the amount scrolled.
     */
    int amountToCenterScroll(int direction, final int nextSelectedPosition) {
        // Records the target as the motion position before any scroll starts.
        this.mMotionPosition = nextSelectedPosition;
        int amountToScroll = 0;
        // Middle of the content area: width 1000 with paddings 40 and 60 gives 900 / 2 + 40 = 490,
        // a right edge of 940 and a left edge of 40.
        final int selectedCenter = (getWidth() - this.mListPadding.left - this.mListPadding.right) / 2 + this.mListPadding.left;
        final int rightEdge = getWidth() - this.mListPadding.right;
        final int leftEdge = this.mListPadding.left;

        int childCount = getChildCount();
        int firstPosition = this.mFirstPosition;
        // Child centers are reduced by this offset before being compared with selectedCenter, and
        // the rebuilt frame is shifted by it.
        int distanceLeft = getLeftScrollDistance();
        if (direction == FOCUS_DOWN) {
            View nextSelectedView = getChildAt(nextSelectedPosition - firstPosition);
            int nextSelectedCenter = 0;
            boolean nextView = false;
            // A target not yet attached on the right gets an estimated center: the last child's
            // center plus one width per position past the last visible one. A last child spanning
            // 800 to 1100 with the target two positions further gives 950 + 600 = 1550.
            if (nextSelectedView == null) {
                nextSelectedView = getChildAt(getChildCount() - 1);
                nextSelectedCenter = (nextSelectedView.getLeft() + nextSelectedView.getRight())
                        / 2
                        + nextSelectedView.getWidth()
                        * (nextSelectedPosition - getLastVisiblePosition());
                nextView = false;
            } else {
                nextSelectedCenter = (nextSelectedView.getLeft() + nextSelectedView.getRight()) / 2;
                nextView = true;
            }

            int selectedX = nextSelectedCenter - distanceLeft;
            // Scrolls only when the target lies right of the middle. The amount is capped by the
            // fixed-width distance to the last item, minus the offset, plus any part of the last
            // child past the right edge. Example: center 1250, middle 490, offset 0 gives 760; one
            // item of 300 left and a 160 overhang cap it at 460.
            if (selectedX > selectedCenter) {
                amountToScroll = selectedX - selectedCenter;
                int max = getItemDistance(getLastVisiblePosition(), this.mItemCount - 1, FOCUS_DOWN)
                        - distanceLeft;
                View lastChild = getChildAt(childCount - 1);
                if (lastChild.getRight() > rightEdge) {
                    max += (lastChild.getRight() - rightEdge);
                }
                if (amountToScroll > max) {
                    amountToScroll = max;
                }

                // An attached target's frame is rebuilt from its view, moved by the offset, and
                // then moved left by the scroll so it ends where the item will stand.
                if (nextView) {
                    reset();
                    this.mFocusRectparams.focusRect().offset(-distanceLeft, 0);
                }

                if (amountToScroll > 0) {
                    if (nextView) {
                        this.mFocusRectparams.focusRect().offset(-amountToScroll, 0);
                    } else {
                        // An unattached target's frame is not rebuilt. The previous frame moves
                        // one item width right, less the scroll amount.
                        this.mFocusRectparams.focusRect().offset(nextSelectedView.getWidth() - amountToScroll, 0);
                    }

                    smoothScrollBy(amountToScroll);
                    this.mIsAnimate = true;
                } else {
                    if (!nextView) {
                        this.mFocusRectparams.focusRect().offset(nextSelectedView.getWidth(), 0);
                    }
                    this.mIsAnimate = true;
                }
            } else {
                reset();
                this.mFocusRectparams.focusRect().offset(-distanceLeft, 0);
                this.mIsAnimate = true;
            }

        } else if (direction == FOCUS_UP) {
            View nextSelectedView = getChildAt(nextSelectedPosition - firstPosition);
            int nextSelectedCenter = 0;
            boolean nextView = false;
            ZpLogger.i("test", "FOCUS_UP nextSelctedView=" + nextSelectedView + " distanceLeft=" + distanceLeft);
            // An unattached target on the left is estimated from the first child, one width per
            // non-header position and each header's own width for headers. First visible 5, two
            // headers, target 1, width 300, header 1 of 200 and first center 150 give 150 - 900 -
            // 200 = -950.
            if (nextSelectedView == null) {
                // view is not attached
                nextSelectedView = getChildAt(0);
                nextSelectedCenter = (nextSelectedView.getLeft() + nextSelectedView.getRight()) / 2;

                if (nextSelectedPosition >= getHeaderViewsCount()) {
                    nextSelectedCenter -= nextSelectedView.getWidth()
                            * (getFirstVisiblePosition() - nextSelectedPosition);
                } else {
                    nextSelectedCenter -= nextSelectedView.getWidth()
                            * (getFirstVisiblePosition() - getHeaderViewsCount());
                    for (int pos = getHeaderViewsCount() - 1; pos >= nextSelectedPosition; pos--) {
                        View headerView = getHeaderView(pos);
                        nextSelectedCenter -= headerView.getWidth();
                    }
                }

                nextView = false;
            } else {
                nextSelectedCenter = (nextSelectedView.getLeft() + nextSelectedView.getRight()) / 2;
                nextView = true;
                ZpLogger.i("test", "nextSelectedCenter=" + nextSelectedCenter + " left="
                        + nextSelectedView.getLeft() + " right=" + nextSelectedView.getRight());
            }

            int selectedX = nextSelectedCenter - distanceLeft;
            // The leftward cap is the fixed-width distance from the first non-header to the first
            // visible position, plus the header widths before it, floored at 0, plus the offset
            // and any part of the first child left of the padding. Two headers of 200, first
            // visible 5 and a 300 card give 900 + 400 = 1300.
            if (selectedX < selectedCenter) {
                amountToScroll = selectedCenter - selectedX;
                int max = 0;
                if (getFirstVisiblePosition() >= getHeaderViewsCount()) {
                    max = getItemDistance(getHeaderViewsCount(), getFirstVisiblePosition(), FOCUS_UP);
                }

                int minI = getHeaderViewsCount() - 1;
                if (minI > getFirstVisiblePosition() - 1) {
                    minI = getFirstVisiblePosition() - 1;
                }
                for (int i = minI; i >= 0; i--) {
                    View headerView = getHeaderView(i);
                    max += headerView.getWidth();
                }
                if (max < 0) {
                    max = 0;
                }
                max += distanceLeft;
                View firstChild = getChildAt(0);
                if (firstChild.getLeft() < leftEdge) {
                    max += (leftEdge - firstChild.getLeft());
                }
                if (amountToScroll > max) {
                    amountToScroll = max;
                }

                if (nextView) {
                    reset();
                    this.mFocusRectparams.focusRect().offset(-distanceLeft, 0);
                } else {
                    // An unattached header target gets its frame from resetHeader and is then
                    // moved like an attached one.
                    if (nextSelectedPosition < getHeaderViewsCount()) {
                        resetHeader(nextSelectedPosition);
                        this.mFocusRectparams.focusRect().offset(-distanceLeft, 0);
                        nextView = true;
                    }
                }

                if (amountToScroll > 0) {
                    if (nextView) {
                        this.mFocusRectparams.focusRect().offset(amountToScroll, 0);
                    } else {
                        this.mFocusRectparams.focusRect().offset(-(nextSelectedView.getWidth() - amountToScroll), 0);
                    }
                    // A negative amount scrolls the content left.
                    smoothScrollBy(-amountToScroll);
                    this.mIsAnimate = true;
                } else {
                    if (!nextView) {
                        this.mFocusRectparams.focusRect().offset(-nextSelectedView.getWidth(), 0);
                    }
                    this.mIsAnimate = true;
                }
            } else {
                reset();
                this.mFocusRectparams.focusRect().offset(-distanceLeft, 0);
                this.mIsAnimate = true;
            }
        }
        return amountToScroll;
    }

    @Override
    public ItemListener getItem() {
        return (ItemListener) getSelectedView();
    }

    /**
     * Tells the framework whether this list will consume a key. Left and home are consumed only
     * past the first item, right and end only before the last, and up, down, center and enter
     * always. Up and down during a fling are also consumed.
     */
    @Override
    public boolean preOnKeyDown(final int keyCode, final KeyEvent event) {
        if (checkState(keyCode)) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MOVE_HOME:
                return getSelectedItemPosition() > 0;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MOVE_END:
                return getSelectedItemPosition() < mItemCount - 1;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return true;
        }
        return false;
    }

    @Override
    public boolean hasDeepFocus() {
        return this.mDeepFocus;
    }

    /**
     * Width of the first child, cached on the first key press that gets this far.
     */
    int mDistance = -1;
    /**
     * Set by onFocusDeeped; getFocusedRect, onLayout and hasDeepFocus read it.
     */
    boolean mDeepFocus = false;
    /**
     * Chooses in onFocusChanged between superclass focus handling and a direct call to the change
     * listener.
     */
    boolean mAutoSearch = false;

    @Override
    public void onFocusDeeped(final boolean flag, final int direction, final Rect previouslyFocusedRect) {
        this.mDeepFocus = flag;
        onFocusChanged(flag, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Left or right is swallowed when the neighbouring item is not attached, so selection
        // moves only onto laid-out items. At either end the computed index is out of range,
        // getChildAt returns null, and the key is swallowed too.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            int nextSelectedPosition = getSelectedItemPosition() - 1 >= 0 ? getSelectedItemPosition() - 1
                    : INVALID_POSITION;
            View nextSelectedView = getChildAt(nextSelectedPosition - getFirstVisiblePosition());
            ZpLogger.i(TAG, "onKeyDown KEYCODE_DPAD_LEFT nextSelectedPosition=" + nextSelectedPosition + " nextSelectedView="
                    + nextSelectedView);
            if (nextSelectedView == null) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            int nextSelectedPosition = getSelectedItemPosition() + 1 < this.mItemCount ? getSelectedItemPosition() + 1
                    : INVALID_POSITION;
            View nextSelectedView = getChildAt(nextSelectedPosition - getFirstVisiblePosition());
            ZpLogger.i(TAG, "onKeyDown KEYCODE_DPAD_RIGHT nextSelectedPosition=" + nextSelectedPosition + " nextSelectedView="
                    + nextSelectedView);
            if (nextSelectedView == null) {
                return true;
            }
        }
        // With no children there is nothing to move or measure, so the key goes to the superclass.
        if (getChildCount() <= 0) {
            return super.onKeyDown(keyCode, event);
        }

        if (checkState(keyCode)) {
            return true;
        }

        if (this.mDistance < 0) {
            this.mDistance = getChildAt(0).getWidth();
        }

        // A successful move plays the matching navigation sound and consumes the key; a failed one
        // falls through to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (moveRight()) {
                    playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (moveLeft()) {
                    playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Set only through setOnItemSelectedListener and read by performSelect.
     */
    ItemSelectedListener mItemSelectedListener;

    /**
     * 计算两个position之间的距离
     * @param start start position
     * @param end end point
     * @param direction direction flag
     * @return distance
     */
    private int getItemDistance(final int start, final int end, final int direction) {
        // The distance is the step count times the fixed card width from resources, not measured
        // widths: FOCUS_DOWN from 3 to 7 with a 300 px card gives 1200. Negative or reversed
        // ranges throw, and equal positions or other directions give 0.
        BaseAdapter adapter = (BaseAdapter) getAdapter();
        if (start < 0 || end < 0 || end < start) {
            throw new IllegalArgumentException();
        }
        if (start == end) return 0;

        int distance = 0;
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.to_ol_shop_cart_item_card_width);
        int stepAmount = 0;
        if (direction == FOCUS_DOWN) {
            if (start == Integer.MAX_VALUE) {
                stepAmount = end + 1;
            } else {
                stepAmount = end - start;
            }
        } else if (direction == FOCUS_UP) {
            if (start == Integer.MAX_VALUE) {
                stepAmount = end;
            } else {
                stepAmount = end - start;
            }
        } else {
            return distance;
        }
        distance += stepAmount * itemWidth;
        return distance;
    }

    @Override
    public int getItemWidth() {
        return getWidth();
    }

    @Override
    public int getItemHeight() {
        return getHeight();
    }

    @Override
    public void onItemSelected(boolean select) {
        performSelect(select);
    }

    @Override
    public void onItemClick() {
        if (getSelectedView() != null) {
            performItemClick(getSelectedView(), getSelectedItemPosition(), 0);
        }
    }

    @Override
    public boolean isFocusBackground() {
        return this.mFocusBackground;
    }

    /**
     * Returned as is by getClipFocusRect. Nothing in this class sets it, so it stays empty unless
     * a caller changes the returned object.
     */
    private Rect mClipFocusRect = new Rect();

    @Override
    public Rect getClipFocusRect() {
        return mClipFocusRect != null ? mClipFocusRect : new Rect();
    }
}
