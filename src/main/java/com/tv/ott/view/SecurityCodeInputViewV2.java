/*
 * An EditText that holds one digit as mValue, kept apart from the text it shows. A digit arrives
 * either as a hardware key release or as committed IME text, and the delete key clears it; each of
 * these sets mValue and notifies the delegate. While the view is focused, the real digit is shown,
 * and the cursor appears only when the value is empty. After focus leaves, a non-empty value is
 * replaced by * one second later if focus has not come back.
 */
package com.tv.ott.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class SecurityCodeInputViewV2 extends EditText {
	public interface SecurityCodeInputViewDelegate{
		void didInputText(SecurityCodeInputViewV2 sv);
	}

	private SecurityCodeInputViewDelegate delegate;
	public void setDelegate(SecurityCodeInputViewDelegate delegate) { this.delegate = delegate; }
	
	/**
	 * The current digit; null or empty means no input.
	 */
	private String mValue;

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		this.setValue(value, true);
	}

	public void setValue(String mValue, boolean changeText) {
		this.mValue = mValue;
		setTexts(changeText);
	}

	private void setTexts(boolean changeText) {
		// With changeText false, only the cursor visibility is updated while focused, and nothing
		// changes while unfocused.
		if (this.hasFocus()) {
			if (changeText) {
				setText(mValue);
			}
			if(TextUtils.isEmpty(mValue)){
				setCursorVisible(true);
			}else{
				setCursorVisible(false);
			}
		} else {
			// 无焦点时用*遮挡已输入的值
			if (changeText) {
				if (!TextUtils.isEmpty(getValue()))
					this.setText("*");
				else
					this.setText("");
			}
		}
	}
	

	public SecurityCodeInputViewV2(Context context){
		this(context,null);
	}
	public SecurityCodeInputViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}

	private void initViews() {
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			this.setText(mValue);
			if(TextUtils.isEmpty(mValue)){
				this.setCursorVisible(true);
			}else{
				this.setCursorVisible(false);
			}
			
		} else{
			// The digit stays visible for 1000 ms after focus leaves. The star is applied only if
			// focus has not returned and a value is set; an empty value leaves the text as it is.
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(!SecurityCodeInputViewV2.this.hasFocus()){
						if (!TextUtils.isEmpty(mValue))
							SecurityCodeInputViewV2.this.setText("*");
					}
				}
			}, 1000);
		}
	}
	


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_9:
				// The display label of a digit key is its character, so KEYCODE_5 gives "5". The
				// release is then also passed to super.onKeyUp, and its result is returned.
				setValue(event.getDisplayLabel() + "");
				if(delegate != null) delegate.didInputText(this);
				break;

			default:
				break;
		}
		ret = super.onKeyUp(keyCode, event);
		
		return ret;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		ret = super.onKeyDown(keyCode, event);
		return ret;
	}
	
	@Override
	public void onEditorAction(int actionCode) {
		super.onEditorAction(actionCode);
		if (actionCode == EditorInfo.IME_ACTION_DONE || actionCode == EditorInfo.IME_ACTION_NEXT) {
			// Takes the current text as the value without rewriting the text.
			setValue(getText().toString(), false);
		}
	}
	

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection ic = super.onCreateInputConnection(outAttrs);
		// Wraps the connection from EditText with mutable set to true, so IME text and key events
		// pass through the overrides below.
		InputConnection newIc = new InputConnectionWrapper(ic, true) {
			@Override
			public boolean finishComposingText() {
				return super.finishComposingText();
			}

			@Override
			public boolean commitText(CharSequence text, int newCursorPosition) {
				// The text is committed first, and then its last character alone becomes the
				// value. While the view is focused, setValue rewrites the whole text, so
				// committing "123" leaves "3". If the last character is not a digit, the value
				// stays unchanged.
				boolean committed = super.commitText(text, newCursorPosition);
				
				// 取输入内容的最后一个字符作为值
				if(!TextUtils.isEmpty(text)){
					CharSequence subText = text.subSequence(text.length()-1, text.length());
					if(TextUtils.isDigitsOnly(subText)){
						setValue(subText.toString());
						if(delegate != null) delegate.didInputText(SecurityCodeInputViewV2.this);
					}
				}
				return committed;
			}

			@Override
			public boolean setComposingRegion(int start, int end) {
				return super.setComposingRegion(start, end);
			}

			@Override
			public boolean setComposingText(CharSequence text, int newCursorPosition) {
				return super.setComposingText(text, newCursorPosition);
			}

			@Override
			public boolean sendKeyEvent(KeyEvent event) {
				boolean handled = true;
				if(event.getKeyCode() == KeyEvent.KEYCODE_DEL){
					// A delete press is reported as handled and is not passed on. The release
					// clears the value, notifies the delegate, and is then passed to the wrapped
					// connection.
					if(event.getAction() != KeyEvent.ACTION_UP) return handled;
					setValue(null);
					if(delegate != null) delegate.didInputText(SecurityCodeInputViewV2.this);
				}
				handled = super.sendKeyEvent(event);
				return handled;
			}

			@Override
			public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
				return super.getExtractedText(request, flags);
			}

			@Override
			public CharSequence getTextBeforeCursor(int n, int flags) {
				return super.getTextBeforeCursor(n, flags);
			}
		};
		return newIc;
	}
}
