/*
 * Gives a LayoutHelper the manager's size, padding and orientation, and the calls it needs to
 * measure, place and add child views. VirtualLayoutManager implements this and passes itself to
 * each helper's layoutViews.
 */
package com.zalriria.tvtangram.vlayout;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;

/**
 * What a LayoutHelper may ask of the layout manager while it places its views.
 */
public interface LayoutManagerHelper {

    int getContentWidth();

    int getContentHeight();

    int getPaddingLeft();

    int getPaddingTop();

    int getPaddingRight();

    int getPaddingBottom();

    int getOrientation();

    int getChildMeasureSpec(int parentSize, int size, boolean canScroll);

    void measureChild(View child, int widthSpec, int heightSpec);

    void layoutChild(View child, int left, int top, int right, int bottom);

    View findViewByPosition(int position);

    OrientationHelper getMainOrientationHelper();

    void addChildView(VirtualLayoutManager.LayoutStateWrapper layoutState, View view);
}
