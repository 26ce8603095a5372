/*
 * Picks which ViewGroup child is drawn last so that it shows on top. bringChildToFront records the
 * child's index and asks for a redraw. getChildDrawingOrder then swaps that child with the last
 * drawing slot.
 */
package com.zalriria.android.venuewares.widget.vringtofront;

import android.view.View;
import android.view.ViewGroup;

public class BringToFrontHelper {
    private int focusChildIndex;

    public void bringChildToFront(ViewGroup viewGroup, View child) {
        focusChildIndex = viewGroup.indexOfChild(child);
        if (focusChildIndex != -1) {
            viewGroup.postInvalidate();
        }
    }

    /**
     * With 4 children and the focused child at 1, slots 0 to 3 map to children 0, 3, 2, 1. A
     * stored index past the end is clamped to the last child.
     */
    public int getChildDrawingOrder(int childCount, int childIndex) {
        if (focusChildIndex != -1) {
            if (childIndex == childCount - 1) {
                // 如果要获取的是最后一个索引，那么返回指定的获得焦点的索引
                if (focusChildIndex > childCount - 1) {
                    focusChildIndex = childCount - 1;
                }
                return focusChildIndex;
            } else if (childIndex == focusChildIndex) {
                // 如果获取到指定渲染索引,则返回最后一个索引
                return childCount - 1;
            }
        }

        return childCount <= childIndex ? childCount - 1 : childIndex;
    }
}
