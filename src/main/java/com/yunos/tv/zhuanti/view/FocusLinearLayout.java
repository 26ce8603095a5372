/*
 * Adds nothing to the dmode focus layout: its three constructors pass straight to the parent, so
 * inflating it from XML, with or without a style, uses the parent's behaviour.
 */
package com.yunos.tv.zhuanti.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 专题页商品格子的容器：即 dmode 的 FocusLinearLayout（子视图依次取得焦点，焦点框围住获得焦点的子视图）。
 */
public class FocusLinearLayout extends com.yunos.tv.dmode.app.widget.focus.FocusLinearLayout {

	public FocusLinearLayout(Context context) {
		super(context);
	}

	public FocusLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
