/*
 * A focusable single-digit entry box driven by a TV remote. The digit is stored as an index into
 * DICT, with -1 meaning empty. D-pad up and down cycle the digit, number keys set it and move
 * focus to the right, and every change goes through setText. setText shows the digit while the
 * view is focused, and a star or the digit when it is not. Each focus change refreshes the arrows,
 * the selection state and the text.
 */
package com.tv.ott.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import rca.rc.zalriria.R;

public class SecurityCodeInputView extends FrameLayout{


	public static enum SecurityCodeInputViewStyle {
		SecurityCodeInputViewStyleActivity,//
		SecurityCodeInputViewStyleDialog,//
	}

	private static final String DICT = "0123456789";
	private TextView valueView;
	private ImageView upArrow, downArrow;

	/**
	 * When true, an entered digit shows as * while the view is unfocused; a change takes effect on
	 * the next setText.
	 */
	private boolean mask = true;
	private SecurityCodeInputViewStyle style = SecurityCodeInputViewStyle.SecurityCodeInputViewStyleActivity;

	public void setMask(boolean mask) {
		this.mask = mask;
	}

	public void setStyle(SecurityCodeInputViewStyle style) {
		this.style = style;
		this.setStyle();
	}

	private void setStyle() {
		// The text color depends on the style, while both styles use the same arrow images.
		valueView.setTextColor(getResources().getColorStateList(style == SecurityCodeInputViewStyle.SecurityCodeInputViewStyleActivity ? R.color.security_code_color : R.color.securitylock_code_color));
		upArrow.setImageResource(R.drawable.security_arrow_up);
		downArrow.setImageResource(R.drawable.security_arrow_down);
	}

	public SecurityCodeInputView(Context context){
		this(context,null);
	}
	public SecurityCodeInputView(Context context,AttributeSet attrs) {
		super(context,attrs);
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SecurityCodeView);
		// Only the value "activity" selects the activity style; any other value, or a missing
		// attribute, selects the dialog style.
		String styleValue = a.getString(0);
		style = (TextUtils.equals(styleValue,"activity") ? SecurityCodeInputViewStyle.SecurityCodeInputViewStyleActivity
				: SecurityCodeInputViewStyle.SecurityCodeInputViewStyleDialog);
		a.recycle();
		initViews();
	}

	private void initViews() {
		// Inflated without a parent and added at full size, so the findViewById calls below search
		// this layout.
		View rootView = inflate(getContext(),R.layout.view_securitycode,null);
		addView(rootView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		valueView = (TextView) findViewById(R.id.valueView);
		upArrow = (ImageView) findViewById(R.id.uparrow);
		downArrow = (ImageView) findViewById(R.id.downarrow);

		this.setText();

		this.setStyle();
		this.setSelector();
	}

	/**
	 * Index of the current digit in DICT, or -1 when empty.
	 */
	private int index = -1;

	public String getValue() {
		return index >= 0 ? DICT.substring(index, index + 1) : null;
	}

	public void setValue(String value) {
		// Empty or null clears the value. Otherwise the whole string is searched for in DICT: "7"
		// gives 7, a string that is not found gives -1, and "34" gives 3.
		if (TextUtils.isEmpty(value))
			index = -1;
		else
			index = DICT.indexOf(value);
		setText();
	}

	private void setText() {
		if (this.hasFocus()) {
			if (index >= 0)
				valueView.setText(DICT.substring(index, index + 1));
			else
				valueView.setText(" ");
		} else {
			if (index >= 0) {
				if (this.mask)
					valueView.setText("*");
				else
					valueView.setText(DICT.substring(index, index + 1));
			} else {
				valueView.setText(" ");
			}
		}
	}

	private void setSelector() {
		// The arrows become INVISIBLE rather than GONE when the view is unfocused, so the layout
		// keeps their space.
		upArrow.setVisibility(this.hasFocus() ? View.VISIBLE : View.INVISIBLE);
		downArrow.setVisibility(this.hasFocus() ? View.VISIBLE
				: View.INVISIBLE);
		valueView.setSelected(this.hasFocus());
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// Only the key release is consumed here; the press of these keys goes to
			// super.dispatchKeyEvent. Up wraps 9 to 0, and from empty it starts at 0.
			index = (index + 1) % DICT.length();
			setText();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// Down from empty starts at 9; otherwise adding DICT.length keeps the result
			// non-negative, so 0 becomes 9 and 5 becomes 4.
			if (index >= 0)
				index = (index + -1 + DICT.length()) % DICT.length();
			else
				index = DICT.length() - 1;
			setText();
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_0:
				setValueAndNext("0");
				break;
				
			case KeyEvent.KEYCODE_1:
				setValueAndNext("1");
				break;

			case KeyEvent.KEYCODE_2:
				setValueAndNext("2");
				break;

			case KeyEvent.KEYCODE_3:
				setValueAndNext("3");
				break;

			case KeyEvent.KEYCODE_4:
				setValueAndNext("4");
				break;

			case KeyEvent.KEYCODE_5:
				setValueAndNext("5");
				break;

			case KeyEvent.KEYCODE_6:
				setValueAndNext("6");
				break;

			case KeyEvent.KEYCODE_7:
				setValueAndNext("7");
				break;

			case KeyEvent.KEYCODE_8:
				setValueAndNext("8");
				break;

			case KeyEvent.KEYCODE_9:
				setValueAndNext("9");
				break;

			default:
				ret = super.onKeyUp(keyCode, event);
				break;
		}
		return ret;
	}

	private void setValueAndNext(String ch) {
		setValue(ch);
		// Moving focus to the next view on the right triggers onFocusChanged here, which masks the
		// entered digit.
		View next = this.focusSearch(FOCUS_RIGHT);
		if (next != null) {
			next.requestFocus();
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		this.setSelector();
		setText();
	}

}
