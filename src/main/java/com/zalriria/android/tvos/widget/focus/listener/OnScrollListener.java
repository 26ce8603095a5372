package com.zalriria.android.tvos.widget.focus.listener;

import android.view.ViewGroup;

/**
 * A focus list's scrolling: its state (0 idle, 1 touch scroll, 2 fling, as AbsListView counts
 * them) and, while it scrolls, the first visible item and the counts.
 */
public interface OnScrollListener {
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_TOUCH_SCROLL = 1;
    int SCROLL_STATE_FLING = 2;

    void onScrollStateChanged(ViewGroup view, int scrollState);

    void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
