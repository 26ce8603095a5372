/*
 * Builds a dialog whose only content is a centred black "网络无连接" (no network connection) label,
 * sized through the Tools compatible-pixel helpers, and lets the user cancel it.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;

public class ConnectionErrorAlertDialog extends MyCustomDialog{
	

	public ConnectionErrorAlertDialog(Context context, int theme) {
		super(context, theme);
		TextView tv = new TextView(getContext());
		tv.setBackgroundColor(0);
		tv.setGravity(Gravity.CENTER);
		tv.setText("网络无连接");
		tv.setTextColor(Color.BLACK);
		// Text size uses compatiblePx while the minimum size uses converToCompatiblePx, so the two
		// helpers may scale differently.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.compatiblePx(getContext(), 28));
		tv.setMinimumHeight(Tools.converToCompatiblePx(getContext(), 200));
		tv.setMinimumWidth(Tools.converToCompatiblePx(getContext(), 200));
		addContentView(tv);
		setCancelable(true);
		
	}
	
	public ConnectionErrorAlertDialog(Context context)
	{
		// The one-argument form always uses the MyDialog_bg style.
		this(context, R.style.MyDialog_bg);
	}
}
