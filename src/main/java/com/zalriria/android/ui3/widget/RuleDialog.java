/*
 * Shows a dialog with a title and scrollable text on a styled background. Text can be set right
 * away with setContent, or stored with setContentTxt and applied when the dialog is attached,
 * which also scrolls back to the top. Every key event goes to SoundPoolUtil before normal
 * dispatch.
 */
package com.zalriria.android.ui3.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.voice.R;

public class RuleDialog extends Dialog {
	public TextView title,content;
	public ScrollView scrollView;
	public LinearLayout parent;
	public RuleDialog(Context context) {
		super(context, R.style.ui3wares_float_dialog);
		// The views are looked up only after setContentView. A field stays null if the layout
		// lacks that id, which the null checks below guard against.
		setContentView(R.layout.ui3wares_dialog_rule);
		title = (TextView) findViewById(R.id.tv_rule_title);
		parent = (LinearLayout) findViewById(R.id.ll_rule_parent);
		content = (TextView) findViewById(R.id.tv_rule_content);
		scrollView = (ScrollView) findViewById(R.id.sl_rule_scroll);
	}

	public void setBackground(Drawable drawable){
		if( parent != null && drawable != null ){
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
				parent.setBackground(drawable);
			}else{
				parent.setBackgroundDrawable(drawable);
			}
		}
	}

	public void setContent(String txt){
		if( txt != null && content != null ){
			content.setText(txt);
		}
	}
	
	/**
	 * Holds text until the dialog is attached to its window, then copies it into the content view,
	 * so it can be set before the view is shown.
	 */
	private String contentTxt;
	public void setContentTxt(String t){
		contentTxt = t;
	}

	public void setColor(String color){
		// This resource color is the fallback: for a null or unparsable string, parseColor throws,
		// the exception is swallowed, and the fallback stays.
		int colorInt = getContext().getResources().getColor(R.color.values_color_ffffff);
		try{
			colorInt = Color.parseColor(color);
		}catch(Exception e){}
		content.setTextColor(colorInt);
		title.setTextColor(colorInt);
	}
	

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if( scrollView != null ){
			// Runs on each attach, so every showing starts scrolled to the top.
			scrollView.scrollTo(0, 0);
		}
		if( contentTxt != null ){
			setContent(contentTxt);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The sound hook runs before normal dispatch and does not change the returned result.
		SoundPoolUtil.get().onDispatchKeyEvent(this, event);
		return super.dispatchKeyEvent(event);
	}
}
