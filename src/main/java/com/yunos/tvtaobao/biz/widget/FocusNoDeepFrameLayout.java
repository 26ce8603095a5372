package com.yunos.tvtaobao.biz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * A focusable frame that takes the focus itself instead of handing it to a child: its keys go to
 * onInnerKey first, where a subclass moves its own selection.
 */
public class FocusNoDeepFrameLayout extends FrameLayout {

    public FocusNoDeepFrameLayout(Context context) {
        this(context, null);
    }

    public FocusNoDeepFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusNoDeepFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Whether the focus frame scales this view up when it is selected. */
    public boolean isScale() {
        return true;
    }

    /** A key pressed while this view has the focus; true when the view used it. */
    public boolean onInnerKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onInnerKey(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
