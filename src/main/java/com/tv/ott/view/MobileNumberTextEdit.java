/*
 * A single-line phone-number EditText that keeps its text as up to 11 digits grouped "3 - 4 -
 * rest". Whenever its TextWatcher sees a completed group or a trailing separator, it re-renders
 * the whole text through formatText. formatText strips separators, builds a coloured
 * SpannableString with getText and swaps it in with the watcher detached. dispatchKeyEvent turns
 * D-pad left into delete and removes a digit together with the separator after it. The host
 * Context must be a ChargeActivity, which is told of every change, and a Delegate hears when
 * getValue reaches maxLength.
 */
package com.tv.ott.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

import rca.rc.zalriria.R;
import rca.rc.zalriria.activity.ChargeActivity;

public class MobileNumberTextEdit extends EditText {

	private TextWatcher mWatcher;
	/**
	 * Compared with getValue().length() after each edit; since getValue caps at 11 digits, a value
	 * above 11 never matches.
	 */
	private int maxLength = 11;
	private Delegate delegate;

	public static interface Delegate {
		public void reachedMaxLength(MobileNumberTextEdit sender);
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	public MobileNumberTextEdit(Context context, AttributeSet attrs) {
		super(context, attrs);

		setLines(1);
		setInputType(InputType.TYPE_CLASS_PHONE);

		// Pointing left/right focus at itself keeps D-pad left and right inside this field, where
		// dispatchKeyEvent uses left as delete.
		setNextFocusRightId(getId());
		setNextFocusLeftId(getId());

		mWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				((ChargeActivity)context).setHistoryList(count);
				// A trailing '-' or ' ' means a partial separator is left at the end, so the text
				// is rebuilt. Otherwise each full group triggers a rebuild: "123" splits to
				// ["123"], whose first group is full, giving "123 - "; "123 - 45" splits to
				// ["123","45"], where only the first group triggers formatText.
				if(s.toString().endsWith("-") || s.toString().endsWith(" ")){
					formatText();
				} else {
					String [] str = s.toString().replace(" ", "").split("-");
					for(int i=0;i<str.length;i++){
						if(i==0 && str[i].length() < 3){
							continue;
						}
						if(i==1 && str[1].length()<4){
							continue;
						}
						if(i==2 && str[2].length()<=4){
							continue;
						}
						formatText();
					}
				}
				// Only an exact length match notifies the delegate; any other length clears
				// compound drawables and the error indicator.
				if (getValue().length() == maxLength) {
					if (delegate != null)
						delegate.reachedMaxLength(MobileNumberTextEdit.this);
				} else {
					setCompoundDrawables(null, null, null, null);
					setError(null, null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		};

		addTextChangedListener(mWatcher);
	}

	public void setMaxLength(int maxLen) {
		this.maxLength = maxLen;
	}

	public MobileNumberTextEdit(Context context) {
		this(context, null);
	}

	/**
	 * Returns the first 11 digits at most, with '-' and ' ' removed, i.e. the number without
	 * formatting.
	 */
	public String getValue() {
		String digits = getText().toString().replace("-", "").replace(" ", "");
		int length = Math.min(digits.length(), 11);
		return digits.substring(0, length);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		Log.e("dispatchKeyEvent", "code:" + event.getKeyCode() + "    action:"
				+ event.getAction());
		if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 左键按下当作删除键处理
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				String digits = getText().toString().replace("-", "")
						.replace(" ", "");
				// With 7 digits the text is "123 - 4567 - "; delete(9, 12) drops the '7' and " -",
				// leaving "123 - 456 ", which ends in a space, so the watcher reformats it to "123
				// - 456". A plain delete would remove only the final space, and the watcher would
				// rebuild the separator.
				if (digits.length() == 7) {
					getEditableText().delete(9, 12);
				}else if(digits.length()==3){
					// With 3 digits the text is "123 - "; delete(2, 5) leaves "12 ", which is
					// reformatted to "12".
					getEditableText().delete(2, 5);
				} else {
					// For other lengths, a synthetic DEL with the same action takes the normal
					// editor path.
					KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DEL);
					ret = super.dispatchKeyEvent(keyEvent);
				}
			} else {
				ret = super.dispatchKeyEvent(event);
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
			// The hardware delete key gets the same separator-aware handling as D-pad left.
			String digits = getText().toString().replace("-", "").replace(" ", "");
			if (digits.length() == 7) {
				getEditableText().delete(9, 12);
			}else if(digits.length()==3){
				getEditableText().delete(2, 5);
			} else {
				ret = super.dispatchKeyEvent(event);
			}
		} 
			else 
		{
			// Key-up events of left and right also land here and are passed on unchanged.
			ret = super.dispatchKeyEvent(event);
		}

		return ret;

	}

