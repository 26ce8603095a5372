/*
 * Places every item, in adapter order, in rows across the RecyclerView's width. When the next item
 * would pass the right padding, it starts a new row below the tallest item of the row before.
 * setLine caps the number of rows, and items past the cap are not laid out.
 */
package com.yunos.tvtaobao.biz.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out left to right and wraps to a new line when one does not fit the width left;
 * after setLine(n) only the first n lines are shown.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * MAX_VALUE means there is no row cap until setLine is called.
     */
    private int line = Integer.MAX_VALUE;

    public void setLine(int line) {
        this.line = line;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrapping the attached views first lets getViewForPosition hand back the same views for
        // this pass.
        detachAndScrapAttachedViews(recycler);
        int start = getPaddingLeft();
        int end = getWidth() - getPaddingRight();
        int left = start;
        int top = getPaddingTop();
        int lineHeight = 0;
        int lines = 1;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
            // An item moves down only when its row already holds something, so an item wider than
            // the row still gets a row of its own. Example: with width 300 and items 120 wide, two
            // fit (0–120, 120–240). The third would end at 360, so it wraps, or with setLine(1) it
            // is recycled and the loop stops.
            if (left > start && left + width > end) {
                if (lines == line) {
                    recycler.recycleView(child);
                    break;
                }
                lines++;
                left = start;
                top += lineHeight;
                lineHeight = 0;
            }
            addView(child);
            layoutDecoratedWithMargins(child, left, top, left + width, top + height);
            left += width;
            lineHeight = Math.max(lineHeight, height);
        }
    }
}
