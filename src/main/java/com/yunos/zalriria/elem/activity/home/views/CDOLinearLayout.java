package com.yunos.zalriria.elem.activity.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose children's drawing order can be switched on from outside (CDO: children
 * drawing order). With it on, the focused child is drawn last, so a card scaled up on focus
 * draws over its neighbours; the others keep their order.
 */
public class CDOLinearLayout extends LinearLayout {
    public CDOLinearLayout(Context context) {
        super(context);
    }

    public CDOLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChildrenDrawingOrderEnabled(boolean enabled) {
        super.setChildrenDrawingOrderEnabled(enabled);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        int focusedIndex = focused != null ? indexOfChild(focused) : -1;
        if (focusedIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return focusedIndex;
        }
        return i < focusedIndex ? i : i + 1;
    }
}
