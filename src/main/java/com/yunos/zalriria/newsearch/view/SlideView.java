/*
 * Horizontal scroll container whose arrow keys never scroll it directly and whose focus searches
 * can be redirected by an installed FocusIntercepter; the other overrides only log and defer to
 * HorizontalScrollView.
 */
package com.yunos.zalriria.newsearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.ixravan.dev.android.logger.ZpLogger;

public class SlideView extends HorizontalScrollView {

	private static final String TAG = "SlideView";

	public SlideView(Context context) {
		super(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private  FocusIntercepter focusIntercepter;


	public void setFocusIntercepter(FocusIntercepter focusIntercepter) {
		this.focusIntercepter = focusIntercepter;
	}

	@Override
	public View focusSearch(int direction) {
		ZpLogger.i(TAG, "SlideView.focusSearch direction = " + direction);
		return super.focusSearch(direction);
	}

	@Override
	public View focusSearch(View focused, int direction) {
		// The default target is computed first and handed to the interceptor, which may keep or
		// replace it; its answer, null included, is returned as is.
		View sView = super.focusSearch(focused, direction);
		if (this.focusIntercepter != null) {

			return focusIntercepter.getNextFocusChildren(this,direction,focused,sView);
		}
		return sView;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		ZpLogger.i(TAG, "SlideView.dispatchKeyEvent");
		return super.dispatchKeyEvent(event);
	}

	@Override
	public View findFocus() {
		ZpLogger.i(TAG, "SlideView.findFocus getFocusedChild " + getFocusedChild());
		ZpLogger.i(TAG, "SlideView.findFocus view " + super.findFocus());
		return super.findFocus();
	}

	// Arrow keys never scroll this view by themselves
	@Override
	public boolean arrowScroll(int direction) {
		return false;
	}

	/**
	 * Receives this view, the direction, the currently focused view and the default candidate, and
	 * returns the view that should get focus.
	 */
	public interface FocusIntercepter {

		View getNextFocusChildren(SlideView slideView, int direction,View focused,View focusSearch);

	}
}
