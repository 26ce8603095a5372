/*
 * Draws the digit strings handed to upDateTimer as boxed digits, left to right from the left
 * padding, with a colon before the third and fifth digit. setTimerPaintAndBackDrawable sets the
 * paint and box art and should come before the first update. The view's text must be cleared
 * before the clock shows.
 */
package com.yunos.tvtaobao.activity.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * The flash-sale countdown: each digit drawn in its own box (the box art, boxWidth wide) with gap
 * between boxes and a colon between the pairs. While the view holds text (a hint), the text shows
 * instead.
 */
public class TimerTextView extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mBox;
    private int mBoxWidth;
    private int mGap;
    private List<String> mDigits;

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimerPaintAndBackDrawable(int color, int textSize, int boxRes, int boxWidth, int gap) {
        mPaint.setColor(color);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mBox = getResources().getDrawable(boxRes);
        mBoxWidth = boxWidth;
        mGap = gap;
    }

    public void upDateTimer(List<String> digits) {
        mDigits = digits;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDigits == null || !TextUtils.isEmpty(getText())) {
            super.onDraw(canvas);
            return;
        }
        int h = getHeight();
        // Since ascent is negative, this puts the middle of the glyphs on the view's vertical
        // middle.
        float baseline = h / 2f - (mPaint.descent() + mPaint.ascent()) / 2;
        int x = getPaddingLeft();
        for (int i = 0; i < mDigits.size(); i++) {
            // Example with boxWidth 30, gap 4 and no padding: boxes start at 0 and 34, the colon
            // is centred at 72, and the third box starts at 76.
            if (i > 0 && i % 2 == 0) {
                canvas.drawText(":", x + mGap, baseline, mPaint);
                x += mGap * 2;
            }
            // Without box art the digits are still drawn, only without boxes.
            if (mBox != null) {
                mBox.setBounds(x, 0, x + mBoxWidth, h);
                mBox.draw(canvas);
            }
            canvas.drawText(mDigits.get(i), x + mBoxWidth / 2f, baseline, mPaint);
            x += mBoxWidth + mGap;
        }
    }
}
