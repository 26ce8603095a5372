package com.zalriria.android.tvos.widget.focus.listener;

import com.zalriria.android.tvos.widget.focus.params.FocusRectParams;

/**
 * A view whose focus frame FocusPositionManager places by the view's own word: where the frame
 * goes (in the view's coordinates) and whether the view grows when focused.
 */
public interface FocusListener {
    FocusRectParams getFocusParams();

    boolean isScale();
}
