/*
 * Routes RecyclerView's requests to scroll a child rectangle on screen to a TvRecyclerView parent
 * when there is one, so that view decides how far to scroll. Any other parent gets the stock
 * LinearLayoutManager behaviour.
 */
package com.zalriria.tvvideofun.component;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.android.tvcommon.widget.TvRecyclerView;

public class CenterLinearLayoutManager extends LinearLayoutManager {

    public CenterLinearLayoutManager(Context context) {
        super(context);
    }

    public CenterLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The focusedChildVisible flag is not passed on, because TvRecyclerView receives only the
     * child, rect and immediate.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        if(parent instanceof TvRecyclerView){
            return ((TvRecyclerView)parent).requestChildRectangleOnScreen(child, rect, immediate);
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }

    /**
     * This four-argument overload takes the same path as the five-argument one, so both entry
     * points behave alike.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        if (parent instanceof TvRecyclerView) {
            return ((TvRecyclerView) parent).requestChildRectangleOnScreen(child, rect, immediate);
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
    }
}
