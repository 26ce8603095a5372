/*
 * Paints one dot per cell of an equal vertical split of the view, with the dot at index current in
 * opaque orange and the rest in half-transparent white; reset stores both values and calls
 * invalidate so that onDraw repaints.
 */
package com.zalriria.android.tvpromotion.microDetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The column of dots beside the micro detail's pictures: one per picture, the current one
 * highlighted.
 */
public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * There is no range check, so a current outside 0..count-1 leaves every dot unhighlighted.
     */
    public void reset(int count, int current) {
        this.count = count;
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        // For example, height 300, width 40 and count 3 give cells of 100 and a radius of min(40,
        // 100)/4 = 10, with centres at y 50, 150 and 250.
        float cell = (float) getHeight() / count;
        float r = Math.min(getWidth(), cell) / 4f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFF5500 : 0x80FFFFFF);
            canvas.drawCircle(getWidth() / 2f, cell * i + cell / 2f, r, paint);
        }
    }
}
