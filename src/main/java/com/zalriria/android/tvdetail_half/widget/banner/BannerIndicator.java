/*
 * Draws one rounded bar per picture in a row: the bar at currentPosition is three dots wide in the
 * selected colour, and the others are one dot wide. setCellCount re-measures and redraws, while
 * setCurrentPosition and the colour setter only redraw.
 */
package com.zalriria.android.tvdetail_half.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The dots under the detail banner: one per picture, the current one drawn in the selected colour
 * and wider.
 */
public class BannerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot;
    private int cellCount;
    private int currentPosition;
    private int mIndicatorSelectColor = Color.WHITE;
    private int mIndicatorUnSelectColor = 0x80FFFFFF;

    public BannerIndicator(Context context) {
        super(context);
        // The dot is 6 dp in pixels; it is the bar height, the width of an unselected bar and the
        // gap between bars.
        dot = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void setmIndicatorUnSelectColor(int color) {
        mIndicatorUnSelectColor = color;
        invalidate();
    }

    public void setCellCount(int cellCount) {
        this.cellCount = cellCount;
        requestLayout();
        invalidate();
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With one bar selected the row needs 3 + (n − 1) bar widths plus n − 1 gaps, that is 2n +
        // 1 dots; for n = 3 that is 7 dots.
        int width = cellCount <= 0 ? 0 : (int) (dot * (2 * cellCount + 1));
        setMeasuredDimension(width, (int) dot);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0;
        for (int i = 0; i < cellCount; i++) {
            boolean selected = i == currentPosition;
            float w = selected ? 3 * dot : dot;
            paint.setColor(selected ? mIndicatorSelectColor : mIndicatorUnSelectColor);
            canvas.drawRoundRect(x, 0, x + w, dot, dot / 2, dot / 2, paint);
            x += w + dot;
        }
    }
}
