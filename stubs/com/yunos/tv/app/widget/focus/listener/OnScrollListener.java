// Stand-in for the TV platform's OnScrollListener (outside code that no registry may serve here).
package com.yunos.tv.app.widget.focus.listener;

import android.view.ViewGroup;

public interface OnScrollListener {
    int SCROLL_STATE_IDLE = 0;

    void onScrollStateChanged(ViewGroup container, int state);

    void onScroll(ViewGroup container, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
