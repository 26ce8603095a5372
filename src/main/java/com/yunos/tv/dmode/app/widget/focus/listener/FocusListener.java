/*
 * Declares what a focus-frame target supplies: its frame rectangle, animation params and focused
 * item, state checks, a key hook, and start and finish callbacks.
 */
package com.yunos.tv.dmode.app.widget.focus.listener;

import android.view.KeyEvent;

import com.yunos.tv.dmode.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.dmode.app.widget.focus.params.Params;

/**
 * A view that the focus frame can move to.
 */
public interface FocusListener {
	FocusRectParams getFocusParams();

	boolean canDraw();

	boolean isAnimate();

	ItemListener getItem();

	boolean isScrolling();

	Params getParams();

	boolean preOnKeyDown(int keyCode, KeyEvent event);

	void onFocusStart();

	void onFocusFinished();
}
