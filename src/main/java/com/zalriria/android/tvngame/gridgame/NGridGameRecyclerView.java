/*
 * Lets a grid draw its selected child after all others by swapping it with the last drawing slot;
 * setSelectPosition sets which child, and a negative value keeps the default order.
 */
package com.zalriria.android.tvngame.gridgame;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 选中项最后绘制（置于顶层）的网格
 */
public class NGridGameRecyclerView extends RecyclerView {

    private int mSelectedPosition = 0;

    public NGridGameRecyclerView(Context context) {
        super(context);
        init();
    }

    public NGridGameRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public NGridGameRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Children may draw past their own bounds and the padding without being cut off.
     */
    private void init() {
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setSelectPosition(int currentPosition){
        mSelectedPosition = currentPosition;
    }
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Example: 5 children with selection 2 draw in the order 0,1,4,3,2; a selection at or past
        // childCount leaves the order unchanged.
        if(mSelectedPosition<0) return i;
        if (i == childCount - 1) {
            if (mSelectedPosition <= i) {
                i = mSelectedPosition;
            } else {
                i = i;
            }
        } else if (i == mSelectedPosition) {
            i = childCount - 1;
        } else {
            i = i;
        }
        return i;
    }
}
