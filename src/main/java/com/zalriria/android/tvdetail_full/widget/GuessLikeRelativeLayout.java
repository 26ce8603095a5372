/*
 * A RelativeLayout that logs focus traffic and lets a GuessLikeRecyclerView inside it redirect
 * focus. Most overrides only log and defer to RelativeLayout. The two-argument focusSearch runs
 * the normal search first. When the view it finds is a direct child of a GuessLikeRecyclerView, it
 * asks that list for a replacement and keeps the original if the list returns null.
 */
package com.zalriria.android.tvdetail_full.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalriria.android.tvcommon.util.TvBuyLog;

public class GuessLikeRelativeLayout extends RelativeLayout {

    public static final String TAG = GuessLikeRelativeLayout.class.getSimpleName();

    public GuessLikeRelativeLayout(Context context) {
        super(context);
    }

    public GuessLikeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuessLikeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(int direction) {
        TvBuyLog.i(TAG, "focusSearch    direction  = " + direction);
        return super.focusSearch(direction);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        TvBuyLog.i(TAG, "requestFocus    direction  = " + direction + "    rect  = " + previouslyFocusedRect);
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public View findFocus() {
        View view = super.findFocus();
        TvBuyLog.i(TAG, "findFocus    view  = " + view);
        return view;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        TvBuyLog.i(TAG, "focusSearch    direction  = " + direction + "   focused = " + focused);
        View view = super.focusSearch(focused, direction);
        TvBuyLog.i(TAG, "focusSearch    View  = " + view);
        if (null != view) {
            // Only the found view's immediate parent is checked, so a view nested deeper inside a
            // list item is never redirected.
            ViewGroup viewParent = (ViewGroup) view.getParent();
            if (null != viewParent && viewParent instanceof GuessLikeRecyclerView) {
                View result = ((GuessLikeRecyclerView) viewParent).changeFocusSearchView(view, direction);
                // A null answer means the list declined to substitute, so the normal search result
                // stands.
                if (null != result) {
                    view = result;
                }
            }
        }
        TvBuyLog.i(TAG, "focusSearch    result  = " + view);
        return view;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        TvBuyLog.i(TAG, "requestChildFocus    child  = " + child + "   focused = " + focused);
        super.requestChildFocus(child, focused);
    }
}
