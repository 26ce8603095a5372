/*
 * Quantity picker whose value is held only as the text of a TextView. D-pad presses reach
 * setNumber through dispatchKeyEvent, and setNumber rewrites the text, updates the arrow images
 * and notifies the listener.
 */
package com.tv.ott.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rca.rc.zalriria.R;

public class SkuNumberSelector extends RelativeLayout {
	private ImageView leftImg, rightImg;
	private TextView valueView;
	private SkuNumberValueChangeListener listener;
	/**
	 * Maximum quantity; a negative value means no upper bound.
	 */
	private int mLimit = -1;

	public SkuNumberSelector(Context context) {
		this(context, null);
	}

	public SkuNumberSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.view_skunumber_picker, this);
		leftImg = (ImageView) findViewById(R.id.left);
		rightImg = (ImageView) findViewById(R.id.right);
		valueView = (TextView) findViewById(R.id.value);
		// Runs before any listener can be set, so the initial value 1 fires no callback and leaves
		// the left arrow disabled.
		setNumber(1, true);
		setFocusable(true);
		setNextFocusLeftId(SkuNumberSelector.this.getId());
		setNextFocusRightId(SkuNumberSelector.this.getId());
	}

	public void setLimit(int limit) {
		this.mLimit = limit;
	}

	public void setListener(SkuNumberValueChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Unparsable text yields 0.
	 */
	public int getNumber() {
		int num = 0;
		try {
			num = Integer.valueOf(valueView.getText().toString());
		} catch (NumberFormatException e) {
		}
		return num;
	}

	/**
	 * Does not clamp; callers check the bounds first. increase chooses which arrow is highlighted
	 * while focused.
	 */
	public void setNumber(int number, boolean increase) {
		valueView.setText(number + "");
		if(hasFocus()){
			leftImg.setSelected(!increase);
			rightImg.setSelected(increase || number <= 1);
			// This overrides the earlier left setting: with limit 3 and value 3 reached by an
			// increase, both arrows end up selected.
			leftImg.setSelected(getNumber() > 1
					&& mLimit >= 0 && getNumber() >= mLimit ? true : !increase);
		}
		else{
			leftImg.setSelected(false);
			rightImg.setSelected(false);
		}
		if (listener != null)
			listener.didChangeNumber(this, number);
		// The enabled states follow the bounds whether or not the view has focus.
		leftImg.setEnabled(number > 1);
		rightImg.setEnabled(mLimit < 0 || number < mLimit);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		if (!hasFocus()) {
			leftImg.setSelected(false);
			rightImg.setSelected(false);
		} else {
			leftImg.setSelected(false);
			rightImg.setSelected(getNumber() == 1);
			leftImg.setSelected(getNumber() > 1
					&& mLimit >= 0 && getNumber() >= mLimit);
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	/**
	 * Acting on ACTION_DOWN lets a held key repeat the change; a decrement below 1 is ignored.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				int num = getNumber() - 1;
				if (num >= 1)
					setNumber(num, false);
			}
		}
		else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				int num = getNumber() + 1;
				// A negative limit does not block increments here.
				if (mLimit < 0 || mLimit >= num)
					setNumber(num, true);
			}
		}
		else
			handled = super.dispatchKeyEvent(event);
		return handled;
	}

	public interface SkuNumberValueChangeListener {
		public void didChangeNumber(SkuNumberSelector numberSelector, int num);
	}
}
