/*
 * Same dialog as MyCustomDialog, but with the black background style and custom_dialog1 layout. It
 * inherits setup and clicks.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import rca.rc.zalriria.R;

public class MyCustomDialog1 extends MyCustomDialog {

	public MyCustomDialog1(Context context) {
		super(context,R.style.MyDialog_bg_black);
		WindowManager.LayoutParams l=new WindowManager.LayoutParams();
        l.gravity=Gravity.CENTER;
        getWindow().setAttributes(l);
	}
	
	@Override
	protected int myResId() {
		return R.layout.custom_dialog1;
	}
}
