package com.zalriria.android.tvpromotion.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that scrolls the focused row to its vertical centre.
 */
public class VCenterRecyclerView extends RecyclerView {

    public VCenterRecyclerView(Context context) {
        super(context);
    }

    public VCenterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VCenterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child != null && getHeight() > 0) {
            Rect rect = new Rect();
            child.getHitRect(rect);
            int dy = rect.centerY() - getHeight() / 2;
            if (dy != 0) {
                smoothScrollBy(0, dy);
            }
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        // Scrolling is done in requestChildFocus, so the default "just bring it into view" is off.
        return false;
    }
}
