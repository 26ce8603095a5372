package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small label of a page's corner entry: an optional highlighted minor text (a count) before
 * the major text, e.g. "3 件心仪宝贝". The minor text is hidden while empty.
 */
public class TipView extends LinearLayout {

	private final TextView minorText;
	private final TextView majorText;

	public TipView(Context context) {
		this(context, null);
	}

	public TipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		minorText = new TextView(context);
		minorText.setTextColor(0xFFFF5A3C);
		minorText.setTextSize(14);
		minorText.setVisibility(GONE);
		addView(minorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		majorText = new TextView(context);
		majorText.setTextColor(Color.WHITE);
		majorText.setTextSize(14);
		addView(majorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setMajorText(CharSequence text) {
		majorText.setText(text);
	}

	public void setMinorText(CharSequence text) {
		minorText.setText(text);
		minorText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}
}
