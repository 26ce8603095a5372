/*
 * Shows one order-page tab: a title, which can come from the first attribute of the
 * orderPageTabView styleable, and a badge that is hidden when its text is empty. The title colour
 * is chosen in onDraw from focus and selection, and setSelected invalidates so that colour is
 * worked out again.
 */
package com.tv.ott.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rca.rc.zalriria.R;

public class OrderPageTabView extends RelativeLayout
{
	private TextView titleView;
	private TextView badgeView;
	
	public OrderPageTabView(Context context)
	{
		this(context, null);
	}
	
	public OrderPageTabView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// A layout draws itself only with a background; onDraw colours the title, with or without one.
		setWillNotDraw(false);
		initViews();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.orderPageTabView);
		// Index 0 is the first attribute declared in the orderPageTabView styleable; the array is
		// recycled right after reading because TypedArray instances are pooled.
		CharSequence text = a.getText(0);
		a.recycle();
		
		// Without the attribute, the title keeps the text from the inflated layout.
		if (!TextUtils.isEmpty(text))
		{
			titleView.setText(text);
		}
	}
	
	private void initViews()
	{
		inflate(getContext(), R.layout.orderpage_tab_view, this);
		titleView = (TextView)findViewById(R.id.titleView);
		badgeView = (TextView)findViewById(R.id.badgeView);
	}
	
	public void setText(CharSequence text)
	{
		titleView.setText(text);
	}
	
	public void setBadgeText(CharSequence text)
	{
		badgeView.setText(text);
		// INVISIBLE keeps the badge's layout space while it is empty.
		badgeView.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
	}
	
	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Focus comes before selection: a focused tab is cyan, a selected but unfocused one is
		// opaque white, and any other is white with alpha 0x88.
		if (this.hasFocus())
		{
			titleView.setTextColor(0xFF33CCFF);
		}
		else if (isSelected())
		{
			titleView.setTextColor(0xFFFFFFFF);
		}
		else
		{
			titleView.setTextColor(0x88FFFFFF);
		}
	}
}
