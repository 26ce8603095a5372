package com.yunos.tv.dmode.app.widget.focus.listener;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.yunos.tv.dmode.app.widget.focus.params.FocusRectParams;

/**
 * The focused item itself: its size, scaling and what it draws around the focus frame.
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
