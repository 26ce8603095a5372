/*
 * Subclasses FocusPositionManager only to provide its three view constructors. The dialog finds it
 * by id in its layout and sets its focus selector drawable.
 */
package com.taobao.K2WebView.VideoView;

import android.content.Context;
import android.util.AttributeSet;

import com.yunos.tv.dmode.app.widget.focus.FocusPositionManager;

public class XuanjiFrameLayout extends FocusPositionManager{
	public static final String TAG = "XuanjiFrameLayout";

	public XuanjiFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XuanjiFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XuanjiFrameLayout(Context context) {
		super(context);
	}

	    
}
