/*
 * Draws a price tag straight onto the canvas: a thin top rule, the price in bold and a sale line
 * near the bottom. When focused, it also fills an orange arrow-shaped block behind the text and
 * draws the buy label to its right. setPrice and setSale only store text, while setFocusState
 * redraws when the focus state changes. Every offset goes through cp, which converts design pixels
 * with Tools.compatiblePx.
 */
package com.tv.ott.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;

public class PriceTagView extends View
{
	private String price="";
	private String sale="";
	private String buyText = "购买";
	private int bgId = R.drawable.product_sale_bg;

	public void setPrice(String price)
	{
		// Neither setter calls invalidate, so new text appears only on the next redraw.
		this.price = price;
	}

	public void setSale(String sale)
	{
		this.sale = sale;
	}

	public PriceTagView(Context context)
	{
		this(context, null);
	}

	public PriceTagView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public PriceTagView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	private boolean mFocus = false;

	public void setFocusState(boolean focus)
	{
		// Comparing first avoids a redraw when the state has not changed.
		boolean change = mFocus != focus;
		mFocus = focus;
		if (change)
			invalidate();
	}

	protected void onDraw(Canvas canvas)
	{

		super.onDraw(canvas);

		if (mFocus)
		{
			// The outline is a rectangle cp(160) wide whose right edge narrows to a point at
			// cp(170) at mid-height, giving an arrow.
			Path path = new Path();
			path.moveTo(0, 0);
			path.lineTo(cp(160), 0);
			path.lineTo(cp(170), getHeight() / 2);
			path.lineTo(cp(160), getHeight());
			path.lineTo(0, getHeight());
			path.lineTo(0, 0);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xFFFF5500);
			canvas.drawPath(path, mPaint);
		}

		mPaint.setColor(0xFFCCCCCC);
		// Centres a segment 2·cp(100) wide; for example, a width of 400 with cp(100)=100 gives x
		// from 100 to 300, falling from y 0 to 1.
		int pos = getWidth() / 2 - cp(100);
		canvas.drawLine(pos, 0, getWidth()-pos, 1, mPaint);
		// -1 is opaque white (0xFFFFFFFF), so the price is white on the orange block and orange
		// without focus.
		mPaint.setColor(mFocus ? -1 : 0xFFFF5500);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// A price containing a hyphen is drawn at cp(21) instead of cp(28).
		if(price.contains("-"))
		{
			mPaint.setTextSize(cp(21));
		}
		else
		{
			mPaint.setTextSize(cp(28));
		}
		canvas.drawText(price, cp(10), cp(30), mPaint);

		mPaint.setColor(!mFocus ? 0xFF616161 : -1);
		mPaint.setTypeface(Typeface.DEFAULT);
		mPaint.setTextSize(cp(17));
		canvas.drawText(sale, cp(10), getHeight() - cp(11), mPaint);

		if (mFocus)
		{
			mPaint.setColor(0xFFFF5500);
			mPaint.setTypeface(Typeface.DEFAULT);
			mPaint.setTextSize(cp(20));
			// Drawn at cp(175), just past the arrow tip at cp(170), so the orange text sits
			// outside the orange fill.
			canvas.drawText(buyText, cp(175), getHeight() / 2 + cp(8), mPaint);
		}

	}

	/**
	 * Created once in the constructor and reused for every draw; colour, text size and typeface
	 * are set again before each piece of text.
	 */
	private Paint mPaint;

	private int cp(int size)
	{
		return Tools.compatiblePx(getContext(), size);
	}
}
