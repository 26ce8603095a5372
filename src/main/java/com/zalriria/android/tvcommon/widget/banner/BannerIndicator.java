/*
 * Draws cellCount dots in a row, one dot apart, and colours the dot at currentPosition as
 * selected. setCellCount changes the measured width, so it asks for a layout as well as a redraw,
 * while the position and colour setters only redraw. A position outside 0 to cellCount-1 leaves
 * every dot unselected.
 */
package com.zalriria.android.tvcommon.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The row of dots under a banner, one per picture, the current one drawn white and the others in
 * the unselected colour.
 */
public class BannerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot;
    private int cellCount;
    private int currentPosition;
    private int mIndicatorSelectColor = Color.WHITE;
    private int mIndicatorUnSelectColor = Color.argb(0x80, 0xFF, 0xFF, 0xFF);

    public BannerIndicator(Context context) {
        super(context);
        // Dot diameter in pixels: 6dp, so 12px at density 2.
        dot = 6 * getResources().getDisplayMetrics().density;
    }

    public void setCellCount(int cellCount) {
        this.cellCount = cellCount;
        requestLayout();
        invalidate();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        invalidate();
    }

    public void setmIndicatorUnSelectColor(int color) {
        mIndicatorUnSelectColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs: n dots plus n-1 gaps, each one dot wide, so 3 dots of 12px
        // give 60x12 and 0 dots give width 0.
        setMeasuredDimension((int) (Math.max(cellCount * 2 - 1, 0) * dot), (int) dot);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < cellCount; i++) {
            paint.setColor(i == currentPosition ? mIndicatorSelectColor : mIndicatorUnSelectColor);
            // Each step moves the centre by two dots, so for 12px dots the centres are at 6, 30
            // and 54.
            canvas.drawCircle(dot / 2 + i * dot * 2, dot / 2, dot / 2, paint);
        }
    }
}
