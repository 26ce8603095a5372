package com.yunos.tvtaobao.tvsdk.widget.focus.listener;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.yunos.tvtaobao.tvsdk.widget.focus.params.FocusRectParams;

/**
 * An item that the focus frame lands on: its size, padding and focus rect, whether it scales, and
 * what it draws before and after the frame.
 */
public interface ItemListener {
    boolean isScale();

    int getItemWidth();

    int getItemHeight();

    Rect getManualPadding();

    boolean isFinished();

    void drawBeforeFocus(Canvas canvas);

    void drawAfterFocus(Canvas canvas);

    boolean isFocusBackground();

    Rect getClipFocusRect();

    FocusRectParams getFocusParams();
}
