/*
 * A RecyclerView that lets outside code steer focus movement through two optional hooks.
 * focusSearch runs the normal search and then hands the found view to the
 * InterceptRecyclerViewFocusSearch hook, which may return a different target.
 * changeFocusSearchView, which an enclosing layout such as GuessLikeRelativeLayout calls, asks
 * ChangeFocusSearchViewListener for a replacement only when the given view is a direct child. That
 * same listener also hears about each child attached to the window.
 */
package com.zalriria.android.tvdetail_full.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.util.TvBuyLog;

public class GuessLikeRecyclerView  extends RecyclerView {

    public static final String TAG = GuessLikeRecyclerView.class.getSimpleName();
    private ChangeFocusSearchViewListener changeFocusSearchViewListener;
    private InterceptRecyclerViewFocusSearch interceptRecyclerViewFocusSearch;

    /**
     * Returns a replacement focus target for a direct child, or null to keep the normal one. It is
     * also told about each child as it attaches.
     */
    public interface ChangeFocusSearchViewListener {
        View onInterceptFocusSearch(View focused, int direction);

        void onChildAttachedToWindow(View child);
    }


    /**
     * Receives the normal search result and returns the view to use; returning result unchanged
     * keeps the default behaviour.
     */
    public interface InterceptRecyclerViewFocusSearch {
        View focusSearch(View result, View focused, int direction);
    }

    public GuessLikeRecyclerView(Context context) {
        super(context);
    }

    public GuessLikeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuessLikeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null when focused is not a direct child or no listener is set, meaning no
     * substitution.
     */
    public View changeFocusSearchView(View focused, int direction) {
        if (focused.getParent() == this && null != changeFocusSearchViewListener)
            return changeFocusSearchViewListener.onInterceptFocusSearch(focused, direction);
        return null;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        TvBuyLog.i(TAG, "focusSearch    direction : " + direction + "    focused : " + focused);
        View result = super.focusSearch(focused, direction);
        if (null != interceptRecyclerViewFocusSearch) {
            // The hook's return value replaces the result, null included.
            return interceptRecyclerViewFocusSearch.focusSearch(result, focused, direction);
        }
        return result;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        // The listener sees each child before the base class handles the attachment.
        if (null != changeFocusSearchViewListener) {
            changeFocusSearchViewListener.onChildAttachedToWindow(child);
        }
        super.onChildAttachedToWindow(child);
    }

    public void setChangeFocusSearchViewListener(ChangeFocusSearchViewListener changeFocusSearchViewListener) {
        this.changeFocusSearchViewListener = changeFocusSearchViewListener;
    }

    public void setInterceptRecyclerViewFocusSearch(InterceptRecyclerViewFocusSearch interceptRecyclerViewFocusSearch) {
        this.interceptRecyclerViewFocusSearch = interceptRecyclerViewFocusSearch;
    }
}
