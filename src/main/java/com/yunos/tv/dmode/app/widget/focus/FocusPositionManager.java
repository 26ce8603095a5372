package com.yunos.tv.dmode.app.widget.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The root of a focus page: draws its selector around the focused view once focus is started
 * and shown. Focus itself moves as Android moves it.
 */
public class FocusPositionManager extends FrameLayout {

	private Drawable mSelector;
	private boolean mStarted = true;
	private boolean mShown = true;
	private final Rect mRect = new Rect();

	public FocusPositionManager(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public FocusPositionManager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public FocusPositionManager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public void setSelector(Drawable selector) {
		mSelector = selector;
		invalidate();
	}

	public void focusShow() {
		mShown = true;
		invalidate();
	}

	public void focusHide() {
		mShown = false;
		invalidate();
	}

	public void focusStart() {
		mStarted = true;
		invalidate();
	}

	public void focusStop() {
		mStarted = false;
		invalidate();
	}

	/** Puts focus back on the first view that takes it. */
	public void reset() {
		if (!hasFocus()) {
			requestFocus();
		}
		invalidate();
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View focused = findFocus();
		if (mSelector == null || !mStarted || !mShown || focused == null || focused == this) {
			return;
		}
		focused.getFocusedRect(mRect);
		offsetDescendantRectToMyCoords(focused, mRect);
		mSelector.setBounds(mRect);
		mSelector.draw(canvas);
	}
}
