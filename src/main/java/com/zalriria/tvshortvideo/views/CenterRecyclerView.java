package com.zalriria.tvshortvideo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The daren home list: keeps the focused row in the middle of the list, remembers the adapter
 * position that last held focus, asks for the next page when focus reaches the last row, and lets
 * the page pick the view that a key press moves focus to.
 */
public class CenterRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnDispatchKeyEventFocusViewIntercept {
        /**
         * @return the view to focus for this key press, or null for the normal focus search
         */
        View onInterceptDispatchKeyEventFocusView(KeyEvent event);
    }

    private OnLoadMoreListener onLoadMoreListener;
    private OnDispatchKeyEventFocusViewIntercept focusViewIntercept;
    private int lastFocusPosition = NO_POSITION;

    public CenterRecyclerView(Context context) {
        super(context);
        init();
    }

    public CenterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CenterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnDispatchKeyEventFocusViewIntercept(OnDispatchKeyEventFocusViewIntercept intercept) {
        this.focusViewIntercept = intercept;
    }

    public int getLastFocusPosition() {
        return lastFocusPosition;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && focusViewIntercept != null) {
            View target = focusViewIntercept.onInterceptDispatchKeyEventFocusView(event);
            if (target != null && target.requestFocus()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position == NO_POSITION) {
            return;
        }
        lastFocusPosition = position;
        // The focused row is scrolled so that its middle sits in the middle of the list.
        int childCenter = (child.getTop() + child.getBottom()) / 2;
        int dy = childCenter - getHeight() / 2;
        if (dy != 0) {
            smoothScrollBy(0, dy);
        }
        Adapter adapter = getAdapter();
        if (onLoadMoreListener != null && adapter != null && position >= adapter.getItemCount() - 1 - lastRowSpan()) {
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Items on the last row of a grid also count as "at the end".
     */
    private int lastRowSpan() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof androidx.recyclerview.widget.GridLayoutManager) {
            return ((androidx.recyclerview.widget.GridLayoutManager) lm).getSpanCount() - 1;
        }
        return 0;
    }
}
