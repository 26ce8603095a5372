package com.yunos.tvtaobao.tvsdk.widget.focus.listener;

import android.graphics.Rect;

/**
 * A focus container that can keep a "deep" focus of its own while its parent holds the real one.
 */
public interface DeepListener extends FocusListener {
    boolean canDeep();

    boolean hasDeepFocus();

    void onFocusDeeped(boolean gainFocus, int direction, Rect previouslyFocusedRect);
}
