/*
 * Places the views of one range as rows. It pulls up to spanCount views per row from the layout
 * state, measures and places each within its column, and advances by the tallest cell plus vGap.
 * It stops at the end of the range or of the items, and the height it reports covers the rows plus
 * its own vertical margins and padding.
 */
package com.zalriria.tvtangram.vlayout.layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.tvtangram.vlayout.LayoutHelper;
import com.zalriria.tvtangram.vlayout.LayoutManagerHelper;
import com.zalriria.tvtangram.vlayout.VirtualLayoutManager;

/**
 * Rows of spanCount equal columns with hGap between columns and vGap between rows. A view with
 * its own width keeps it; others fill their column.
 */
public class GridLayoutHelper extends LayoutHelper {

    private int mSpanCount;

    private int mHGap = 0;

    private int mVGap = 0;

    public GridLayoutHelper(int spanCount) {
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        // A span count below 1 becomes 1, which keeps the column division from dividing by zero.
        mSpanCount = Math.max(1, spanCount);
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setHGap(int hGap) {
        mHGap = hGap;
    }

    public void setVGap(int vGap) {
        mVGap = vGap;
    }

    @Override
    public void layoutViews(RecyclerView.Recycler recycler, RecyclerView.State state,
            VirtualLayoutManager.LayoutStateWrapper layoutState, LayoutChunkResult result, LayoutManagerHelper helper) {
        int available = helper.getContentWidth() - helper.getPaddingLeft() - helper.getPaddingRight()
                - getHorizontalMargin() - getHorizontalPadding();
        // Example: 1000 px available, 3 spans and an hGap of 20 give (1000 - 40) / 3 = 320 px
        // columns.
        int columnWidth = Math.max(0, (available - mHGap * (mSpanCount - 1)) / mSpanCount);
        int startX = helper.getPaddingLeft() + mMarginLeft + mPaddingLeft;
        // Rows start below the helper's top margin and padding, counted from where the layout
        // state says this range begins.
        int top = layoutState.getOffset() + mMarginTop + mPaddingTop;
        int used = 0;
        boolean firstRow = true;
        View[] row = new View[mSpanCount];
        while (!isOutOfRange(layoutState.getCurrentPosition())) {
            int count = 0;
            while (count < mSpanCount && !isOutOfRange(layoutState.getCurrentPosition())) {
                View view = layoutState.next(recycler);
                if (view == null) {
                    break;
                }
                helper.addChildView(layoutState, view);
                row[count++] = view;
            }
            if (count == 0) {
                break;
            }
            // vGap only goes between rows, not above the first one.
            if (!firstRow) {
                used += mVGap;
            }
            firstRow = false;
            int rowHeight = 0;
            int x = startX;
            for (int i = 0; i < count; i++) {
                View view = row[i];
                // The cast holds because checkLayoutParams only accepts this type, so RecyclerView
                // gives every child VirtualLayoutManager.LayoutParams.
                VirtualLayoutManager.LayoutParams lp = (VirtualLayoutManager.LayoutParams) view.getLayoutParams();
                int cellWidth = lp.width >= 0 ? lp.width : columnWidth - lp.leftMargin - lp.rightMargin;
                int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth), View.MeasureSpec.EXACTLY);
                int heightSpec;
                // A positive ratio fixes the height from the width, rounded. Example: a width of
                // 320 and a ratio of 1.6 give 200.
                if (!Float.isNaN(lp.mAspectRatio) && lp.mAspectRatio > 0) {
                    heightSpec = View.MeasureSpec.makeMeasureSpec((int) (cellWidth / lp.mAspectRatio + 0.5f), View.MeasureSpec.EXACTLY);
                } else {
                    // Otherwise the height param decides, and WRAP_CONTENT is measured unbounded
                    // because canScroll is true.
                    heightSpec = helper.getChildMeasureSpec(helper.getContentHeight(), lp.height, true);
                }
                helper.measureChild(view, widthSpec, heightSpec);
                int left = x + lp.leftMargin;
                int cellTop = top + used + lp.topMargin;
                helper.layoutChild(view, left, cellTop, left + view.getMeasuredWidth(), cellTop + view.getMeasuredHeight());
                rowHeight = Math.max(rowHeight, view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                // A cell with its own width moves x by that width plus its margins, and any other
                // cell by one column; hGap is then added.
                x += (lp.width >= 0 ? view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin : columnWidth) + mHGap;
            }
            used += rowHeight;
        }
        // Margins and padding are added once for the whole range, top and bottom.
        result.mConsumed = used + getVerticalMargin() + getVerticalPadding();
    }
}
