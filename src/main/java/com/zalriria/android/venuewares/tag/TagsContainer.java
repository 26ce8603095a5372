/*
 * A ViewGroup that places its visible children left to right and wraps them onto new rows when the
 * width runs out, with `space` pixels between neighbours and between rows. onMeasure first
 * measures every non-GONE child, then handles each pair of width and height MeasureSpec modes in
 * its own branch. Each branch counts rows with a greedy fit test and derives its size from that
 * count. onLayout walks the children again with the same fit test and positions them using their
 * measured sizes, so it relies on the preceding measure pass. All children carry
 * MarginLayoutParams, because measureChildWithMargins reads margins from them.
 */
package com.zalriria.android.venuewares.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMLogger;

import rca.rc.zalriria.R;

public class TagsContainer extends ViewGroup {
    /**
     * Log tag used by the two onMeasure log lines.
     */
    private static final String TAG = TagsContainer.class.getSimpleName();
    /**
     * Gap in pixels, used both horizontally between children and vertically between rows. The
     * initial 6 is replaced in init by the constructors, so it only shows if init is bypassed.
     */
    private  int space = 6;

    public TagsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TagsContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagsContainer(Context context) {
        this(context, null);
    }



    /**
     * getDimensionPixelOffset truncates the resource value to whole pixels.
     */
    private void init(Context context){
        space = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_4);
    }

    /**
     * Only stores the value; a new measure and layout pass is needed before the new gap shows on
     * screen.
     */
    public void setSpace(int space){
        this.space = space;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < count; i++){
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children are measured against this view's own specs. GONE children are skipped
                // here and in every later loop, so they take neither width nor a gap.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        int width = 0;
        int height = 0;

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Modes sit in the high bits of a MeasureSpec, so hex makes the mode and the size readable
        // in the log.
        VMLogger.i(TAG, ".onMeasure "+Integer.toHexString(modeWidth)+"_"+Integer.toHexString(sizeWidth)+","+Integer.toHexString(modeHeight)+"_"+Integer.toHexString(sizeHeight));
        // With both dimensions exact, the requested size is taken as is and no rows are counted.
        if (modeWidth == MeasureSpec.EXACTLY) {
            if (modeHeight == MeasureSpec.EXACTLY) {
                width = sizeWidth;
                height = sizeHeight;
                setMeasuredDimension(width, height);
            }else if (modeHeight == MeasureSpec.AT_MOST) {
                // Width inside the padding that each row must fit.
                int availableWidth = sizeWidth
                        - (getPaddingLeft() + getPaddingRight());
                int currentLines = 1;
                int contentWidth = 0;
                int maxChildHeight = 0;
                int lineCount = 0;
                // Greedy row count, traced with availableWidth 100, space 4 and widths 40, 40, 30:
                // 40 fits; 40+40+4 = 84 fits; 110+8 = 118 overflows, so a second row opens with
                // contentWidth = 30. The result is currentLines = 2.
                for (int i = 0; i < count; i++){
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        lineCount++;
                        contentWidth += childWidth;
                        maxChildHeight = Math.max(maxChildHeight, childHeight);
                        // start a new line once the current one no longer fits (a line always keeps its first child)
                        int actualSpaceSize = (lineCount-1) * space;
                        if ((contentWidth > availableWidth || actualSpaceSize + contentWidth > availableWidth) && lineCount != 1) {
                            // Each wrap adds the tallest child seen so far, which is a running
                            // maximum over all earlier children and is never reset per row.
                            height += maxChildHeight;
                            contentWidth = childWidth;
                            currentLines++;
                            lineCount = 1;
                        }
                    }
                }
                // The last row's height, the gaps between rows and the vertical padding. Two rows
                // of 30 px with space 4 and 8 px of padding give 30 from the wrap plus 30+4+8, so
                // height is 72.
                height += (maxChildHeight + (currentLines-1) * space) + (getPaddingTop() + getPaddingBottom());
                // In AT_MOST mode the computed height is capped at the parent's limit.
                if (height >= sizeHeight) {
                    height = sizeHeight;
                }
                setMeasuredDimension(sizeWidth, height);
            } else {
                int availableWidth = sizeWidth
                        - (getPaddingLeft() + getPaddingRight());
                int currentLines = 1;
                int contentWidth = 0;
                int maxChildHeight = 0;
                int lineCount = 0;
                for (int i = 0; i < count; i++){
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        lineCount++;
                        contentWidth += childWidth;
                        maxChildHeight = Math.max(maxChildHeight, childHeight);
                        int actualSpaceSize = (lineCount-1) * space;
                        if ((contentWidth > availableWidth || actualSpaceSize + contentWidth > availableWidth) && lineCount != 1) {
                            height += maxChildHeight;
                            contentWidth = childWidth;
                            currentLines++;
                            lineCount = 1;
                        }
                    }
                }
                height += (maxChildHeight + (currentLines-1) * space) + (getPaddingTop() + getPaddingBottom());
                setMeasuredDimension(sizeWidth, height);
            }
        } else if (modeWidth == MeasureSpec.AT_MOST) {
            // The height is fixed by the spec, so rows are counted only to decide whether the
            // width can shrink.
            if (modeHeight == MeasureSpec.EXACTLY) {
                int availableWidth = sizeWidth
                        - (getPaddingLeft() + getPaddingRight());
                int currentLines = 1;
                int contentWidth = 0;
                int maxChildHeight = 0;
                int lineCount = 0;
                for (int i = 0; i < count; i++){
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        lineCount++;
                        contentWidth += childWidth;
                        maxChildHeight = Math.max(maxChildHeight, childHeight);
                        int actualSpaceSize = (lineCount-1) * space;
                        if ((contentWidth > availableWidth || actualSpaceSize + contentWidth > availableWidth) && lineCount != 1) {
                            currentLines++;
                            contentWidth = childWidth;
                            lineCount = 1;
                        }
                    }
                }
                int actualViewWidth2 = 0;
                // Shrinks to the content only when everything fits on one row. contentWidth is the
                // sum of child widths, so the gaps and padding are added to it.
                if (currentLines == 1 && contentWidth < availableWidth) {
                    // Example: one row with widths 20 and 30, space 4 and 10 px horizontal padding
                    // gives 20+30+4+10 = 64, provided 50 < availableWidth.
                    actualViewWidth2 = contentWidth + space * Math.max(lineCount - 1, 0) + (getPaddingLeft() + getPaddingRight());
                } else {
                    actualViewWidth2 = sizeWidth;
                }
                setMeasuredDimension(actualViewWidth2, sizeHeight);
            } else if (modeHeight == MeasureSpec.AT_MOST) {
                int availableWidth = sizeWidth
                        - (getPaddingLeft() + getPaddingRight());
                int currentLines = 1;
                int contentWidth = 0;
                int maxChildHeight = 0;
                int lineCount = 0;
                for (int i = 0; i < count; i++){
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        lineCount++;
                        contentWidth += childWidth;
                        maxChildHeight = Math.max(maxChildHeight, childHeight);
                        int actualSpaceSize = (lineCount-1) * space;
                        if ((contentWidth > availableWidth || actualSpaceSize + contentWidth > availableWidth) && lineCount != 1) {
                            height += maxChildHeight;
                            contentWidth = childWidth;
                            currentLines++;
                            lineCount = 1;
                        }
                    }
                }
                int actualViewWidth2 = 0;
                if (currentLines == 1 && contentWidth < availableWidth) {
                    actualViewWidth2 = contentWidth + space * Math.max(lineCount - 1, 0) + (getPaddingLeft() + getPaddingRight());
                } else {
                    actualViewWidth2 = sizeWidth;
                }
                height += (maxChildHeight + (currentLines-1) * space) + (getPaddingTop() + getPaddingBottom());
                // Same cap as the exact-width branch, written with Math.min.
                height = Math.min(height, sizeHeight);
                setMeasuredDimension(actualViewWidth2, height);
            } else {
                int availableWidth = sizeWidth
                        - (getPaddingLeft() + getPaddingRight());
                int currentLines = 1;
                int contentWidth = 0;
                int maxChildHeight = 0;
                int lineCount = 0;
                for (int i = 0; i < count; i++){
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        lineCount++;
                        contentWidth += childWidth;
                        maxChildHeight = Math.max(maxChildHeight, childHeight);
                        int actualSpaceSize = (lineCount-1) * space;
                        if ((contentWidth > availableWidth || actualSpaceSize + contentWidth > availableWidth) && lineCount != 1) {
                            height += maxChildHeight;
                            contentWidth = childWidth;
                            currentLines++;
                            lineCount = 1;
                        }
                    }
                }
                // Width follows the same shrink rule as the exact-height branch; only the height
                // handling differs.
                int actualViewWidth2 = 0;
                if (currentLines == 1 && contentWidth < availableWidth) {
                    actualViewWidth2 = contentWidth + space * Math.max(lineCount - 1, 0) + (getPaddingLeft() + getPaddingRight());
                } else {
                    actualViewWidth2 = sizeWidth;
                }
                height += (maxChildHeight + (currentLines-1) * space) + (getPaddingTop() + getPaddingBottom());
                setMeasuredDimension(actualViewWidth2, height);
            }
        } else{
            // With no width limit there is no wrapping, and every visible child sits on one row.
            if (modeHeight == MeasureSpec.EXACTLY) {
                int maxChildHeight = 0;
                int lineCount = 0;
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() == View.GONE) {
                        continue;
                    }
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    lineCount += 1;
                    maxWidth += childWidth;
                    maxChildHeight = Math.max(maxChildHeight, childHeight);
                }
                // Math.max keeps the gap count at 0 when no child is visible, where lineCount - 1
                // would be -1. Widths 20, 30 and 10 with space 4 give 60 + 8.
                maxWidth += (Math.max(lineCount - 1, 0) * space);
                maxWidth += (getPaddingLeft() + getPaddingRight());
                // The height comes straight from the exact spec, while the width is the single-row
                // total.
                setMeasuredDimension(maxWidth, sizeHeight);
            } else if (modeHeight == MeasureSpec.AT_MOST) {
                int maxChildHeight = 0;
                int lineCount = 0;
                for (int i = 0; i < count; i++){
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        lineCount++;
                        maxWidth += childWidth;
                        maxChildHeight = Math.max(maxChildHeight, childHeight);
                    }
                }
                maxWidth += (Math.max(lineCount - 1, 0) * space);
                maxWidth += (getPaddingLeft() + getPaddingRight());
                // Height is the tallest child plus vertical padding.
                maxHeight = Math.min(maxChildHeight + (getPaddingTop() + getPaddingBottom()), sizeHeight);
                setMeasuredDimension(maxWidth, maxHeight);
            } else {
                int maxChildHeight = 0;
                int lineCount = 0;
                for (int i = 0; i < count; i++){
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        lineCount++;
                        maxWidth += childWidth;
                        maxChildHeight = Math.max(maxChildHeight, childHeight);
                    }
                }
                maxWidth += (Math.max(lineCount - 1, 0) * space);
                maxWidth += (getPaddingLeft() + getPaddingRight());
                // Unbounded height: the tallest child plus vertical padding, with no cap.
                maxHeight = maxChildHeight + (getPaddingTop() + getPaddingBottom());
                setMeasuredDimension(maxWidth, maxHeight);
            }
        }
        VMLogger.i(TAG, ".onMeasure w,h:"+getMeasuredWidth()+","+getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean b, int l, int t, int r, int b1) {
        int childCount = getChildCount();
        int l2 = getPaddingLeft();
        int t2 = getPaddingTop();
        // Content width that a row may fill.
        int r2 = r - l - (getPaddingLeft() + getPaddingRight());
        // b2 is the x offset inside the current row and includes the trailing gap after the
        // previous child. currentRowTop is the y offset of the current row.
        int b2 = 0;
        int currentRowTop = 0;
        int maxCellHeight = 0;
        for (int i = 0; i < childCount; i++){
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int cellWidth = child.getMeasuredWidth();
                int cellHeight = child.getMeasuredHeight();
                int childCell_l = l2 + b2;
                int childCell_t = t2 + currentRowTop;
                int childCell_r = childCell_l + cellWidth;
                int childCell_b = childCell_t + cellHeight;
                // The child is placed first; if it overflows and does not open its row, it is laid
                // out again at the start of the next row.
                child.layout(childCell_l, childCell_t, childCell_r, childCell_b);
                b2 += cellWidth;
                // After adding the child's width, b2 equals the sum of the row's widths plus the
                // gaps between them, which is the quantity onMeasure tests.
                int contentWidth = b2;
                maxCellHeight = Math.max(maxCellHeight, cellHeight);
                // childCell_l != l2 is true for every child except the first in its row, so a
                // single over-wide child stays on its own row instead of wrapping forever.
                if (contentWidth > r2 && childCell_l != l2) {
                    // The next row starts below the running maximum height of all children so far
                    // plus one gap, matching the height onMeasure adds per wrap.
                    currentRowTop += (space + maxCellHeight);
                    childCell_l = l2 + 0;
                    childCell_t = t2 + currentRowTop;
                    childCell_r = childCell_l + cellWidth;
                    childCell_b = childCell_t + cellHeight;
                    child.layout(childCell_l, childCell_t, childCell_r, childCell_b);
                    // The wrapped child now opens the row, so the offset restarts at its width
                    // plus one gap.
                    b2 = cellWidth;
                    b2 += space;
                }else{
                    b2 += space;
                }
            }
        }
    }

    @Override
    public boolean isInEditMode() {
        // When VMConfig.DEBUG is set, the view reports edit mode even at runtime; otherwise the
        // platform answer is used.
        if (VMConfig.DEBUG) {
            return true;
        }
        return super.isInEditMode();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Child attributes inflated from XML are read as margin params, so margin attributes are
        // kept.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params that are not MarginLayoutParams fail this check, and ViewGroup then converts them
        // with generateLayoutParams(p) before adding the child.
        return p instanceof MarginLayoutParams;
    }

}
