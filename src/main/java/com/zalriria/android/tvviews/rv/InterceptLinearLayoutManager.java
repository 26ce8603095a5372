/*
 * Lets one chosen RecyclerView subclass bypass LinearLayoutManager's own handling of requests to
 * bring a child on screen. setInterceptView records the class name of a view. Both
 * requestChildRectangleOnScreen overloads compare the parent's class name with that name. On a
 * match, they pass the request straight to the parent view's own requestChildRectangleOnScreen
 * instead of the layout manager's default.
 */
package com.zalriria.android.tvviews.rv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class InterceptLinearLayoutManager extends LinearLayoutManager {

    /**
     * Fully qualified class name, null until setInterceptView is called; while it is null no
     * parent matches, because equals(null) is false.
     */
    private String interceptViewName;

    public InterceptLinearLayoutManager(Context context) {
        super(context);
    }

    public InterceptLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context,orientation,reverseLayout);
    }

    public InterceptLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs,defStyleAttr,defStyleRes);
    }

    public void setInterceptView(View interceptView) {
        // Matching is by runtime class, so every RecyclerView of that exact class is intercepted,
        // not just this instance; subclasses of it do not match.
        this.interceptViewName = interceptView.getClass().getName();
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate, boolean focusedChildVisible) {
        if(parent.getClass().getName().equals(interceptViewName)){
            return parent.requestChildRectangleOnScreen(child, rect, immediate);
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate) {
        if(parent.getClass().getName().equals(interceptViewName)){
            return parent.requestChildRectangleOnScreen(child, rect, immediate);
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
    }
}
