/*
 * Measures a grid so the RecyclerView can size itself to its content rather than filling its
 * bounds. onMeasure builds every item's view through the recycler, measures it with margins and
 * decorations in getChildDimension, sums the first item of every row (vertical) or column
 * (horizontal) along the scroll axis and keeps the largest item across it. An EXACTLY spec
 * replaces the computed size; when content exceeds a bounded size along the scroll axis,
 * GridLayoutManager's own measuring is used instead.
 */
package com.zalriria.android.tvviews.rv.lm;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ExpandedGridLayoutManager extends GridLayoutManager {

    /**
     * 自适应宽高/宽/高的LayoutManager
     *
     * @param context
     * @param spanCount
     */
    public ExpandedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public ExpandedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        // Every item in the adapter is built and measured, not only the visible ones, so the cost
        // grows with the full item count.
        int count = getItemCount();
        int span = getSpanCount();
        for (int i = 0; i < count; i++) {
            measuredDimension = getChildDimension(recycler, i);
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // Only each line's first item adds length: vertical, span 3, seven items 50 px
                // tall add items 0, 3 and 6, giving 150 px before padding; a taller item later in
                // a line is not counted.
                if (i % span == 0) {
                    width = width + measuredDimension[0];
                }
                height = Math.max(height, measuredDimension[1]);
            } else {
                if (i % span == 0) {
                    height = height + measuredDimension[1];
                }
                width = Math.max(width, measuredDimension[0]);
            }
        }


        height = height + getPaddingBottom() + getPaddingTop();
        width = width + getPaddingLeft() + getPaddingRight();

        // An EXACTLY size equals its bound, so on that axis it can never trigger the overflow
        // branches below.
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }

        // Content longer than the bound: under UNSPECIFIED the full content size is kept;
        // otherwise the parent class measures.
        if (getOrientation() == LinearLayoutManager.HORIZONTAL && width > widthSize) {
            if (widthMode == View.MeasureSpec.UNSPECIFIED) {
                setMeasuredDimension(width, height);
            } else {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        } else if (getOrientation() == LinearLayoutManager.VERTICAL && height > heightSize) {
            if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                setMeasuredDimension(width, height);
            } else {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        } else {
            // Content fits: report content plus padding, so an AT_MOST spec shrinks to the items.
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Holds the dimensions of the item measured last; each call replaces it with a new array.
     */
    private int[] measuredDimension = new int[2];

    private int[] getChildDimension(RecyclerView.Recycler recycler, int position) {
        try {
            int[] dimension = new int[2];

            View view = recycler.getViewForPosition(position);
            // Measures with no space taken by siblings, so each item gets the whole available
            // size.
            super.measureChildWithMargins(view, 0, 0);

            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            //record the measured width and height including margins
            dimension[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
            dimension[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;
            // Puts the view back in the recycler's pool so later layout can reuse it.
            recycler.recycleView(view);
            return dimension;
        } catch (Exception e) {
            Log.d("LayoutManager", e.toString());
            // A failure is logged and yields zeros, so that item adds nothing to the size.
            return new int[2];
        }
    }


}