	/**
	 * Rebuilds the whole text from its first 11 digits and moves the cursor to the end, so a
	 * cursor placed inside the number is not preserved.
	 */
	private void formatText() {
		String digits = getText().toString().replace("-", "").replace(" ", "");
		int length = Math.min(digits.length(), 11);
		
		removeTextChangedListener(mWatcher);// 必须解除监听 否则死循环

		getEditableText().replace(0, getEditableText().length(),
				getText(digits.substring(0, length)));

		addTextChangedListener(mWatcher);

		setSelection(getText().length());
	}

	/**
	 * Maps KEYCODE_0 to KEYCODE_9 to the characters '0' to '9'; any other keycode yields the char
	 * with value 0.
	 */
	protected char mapKeycodeToChar(int keycode) {
		int keyvalue = 0;

		switch (keycode) {
		case KeyEvent.KEYCODE_0:
			keyvalue = '0';
			break;
		case KeyEvent.KEYCODE_1:
			keyvalue = '1';
			break;
		case KeyEvent.KEYCODE_2:
			keyvalue = '2';
			break;
		case KeyEvent.KEYCODE_3:
			keyvalue = '3';
			break;
		case KeyEvent.KEYCODE_4:
			keyvalue = '4';
			break;
		case KeyEvent.KEYCODE_5:
			keyvalue = '5';
			break;
		case KeyEvent.KEYCODE_6:
			keyvalue = '6';
			break;
		case KeyEvent.KEYCODE_7:
			keyvalue = '7';
			break;
		case KeyEvent.KEYCODE_8:
			keyvalue = '8';
			break;
		case KeyEvent.KEYCODE_9:
			keyvalue = '9';
			break;
		}

		return (char) keyvalue;
	}

	/**
	 * True exactly for KEYCODE_0 to KEYCODE_9; every digit keycode is positive, so the zero
	 * default marks rejection.
	 */
	protected boolean acceptKeyCode(int keycode) {
		int keyvalue = 0;

		switch (keycode) {
		case KeyEvent.KEYCODE_0:
			keyvalue = KeyEvent.KEYCODE_0;
			break;
		case KeyEvent.KEYCODE_1:
			keyvalue = KeyEvent.KEYCODE_1;
			break;
		case KeyEvent.KEYCODE_2:
			keyvalue = KeyEvent.KEYCODE_2;
			break;
		case KeyEvent.KEYCODE_3:
			keyvalue = KeyEvent.KEYCODE_3;
			break;
		case KeyEvent.KEYCODE_4:
			keyvalue = KeyEvent.KEYCODE_4;
			break;
		case KeyEvent.KEYCODE_5:
			keyvalue = KeyEvent.KEYCODE_5;
			break;
		case KeyEvent.KEYCODE_6:
			keyvalue = KeyEvent.KEYCODE_6;
			break;
		case KeyEvent.KEYCODE_7:
			keyvalue = KeyEvent.KEYCODE_7;
			break;
		case KeyEvent.KEYCODE_8:
			keyvalue = KeyEvent.KEYCODE_8;
			break;
		case KeyEvent.KEYCODE_9:
			keyvalue = KeyEvent.KEYCODE_9;
			break;
		}

		return (keyvalue > 0);
	}

	/**
	 * Groups a digit string as "3 - 4 - rest", adding a trailing " - " when a group is exactly
	 * full (3 or 7 digits) so the next digit lands after it; "12345678" gives "123 - 4567 - 8".
	 */
	private CharSequence getText(String str) {
		Drawable d = getResources().getDrawable(R.drawable.phonenumber_dash); // 得到drawable对象
		d.setBounds(0, 0, 20, getHeight());

		String s = null;
		if (str.length() > 7) {
			s = String.format("%s - %s - %s", str.substring(0, 3),
					str.substring(3, 7), str.substring(7));
		} else if(str.length()==7){
			s = String.format("%s - %s - ", str.substring(0, 3),
					str.substring(3, 7));
		}else if(str.length()>3){
			s = String.format("%s - %s", str.substring(0, 3),str.substring(3));
		}else if(str.length()==3){
			s = String.format("%s - ", str.substring(0, 3));
		} 
			else {
			s = str.toString();
		}
		SpannableString ss = new SpannableString(s);

		String keyword = " - ";

		int index = s.indexOf(keyword);
		int st = 0;
		// Each pass spans the group in front of a separator black, from st to index, and the
		// separator grey, then moves st past it; text after the last separator gets no span here.
		while (index >= 0 && index < s.length()) {

			ForegroundColorSpan numspan = new ForegroundColorSpan(Color.BLACK);
			int start = index;
			ss.setSpan(numspan, st, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		
			st = index + keyword.length();
			
			ForegroundColorSpan fcs = new ForegroundColorSpan(0xFF9D9D9F);
			ss.setSpan(fcs, start, start + keyword.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			index = s.indexOf(keyword, index + 1);
		}
		return ss;
	}
}
