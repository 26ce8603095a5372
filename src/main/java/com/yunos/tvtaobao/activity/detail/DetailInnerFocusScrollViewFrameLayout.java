package com.yunos.tvtaobao.activity.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A block of the old detail page (info panel, buy buttons) that focus enters as a whole and then moves inside. */
public class DetailInnerFocusScrollViewFrameLayout extends FrameLayout {

    public DetailInnerFocusScrollViewFrameLayout(Context context) {
        super(context);
    }

    public DetailInnerFocusScrollViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailInnerFocusScrollViewFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
