package com.yunos.tvtaobao.tvsdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tvsdk copy of the focus list base (the tvos engine: adapter, recycle bin, selection), with
 * the state that a horizontal list keeps besides: the left edge a layout puts an item at, the
 * position a data change keeps in place, and the last scroll state.
 */
public abstract class AbsBaseListView extends com.zalriria.android.tvos.widget.AbsBaseListView {

    protected int mSpecificLeft;
    protected int mSyncPosition;
    protected int mLastScrollState = android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public AbsBaseListView(Context context) {
        super(context);
    }

    public AbsBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
