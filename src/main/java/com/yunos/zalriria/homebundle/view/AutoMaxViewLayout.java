/*
 * Lays out visible children left to right and wraps to a new row when the next child, plus
 * horizontalSpace, would pass the available width, keeping at most maxLine rows. onMeasure groups
 * the children into rows and records each row's height. onLayout then places those rows from the
 * top-left padding, so layout depends on the measure pass before it. The measured width is the
 * widest row, and the height is the sum of the row heights unless the height spec is exact.
 */
package com.yunos.zalriria.homebundle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AutoMaxViewLayout extends ViewGroup {
    private int maxLine = 1;
    /**
     * Row heights and row children are filled by onMeasure and read by onLayout, index for index.
     */
    private List<Integer> lineHeights = new ArrayList<>();
    private List<List<View>> lineViews = new ArrayList<>();
    /**
     * The row being filled. When a row closes it is replaced by a new list rather than cleared,
     * because the closed list is kept inside lineViews.
     */
    private List<View> oneLineViews = new ArrayList<>();
    private int horizontalSpace;

    public AutoMaxViewLayout(Context context) {
        super(context);
    }

    public AutoMaxViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMaxViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoMaxViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are rebuilt on every measure pass; without clearing, repeated passes would append
        // duplicate rows.
        lineHeights.clear();
        lineViews.clear();
        oneLineViews.clear();
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int layoutWidth = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // Gone and invisible children take no space and are never placed.
            if (view == null || view.getVisibility() != VISIBLE) {
                continue;
            }
            LayoutParams layoutParams = view.getLayoutParams();
            int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width);
            int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), layoutParams.height);
            // Children with margin params are measured with their margins against the parent
            // specs; the others use specs already reduced by padding.
            if (layoutParams instanceof MarginLayoutParams) {
                measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0);
            } else {
                measureChild(view, childWidthMeasureSpec, childHeightMeasureSpec);
            }

            int childWidth = view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();

            // The gap counts only between children. Example: with width 300, gap 10 and three
            // children of 100, the third needs 210+10+100=320, which is more than 300. The first
            // row therefore closes at 210, and the third child starts a new row at width 100.
            if (lineWidth + (oneLineViews.isEmpty() ? 0 : horizontalSpace) + childWidth > measureWidth) {
                // Once maxLine rows are stored, no new row opens and later children pile onto the
                // current row. The final check then drops that row, so those children are measured
                // but never placed or counted in the height.
                if (lineViews.size() < maxLine) {
                    totalHeight += lineHeight;
                    lineViews.add(oneLineViews);
                    lineHeights.add(lineHeight);
                    oneLineViews = new ArrayList<>();
                    lineWidth = 0;
                    lineHeight = 0;
                }
            }
            lineHeight = Math.max(lineHeight, childHeight);
            lineWidth += (oneLineViews.isEmpty() ? 0 : horizontalSpace) + childWidth;
            layoutWidth = Math.max(layoutWidth, lineWidth);
            oneLineViews.add(view);
        }
        // The last row is closed here, whether its final child fitted or started it.
        if (!oneLineViews.isEmpty() && lineViews.size() < maxLine) {
            totalHeight += lineHeight;
            lineViews.add(oneLineViews);
            lineHeights.add(lineHeight);
        }
        int realWidth = layoutWidth;
        // An exact height spec keeps the parent's height; any other mode uses the summed row
        // heights.
        int realHeight = heightMode == MeasureSpec.EXACTLY ? measureHeight : totalHeight;
        if (heightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(realWidth, measureHeight);
        } else {
            setMeasuredDimension(realWidth, realHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        // Takes the smaller of maxLine and the stored row count, so the loop never indexes past
        // lineViews.
        int realMaxLine = maxLine > lineViews.size() ? lineViews.size() : maxLine;
        for (int i = 0; i < realMaxLine; i++) {
            List<View> views = lineViews.get(i);
            int viewSize = views.size();
            for (int j = 0; j < viewSize; j++) {
                View view = views.get(j);
                int cr = x + view.getMeasuredWidth();
                int cb = y + view.getMeasuredHeight();
                view.layout(x, y, cr, cb);
                // Each child starts at the row's y, so children are top-aligned, and the next one
                // begins after this child plus the gap.
                x = cr + horizontalSpace;
            }
            x = getPaddingLeft();
            // Rows stack by the height of their tallest child, with no vertical spacing.
            y += lineHeights.get(i);
        }

    }
}
