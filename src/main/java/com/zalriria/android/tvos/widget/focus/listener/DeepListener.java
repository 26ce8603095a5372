package com.zalriria.android.tvos.widget.focus.listener;

import android.graphics.Rect;

/**
 * An item that takes focus "deeper": a list that, once selected, moves an inner focus of its own.
 * The outer list asks canDeep, hands the inner focus over with onFocusDeeped (true with the rect
 * focus comes from, false when it leaves) and draws the frame where getFocusParams says.
 */
public interface DeepListener extends FocusListener {
    boolean canDeep();

    void onFocusDeeped(boolean gainFocus, int direction, Rect previouslyFocusedRect);
}
