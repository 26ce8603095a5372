/*
 * A horizontal list that keeps the focused item centred. Each time a child takes focus, it
 * measures the horizontal distance between the focused view's centre and its own visible centre
 * and scrolls by that amount. The first centring after init is set jumps straight there, and later
 * ones animate.
 */
package com.zalriria.android.tvpromotion.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HCenterRecyclerView extends RecyclerView {

    /**
     * While true, the next centring uses an instant scrollBy and then clears the flag.
     * setInit(true) re-arms it.
     */
    public boolean init = true;

    public HCenterRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HCenterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child,focused);
        try {
            Rect mRecylerViewRect = new Rect();
            // getDrawingRect gives the visible area in this view's scrolled coordinates, and
            // offsetDescendantRectToMyCoords maps the focused view into the same space, so the two
            // centres can be compared. With a viewport centre at 640 and a focused centre at 900,
            // dx is 260, which scrolls right.
            getDrawingRect(mRecylerViewRect);
            Rect mFocusedRect = new Rect();
            View focusedChild = findFocus();
            focusedChild.getDrawingRect(mFocusedRect);
            offsetDescendantRectToMyCoords(focusedChild, mFocusedRect);
            final int dx = mFocusedRect.centerX() - mRecylerViewRect.centerX();
            if (dx != 0) {
                if(!init) {
                    smoothScrollBy(dx, 0);
                }else{
                    scrollBy(dx,0);
                    init = false;
                }
                postInvalidate();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
