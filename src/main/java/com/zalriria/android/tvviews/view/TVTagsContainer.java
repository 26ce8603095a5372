/*
 * Lays out visible children left to right, separated by `space` pixels, and starts a new row
 * whenever the next child would pass the width inside the padding. onMeasure first measures every
 * visible child with its margins, then chooses one of nine branches from the width and height spec
 * modes. Wrapping branches count rows and stacked height, and single-line branches sum the widths.
 * onLayout then repeats the same wrap rule to position each child. The layout-params overrides
 * make every child carry MarginLayoutParams, which measureChildWithMargins casts to.
 */
package com.zalriria.android.tvviews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import rca.rc.zalriria.R;

/**
 * 标签容器，支持自动换行
 */

public class TVTagsContainer extends ViewGroup {

    private static final String TAG = TVTagsContainer.class.getSimpleName();

    /**
     * Gap in pixels between neighbours in a row and between rows. The constructor replaces the
     * default 6 with a dimension resource.
     */
    private int space = 6;

    public TVTagsContainer(Context context) {
        this(context, null);
    }

    public TVTagsContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVTagsContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        space = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_4);
    }

    public void setSpace(int space) {
        // Read only while measuring and laying out, so a new value shows after the next pass.
        this.space = space;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int childCount = this.getChildCount();
        // Only one of the branches below runs, and each scans the children from this shared index.
        int index = 0;

        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Children must be measured before any branch reads getMeasuredWidth/Height. GONE
                // children are skipped here and in every loop below.
                this.measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.EXACTLY) {
                this.setMeasuredDimension(widthSize, heightSize);
            } else if (heightMode == MeasureSpec.AT_MOST) {
                // This branch wraps rows to fit the exact width and clamps the height to the
                // AT_MOST limit.
                int maxRowWidth = widthSize - (this.getPaddingLeft() + this.getPaddingRight());
                int wrappedHeight = 0;
                int maxChildHeight = 0;
                int childrenInRow = 0;
                int rowWidth = 0;
                int rows = 1;
                for (; index < childCount; ++index) {
                    View child = this.getChildAt(index);
                    if (child.getVisibility() != View.GONE) {
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        ++childrenInRow;
                        rowWidth += childWidth;
                        maxChildHeight = Math.max(maxChildHeight, childHeight);
                        // The child is first added to the row and then tested together with the
                        // gaps before it. A child alone in its row never wraps, even if it is
                        // wider than the row. Example: a row width of 100, space 6 and 40px
                        // children: two children use 86, and a third reaches 132, so it starts row
                        // 2 with rowWidth 40.
                        if ((rowWidth > maxRowWidth || this.space * (childrenInRow - 1) + rowWidth > maxRowWidth) && childrenInRow != 1) {
                            // maxChildHeight is never reset, so each wrapped row adds the tallest
                            // height seen so far, not that row's own height.
                            wrappedHeight += maxChildHeight;
                            ++rows;
                            rowWidth = childWidth;
                            childrenInRow = 1;
                        }
                    }
                }
                // The last row's height plus a gap per extra row plus vertical padding. Example:
                // two rows of 30px children with space 6 and no padding give 30+30+6 = 66. With no
                // visible children this is just the padding.
                int totalHeight = wrappedHeight + (maxChildHeight + (rows - 1) * this.space) + (this.getPaddingTop() + this.getPaddingBottom());
                this.setMeasuredDimension(widthSize, totalHeight < heightSize ? totalHeight : heightSize);
            } else {
                // An UNSPECIFIED height uses the same wrap count as above, without clamping.
                int maxRowWidth = widthSize - (this.getPaddingLeft() + this.getPaddingRight());
                int wrappedHeight = 0;
                int maxChildHeight = 0;
                int childrenInRow = 0;
                int rowWidth = 0;
                int rows = 1;
                for (; index < childCount; ++index) {
                    View child = this.getChildAt(index);
                    if (child.getVisibility() != View.GONE) {
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        ++childrenInRow;
                        rowWidth += childWidth;
                        maxChildHeight = Math.max(maxChildHeight, childHeight);
                        if ((rowWidth > maxRowWidth || this.space * (childrenInRow - 1) + rowWidth > maxRowWidth) && childrenInRow != 1) {
                            wrappedHeight += maxChildHeight;
                            ++rows;
                            rowWidth = childWidth;
                            childrenInRow = 1;
                        }
                    }
                }
                this.setMeasuredDimension(widthSize, wrappedHeight + (maxChildHeight + (rows - 1) * this.space) + (this.getPaddingTop() + this.getPaddingBottom()));
            }
        } else if (widthMode == MeasureSpec.AT_MOST) {
            if (heightMode == MeasureSpec.EXACTLY) {
                // An exact height is used as given, so only the row count and last row matter for
                // the width.
                int maxRowWidth = widthSize - (this.getPaddingLeft() + this.getPaddingRight());
                int maxChildHeight = 0;
                int rowWidth = 0;
                int childrenInRow = 0;
                int rows = 1;
                for (; index < childCount; ++index) {
                    View child = this.getChildAt(index);
                    if (child.getVisibility() != View.GONE) {
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        ++childrenInRow;
                        rowWidth += childWidth;
                        maxChildHeight = Math.max(maxChildHeight, childHeight);
                        if ((rowWidth > maxRowWidth || this.space * (childrenInRow - 1) + rowWidth > maxRowWidth) && childrenInRow != 1) {
                            ++rows;
                            rowWidth = childWidth;
                            childrenInRow = 1;
                        }
                    }
                }
                // The row state after the loop describes the last row only, and wrapWidth uses it
                // only when there was a single row.
                this.setMeasuredDimension(wrapWidth(rows, rowWidth, childrenInRow, maxRowWidth, widthSize), heightSize);
            } else if (heightMode == MeasureSpec.AT_MOST) {
                // With both dimensions AT_MOST, the width shrinks to a single row and the height
                // is clamped to its limit.
                int maxRowWidth = widthSize - (this.getPaddingLeft() + this.getPaddingRight());
                int rowWidth = 0;
                int childrenInRow = 0;
                int maxChildHeight = 0;
                int wrappedHeight = 0;
                int rows = 1;
                for (; index < childCount; ++index) {
                    View child = this.getChildAt(index);
                    if (child.getVisibility() != View.GONE) {
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        ++childrenInRow;
                        rowWidth += childWidth;
                        maxChildHeight = Math.max(maxChildHeight, childHeight);
                        if ((rowWidth > maxRowWidth || this.space * (childrenInRow - 1) + rowWidth > maxRowWidth) && childrenInRow != 1) {
                            wrappedHeight += maxChildHeight;
                            ++rows;
                            rowWidth = childWidth;
                            childrenInRow = 1;
                        }
                    }
                }
                this.setMeasuredDimension(wrapWidth(rows, rowWidth, childrenInRow, maxRowWidth, widthSize),
                        Math.min(wrappedHeight + (maxChildHeight + (rows - 1) * this.space) + (this.getPaddingTop() + this.getPaddingBottom()), heightSize));
            } else {
                // An UNSPECIFIED height with an AT_MOST width takes the full wrapped height
                // without clamping.
                int maxRowWidth = widthSize - (this.getPaddingLeft() + this.getPaddingRight());
                int rowWidth = 0;
                int childrenInRow = 0;
                int maxChildHeight = 0;
                int wrappedHeight = 0;
                int rows = 1;
                for (; index < childCount; ++index) {
                    View child = this.getChildAt(index);
                    if (child.getVisibility() != View.GONE) {
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        ++childrenInRow;
                        rowWidth += childWidth;
                        maxChildHeight = Math.max(maxChildHeight, childHeight);
                        if ((rowWidth > maxRowWidth || this.space * (childrenInRow - 1) + rowWidth > maxRowWidth) && childrenInRow != 1) {
                            wrappedHeight += maxChildHeight;
                            ++rows;
                            rowWidth = childWidth;
                            childrenInRow = 1;
                        }
                    }
                }
                this.setMeasuredDimension(wrapWidth(rows, rowWidth, childrenInRow, maxRowWidth, widthSize),
                        wrappedHeight + (maxChildHeight + (rows - 1) * this.space) + (this.getPaddingTop() + this.getPaddingBottom()));
            }
        } else if (heightMode == MeasureSpec.EXACTLY) {
            // With unconstrained width everything stays on one line. Example: three 40px children
            // with space 6 and no padding give 132. With no visible children the width is the
            // padding alone.
            int maxChildHeight = 0;
            int totalWidth = 0;
            int visibleCount = 0;
            for (; index < childCount; ++index) {
                View child = this.getChildAt(index);
                if (child.getVisibility() != View.GONE) {
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    ++visibleCount;
                    totalWidth += childWidth;
                    maxChildHeight = Math.max(maxChildHeight, childHeight);
                }
            }
            this.setMeasuredDimension(totalWidth + this.space * Math.max(visibleCount - 1, 0) + (this.getPaddingLeft() + this.getPaddingRight()), heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            int totalWidth = 0;
            int visibleCount = 0;
            int maxChildHeight = 0;
            for (; index < childCount; ++index) {
                View child = this.getChildAt(index);
                if (child.getVisibility() != View.GONE) {
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    ++visibleCount;
                    totalWidth += childWidth;
                    maxChildHeight = Math.max(maxChildHeight, childHeight);
                }
            }
            // Height here is the tallest child plus vertical padding.
            this.setMeasuredDimension(totalWidth + this.space * Math.max(visibleCount - 1, 0) + (this.getPaddingLeft() + this.getPaddingRight()), Math.min(maxChildHeight + (this.getPaddingTop() + this.getPaddingBottom()), heightSize));
        } else {
            int totalWidth = 0;
            int visibleCount = 0;
            int maxChildHeight = 0;
            for (; index < childCount; ++index) {
                View child = this.getChildAt(index);
                if (child.getVisibility() != View.GONE) {
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    ++visibleCount;
                    totalWidth += childWidth;
                    maxChildHeight = Math.max(maxChildHeight, childHeight);
                }
            }
            this.setMeasuredDimension(totalWidth + this.space * Math.max(visibleCount - 1, 0) + (this.getPaddingLeft() + this.getPaddingRight()), maxChildHeight + (this.getPaddingTop() + this.getPaddingBottom()));
        }
    }

    /**
     * Width shrinks to the children only when everything fits on one row. rowWidth counts child
     * widths only, so the gaps and padding are added to it.
     */
    private int wrapWidth(int rows, int rowWidth, int childrenInRow, int maxRowWidth, int widthSize) {
        // Example: one row of two 40px children, with space 6, no padding and a row width of 100,
        // gives 40+40+6 = 86. Any wrap, or a row filling the whole width, returns widthSize.
        return rows == 1 && rowWidth < maxRowWidth ? rowWidth + this.space * Math.max(childrenInRow - 1, 0) + (this.getPaddingLeft() + this.getPaddingRight()) : widthSize;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = this.getChildCount();
        // Children are placed from the top-left padding corner. nextL and nextT are offsets from
        // it, and nextL includes the gap after the previous child.
        int curL = this.getPaddingLeft();
        int curT = this.getPaddingTop();
        // Uses the final laid-out width, which matches the measured width only when the measure
        // pass took widthSize.
        int maxRowWidth = (r - l) - (this.getPaddingLeft() + this.getPaddingRight());
        int nextL = 0;
        int nextT = 0;
        int maxChildHeight = 0;

        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int left = curL + nextL;
                int top = curT + nextT;
                // The child is placed at the current position first and moved below only if it
                // turns out to overflow.
                child.layout(left, top, left + childWidth, top + childHeight);
                int right = nextL + childWidth;
                maxChildHeight = Math.max(maxChildHeight, childHeight);
                // This is the same test as in onMeasure, because nextL already holds the previous
                // widths plus their gaps. Example: after two 40px children with space 6, nextL is
                // 92, and a third gives 132 > 100, so it wraps. A first-in-row child (nextL 0) is
                // never wrapped.
                if (right > maxRowWidth && nextL != 0) {
                    // 超出行宽时换到下一行
                    nextT += this.space + maxChildHeight;
                    int wrapLeft = curL + 0;
                    int wrapTop = curT + nextT;
                    child.layout(wrapLeft, wrapTop, wrapLeft + childWidth, childHeight + wrapTop);
                    // The wrapped child now starts the row, so the next child follows it after one
                    // gap.
                    nextL = childWidth + this.space;
                } else {
                    nextL = right + this.space;
                }
            }
        }

    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get margin-aware params so that measureChildWithMargins can
        // read their margins.
        return new MarginLayoutParams(this.getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // When this returns false for a child's params, ViewGroup converts them with
        // generateLayoutParams(p) on add, so every child ends up with MarginLayoutParams.
        return p instanceof MarginLayoutParams;
    }
}
