package com.yunos.tv.dmode.app.widget.focus.listener;

import android.view.ViewGroup;

/**
 * Told when a focus list scrolls: the state (SCROLL_STATE_IDLE once it rests) and the rows shown.
 */
public interface OnScrollListener {
	int SCROLL_STATE_IDLE = 0;
	int SCROLL_STATE_FLING = 2;

	void onScrollStateChanged(ViewGroup view, int scrollState);

	void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
