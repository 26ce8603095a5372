/*
 * A LinearLayout that scrolls itself sideways each time a child takes focus, putting that child's
 * centre at mCenterX within the content's scroll range.
 */
package com.yunos.tvtaobao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** The detail page's horizontal strip: the focused block is scrolled towards the given screen centre. */
public class FocusHScrollerLinearLayout extends LinearLayout {

    /**
     * -1 means no centre has been set, and focus changes then leave the scroll alone. setCenter
     * keeps only the x value.
     */
    private int mCenterX = -1;

    public FocusHScrollerLinearLayout(Context context) {
        super(context);
    }

    public FocusHScrollerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenter(int centerX, int centerY) {
        mCenterX = centerX;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (mCenterX >= 0) {
            // Example: width 1000 and last child's right 1600 give overflow 600. A child at left
            // 900 and width 200 with centre 500 gives target 500, so scrollX becomes 500. A
            // negative target clamps to 0, and a target above 600 clamps to 600.
            int overflow = Math.max(0, getChildAt(getChildCount() - 1).getRight() - getWidth());
            int target = child.getLeft() + child.getWidth() / 2 - mCenterX;
            scrollTo(Math.max(0, Math.min(overflow, target)), getScrollY());
        }
    }
}
