/*
 * Draws the focus highlight as a stroked rounded rectangle around the focused area. The focus
 * manager passes the area to setRect, which grows it by the padding on each side, and draw strokes
 * the result with the stored radius.
 */
package com.zalriria.android.tvtrade_half.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalriria.android.tvos.widget.focus.listener.DrawListener;

public class StrokeFocusDrawable implements DrawListener{
    public StrokeFocusDrawable(int color, float width,int radius,int padding) {
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
        mPaint.setStyle(Paint.Style.STROKE);
        mRadius = radius;
        mPadding = padding;
    }
    private RectF mRect;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPadding = 0;
    private int mRadius = 0;
    @Override
    public void setRect(Rect rect) {
        // Padding 4 turns (10,10,110,60) into (6,6,114,64); zero or negative padding uses the rect
        // as given.
        if(mPadding > 0) {
            mRect = new RectF(rect.left - mPadding, rect.top - mPadding, rect.right + mPadding, rect.bottom + mPadding);
        }else {
            mRect = new RectF(rect);
        }

    }

    @Override
    public void setAlpha(float v) {

    }

    @Override
    public void setVisible(boolean b) {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void setRadius(int i) {
        mRadius = i;
    }

    @Override
    public boolean isDynamicFocus() {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        // Only setRect assigns mRect, so draw must come after at least one setRect call.
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }
}
