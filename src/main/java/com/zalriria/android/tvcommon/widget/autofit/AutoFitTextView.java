package com.zalriria.android.tvcommon.widget.autofit;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView whose text shrinks, down to 8sp, until it fits the width; the size set in
 * the layout or by setTextSize is the largest it takes. setSizeToFit(false) keeps that size.
 */
public class AutoFitTextView extends TextView {

	private boolean sizeToFit = true;
	private float maxTextSize;
	private final float minTextSize;

	public AutoFitTextView(Context context) {
		this(context, null);
	}

	public AutoFitTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public AutoFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
		setSingleLine(true);
	}

	public void setSizeToFit(boolean sizeToFit) {
		this.sizeToFit = sizeToFit;
		if (!sizeToFit) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
		}
		requestLayout();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		maxTextSize = getTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (sizeToFit) {
			// a fixed-width view is not measured again on its own for new text
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (sizeToFit && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int available = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
			float size = fitSize(available);
			if (size != getTextSize()) {
				super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	/** The largest size from maxTextSize down, 1px at a time, at which the text fits the width. */
	private float fitSize(int available) {
		CharSequence text = getText();
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		if (text == null || text.length() == 0 || available <= 0) {
			return size;
		}
		paint.setTextSize(size);
		while (size > minTextSize && paint.measureText(text, 0, text.length()) > available) {
			size = Math.max(minTextSize, size - 1);
			paint.setTextSize(size);
		}
		return size;
	}
}
