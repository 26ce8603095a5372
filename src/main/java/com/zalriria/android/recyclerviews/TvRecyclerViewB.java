/*
 * Adds paging and focus memory to RecyclerView. Each scroll and each change of the focused item
 * runs checkLoadMore, which asks the listener for a page at most once per item count.
 * requestChildFocus stores the focused item in lastFocusView. addFocusables can then send focus
 * entering the list back to that item. When a focus search would leave the list, focusSearch first
 * asks FocusLostListener and then applies the two canFocusOut flags.
 */
package com.zalriria.android.recyclerviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks for the next page when the last visible item comes within
 * loadMoreBeforehandCount of the end, remembers the last focused item, and may keep focus
 * from leaving it sideways or up/down.
 */
public class TvRecyclerViewB extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface FocusLostListener {
        /** True when the listener moved the focus itself. */
        boolean onFocusLost(View lastFocusChild, int direction);
    }

    private OnLoadMoreListener onLoadMoreListener;
    private FocusLostListener focusLostListener;
    private boolean enableLoadMore;
    /**
     * With 20 items and the default of 1, a page is asked for once the last visible position
     * reaches 20 - 1 - 1 = 18.
     */
    private int loadMoreBeforehandCount = 1;
    private boolean canFocusOutVertical = true;
    private boolean canFocusOutHorizontal = true;
    private boolean isFirstChildFocus = true;
    private View lastFocusView;
    /**
     * -1 means nothing has been asked for yet. An item count is never -1, so the first check that
     * is in range fires.
     */
    private int loadMoreAskedAtCount = -1;

    public TvRecyclerViewB(Context context) {
        this(context, null);
    }

    public TvRecyclerViewB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerViewB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enable) {
        this.enableLoadMore = enable;
        // Clearing the stored count lets the current length ask again.
        loadMoreAskedAtCount = -1;
    }

    public void setLoadMoreBeforehandCount(int count) {
        // There is no clamp; 0 asks only when the last item is visible.
        this.loadMoreBeforehandCount = count;
    }

    public void setCanFocusOutVertical(boolean can) {
        this.canFocusOutVertical = can;
    }

    public void setCanFocusOutHorizontal(boolean can) {
        this.canFocusOutHorizontal = can;
    }

    /** When true, focus entering the list goes to the first item instead of the last focused one. */
    public void setIsFirstChildFocus(boolean first) {
        this.isFirstChildFocus = first;
    }

    public void setFocusLostListener(FocusLostListener listener) {
        this.focusLostListener = listener;
    }

    public View getLastFocusView() {
        return lastFocusView;
    }

    public void setLastFocusView(View view) {
        this.lastFocusView = view;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // This stores the direct child, which is the item view, not the focused view inside it.
        lastFocusView = child;
        checkLoadMore();
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        // A move that stays inside the list is never changed. The listener and flags act only when
        // the candidate is outside the list or null.
        if (next != null && isDescendant(next)) {
            return next;
        }
        // Any other direction, FOCUS_FORWARD and FOCUS_BACKWARD included, counts as horizontal.
        boolean vertical = direction == FOCUS_UP || direction == FOCUS_DOWN;
        if (focusLostListener != null && focusLostListener.onFocusLost(lastFocusView, direction)) {
            View now = getRootView().findFocus();
            // The view now holding focus is returned, so the listener's own move is not
            // overridden.
            return now != null ? now : focused;
        }
        if ((vertical && !canFocusOutVertical) || (!vertical && !canFocusOutHorizontal)) {
            // Returning the focused view keeps focus where it is.
            return focused;
        }
        return next;
    }

    @Override
    public void addFocusables(java.util.ArrayList<View> views, int direction, int focusableMode) {
        // This runs only when focus is entering the list. getParent() == this checks that the
        // remembered item is still attached here. Offering only that view makes focus return to
        // it.
        if (!hasFocus() && !isFirstChildFocus && lastFocusView != null && lastFocusView.getParent() == this) {
            views.add(lastFocusView);
            return;
        }
        super.addFocusables(views, direction, focusableMode);
    }

    private boolean isDescendant(View view) {
        // The walk ends at the first parent that is not a View, such as the window's root.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }

    private void checkLoadMore() {
        if (!enableLoadMore || onLoadMoreListener == null || getAdapter() == null) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        // Other layout managers never ask for a page.
        if (lm instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
            int count = getAdapter().getItemCount();
            // asked once per list length: the next ask comes when the page has arrived
            // or when load-more is enabled again
            if (last >= count - 1 - loadMoreBeforehandCount && count != loadMoreAskedAtCount) {
                loadMoreAskedAtCount = count;
                onLoadMoreListener.onLoadMore();
            }
        }
    }
}
