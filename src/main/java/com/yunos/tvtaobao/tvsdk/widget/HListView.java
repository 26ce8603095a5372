package com.yunos.tvtaobao.tvsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * The tvsdk copy's horizontal list: AbsBaseListView's engine laid out from left to right. Items
 * are filled from the left, around a given item (fillSpecific) or with the selection in the middle;
 * smoothScrollBy moves the items and fills the edge that comes into view (at once, so no scroll
 * distance is left over). Subclasses choose the layout mode in layoutChildren. No header views.
 */
public class HListView extends AbsBaseListView {

    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mListPadding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /** The base list's own measuring (its height from the first item when the height is open). */
    protected void superOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void layoutChildren() {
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
            }
            if (mItemCount == 0) {
                resetList();
                return;
            }
            View first = getChildAt(0);
            int firstLeft = first != null ? first.getLeft() : mListPadding.left;
            setSelectedPositionInt(mNextSelectedPosition);
            for (int i = 0; i < getChildCount(); i++) {
                mRecycler.addScrapView(getChildAt(i), mFirstPosition + i);
            }
            detachAllViewsFromParent();
            if (mFirstPosition >= mItemCount) {
                mFirstPosition = 0;
            }
            fillSpecific(mFirstPosition, firstLeft);
            mLayoutMode = 0;
            mDataChanged = false;
            mNeedSync = false;
            if (mItemCount > 0) {
                checkSelectionChanged();
            }
        } finally {
            mBlockLayoutRequests = false;
        }
    }

    @Override
    protected View makeAndAddView(int position, int x, boolean flowRight, boolean selected) {
        View scrap = mRecycler.getScrapView();
        if (scrap == null) {
            // The views kept active for this layout are free for any position now.
            mRecycler.scrapActiveViews();
            scrap = mRecycler.getScrapView();
        }
        View child = getAdapter().getView(position, scrap, this);
        if (scrap != null && child != scrap) {
            mRecycler.addScrapView(scrap, position);
        }
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // A view detached for this layout is still in the window and is attached back; one that
        // was removed is added anew.
        if (child == scrap && child.getParent() == null && child.isAttachedToWindow()) {
            attachViewToParent(child, flowRight ? -1 : 0, p);
        } else {
            addViewInLayout(child, flowRight ? -1 : 0, p, true);
        }
        child.setSelected(selected && hasFocus());
        int widthSpec = p.width > 0 ? MeasureSpec.makeMeasureSpec(p.width, MeasureSpec.EXACTLY)
                : p.width == LayoutParams.MATCH_PARENT
                ? MeasureSpec.makeMeasureSpec(getWidth() - mListPadding.left - mListPadding.right, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY),
                mListPadding.top + mListPadding.bottom, p.height);
        child.measure(widthSpec, heightSpec);
        int w = child.getMeasuredWidth();
        int left = flowRight ? x : x - w;
        child.layout(left, mListPadding.top, left + w, mListPadding.top + child.getMeasuredHeight());
        return child;
    }

    /** Fills to the right from pos at nextLeft up to the right padding; returns the selected view if made. */
    protected View fillRight(int pos, int nextLeft) {
        View selectedView = null;
        int end = getWidth() - mListPadding.right;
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

    /** Fills to the left from pos ending at nextRight down to the left padding; moves mFirstPosition. */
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
        mFirstPosition = pos + 1;
        return selectedView;
    }

    @Override
    protected View fillDown(int pos, int nextLeft) {
        return fillRight(pos, nextLeft);
    }

    @Override
    protected View fillUp(int pos, int nextRight) {
        return fillLeft(pos, nextRight);
    }

    protected View fillFromLeft(int nextLeft) {
        mFirstPosition = Math.min(mFirstPosition, mSelectedPosition);
        mFirstPosition = Math.min(mFirstPosition, mItemCount - 1);
        if (mFirstPosition < 0) {
            mFirstPosition = 0;
        }
        return fillRight(mFirstPosition, nextLeft);
    }

    @Override
    protected View fillSpecific(int position, int left) {
        boolean selected = position == mSelectedPosition;
        View temp = makeAndAddView(position, left, true, selected);
        mFirstPosition = position;
        View before = fillLeft(position - 1, temp.getLeft());
        View after = fillRight(position + 1, temp.getRight());
        return selected ? temp : before != null ? before : after;
    }

    @Override
    protected View fillFromMiddle(int childrenLeft, int childrenRight) {
        int position = reconcileSelectedPosition();
        View sel = makeAndAddView(position, childrenLeft, true, true);
        mFirstPosition = position;
        int room = childrenRight - childrenLeft - sel.getWidth();
        if (room > 0) {
            sel.offsetLeftAndRight(room / 2);
        }
        fillLeft(position - 1, sel.getLeft());
        fillRight(position + 1, sel.getRight());
        // Near the start there is no item to show before the selection: the row starts at the
        // left padding instead of leaving a gap, and the right side is filled again.
        View first = getChildAt(0);
        int gap = first.getLeft() - childrenLeft;
        if (mFirstPosition == 0 && gap > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(-gap);
            }
            fillRight(mFirstPosition + getChildCount(), getChildAt(getChildCount() - 1).getRight());
        }
        return sel;
    }

    /** Puts the selected item back at selectedLeft (kept inside the list) and fills both sides. */
    protected View fillFromSelection(int selectedLeft, int childrenLeft, int childrenRight) {
        return fillSpecific(reconcileSelectedPosition(), Math.max(childrenLeft, Math.min(selectedLeft, childrenRight)));
    }

    /** Lays the new selection where the view that showed it stood (or the old one), then both sides. */
    protected View moveSelection(View oldSel, View newSel, int delta, int childrenLeft, int childrenRight) {
        View anchor = newSel != null ? newSel : oldSel;
        return fillSpecific(reconcileSelectedPosition(), anchor != null ? anchor.getLeft() : childrenLeft);
    }

    /** With the first item shown, a gap before it is closed by moving every item left. */
    protected void adjustViewsLeftOrRight() {
        View first = getChildAt(0);
        if (first == null || mFirstPosition != 0 || mStackFromBottom) {
            return;
        }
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

    /** What is left of a running scroll: none, as smoothScrollBy moves the items at once. */
    public int getLeftScrollDistance() {
        return 0;
    }

    /** This list has no header views. */
    public View getHeaderView(int position) {
        return null;
    }

    /**
     * Moves the items dx to the left (right for a negative dx), drops the ones that left the list
     * and fills the edge that came into view.
     */
    public void smoothScrollBy(int dx) {
        int count = getChildCount();
        if (dx == 0 || count == 0) {
            return;
        }
        mLastScrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
        for (int i = 0; i < count; i++) {
            getChildAt(i).offsetLeftAndRight(-dx);
        }
        int leftEdge = mListPadding.left;
        int rightEdge = getWidth() - mListPadding.right;
        while (getChildCount() > 1 && getChildAt(0).getRight() <= leftEdge
                && mFirstPosition != mSelectedPosition) {
            View gone = getChildAt(0);
            removeViewInLayout(gone);
            mRecycler.addScrapView(gone, mFirstPosition);
            mFirstPosition++;
        }
        while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= rightEdge
                && mFirstPosition + getChildCount() - 1 != mSelectedPosition) {
            View gone = getChildAt(getChildCount() - 1);
            removeViewInLayout(gone);
            mRecycler.addScrapView(gone, mFirstPosition + getChildCount());
        }
        View last = getChildAt(getChildCount() - 1);
        fillRight(mFirstPosition + getChildCount(), last.getRight());
        View first = getChildAt(0);
        fillLeft(mFirstPosition - 1, first.getLeft());
        mLastScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        invalidate();
    }
}
