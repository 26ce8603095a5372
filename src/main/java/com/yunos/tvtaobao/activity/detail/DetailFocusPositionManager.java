package com.yunos.tvtaobao.activity.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.yunos.tv.app.widget.focus.FocusPositionManager;

/** The old detail page's root: the platform focus manager that draws the focus frame over the page. */
public class DetailFocusPositionManager extends FocusPositionManager {

    public DetailFocusPositionManager(Context context) {
        super(context);
    }

    public DetailFocusPositionManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailFocusPositionManager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
