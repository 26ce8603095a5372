/*
 * Subclasses View without adding behaviour: its three constructors only hand their arguments to
 * View, so it draws like a plain View.
 */
package com.yunos.tv.zhuanti.activity.tvshopping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MyShoppingCarView extends View {

	public MyShoppingCarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyShoppingCarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyShoppingCarView(Context context) {
		super(context);
	}

}
