package com.zalriria.tvtangram.vlayout;

import android.util.Range;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.tvtangram.vlayout.layout.LayoutChunkResult;

/**
 * Lays out one range of the list's positions (one card) for the VirtualLayoutManager, inside its
 * margins and padding.
 */
public abstract class LayoutHelper {

    private Range<Integer> mRange = new Range<>(0, 0);

    private int mItemCount = 0;

    protected int mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;

    protected int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;

    private float mAspectRatio = Float.NaN;

    /**
     * Places the views of the positions from layoutState's current one to the end of the range,
     * from layoutState's offset down, and sets result.mConsumed to the height used.
     */
    public abstract void layoutViews(RecyclerView.Recycler recycler, RecyclerView.State state,
            VirtualLayoutManager.LayoutStateWrapper layoutState, LayoutChunkResult result, LayoutManagerHelper helper);

    public void setRange(int start, int end) {
        mRange = new Range<>(start, end);
        mItemCount = end - start + 1;
    }

    public Range<Integer> getRange() {
        return mRange;
    }

    public int getItemCount() {
        return mItemCount;
    }

    public boolean isOutOfRange(int position) {
        return mItemCount <= 0 || !mRange.contains(position);
    }

    public boolean enableScrollingStateCallback() {
        return true;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        mMarginLeft = left;
        mMarginTop = top;
        mMarginRight = right;
        mMarginBottom = bottom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    public int getMarginLeft() {
        return mMarginLeft;
    }

    public int getMarginTop() {
        return mMarginTop;
    }

    public int getMarginRight() {
        return mMarginRight;
    }

    public int getMarginBottom() {
        return mMarginBottom;
    }

    public int getHorizontalMargin() {
        return mMarginLeft + mMarginRight;
    }

    public int getVerticalMargin() {
        return mMarginTop + mMarginBottom;
    }

    public int getHorizontalPadding() {
        return mPaddingLeft + mPaddingRight;
    }

    public int getVerticalPadding() {
        return mPaddingTop + mPaddingBottom;
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    /** The view that a position of this helper shows, when it is laid out. */
    protected View findView(LayoutManagerHelper helper, int position) {
        return helper.findViewByPosition(position);
    }
}
