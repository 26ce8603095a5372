/*
 * Drawable that strokes a single horizontal dashed line across its bounds at their vertical
 * center. It uses one Paint, and the setters replace its color, width or dash pattern and then
 * request a redraw.
 */
package com.zalriria.android.tvviews.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 虚线Drawable
 *
 */
public class DashedLineDrawable extends Drawable {

    private int lineColor = Color.WHITE; // 默认线条颜色
    private Paint paint;
    private Path path;

    /**
     * Defaults draw 10 pixels on and 5 off. Across a bounds width of 100, the 15-pixel cycle
     * repeats six times to reach 90, and one more dash covers 90 to 100, giving seven dashes.
     */
    private float dashWidth = 10;  // 虚线长度
    private float dashGap = 5;     // 虚线间隔
    private float lineWidth = 2f;  // 线条宽度

    public DashedLineDrawable() {
        init();
    }

    public DashedLineDrawable(int color) {
        this.lineColor = color;
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(lineColor);
        paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
        path = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Nothing is drawn unless both width and height are positive, even though only the
        // vertical center is used.
        if (bounds.width() > 0 && bounds.height() > 0) {
            path.reset();
            path.moveTo(bounds.left, bounds.centerY());
            path.lineTo(bounds.right, bounds.centerY());
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the gaps and the area around the line stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * 设置线条颜色
     *
     * @param color 颜色值
     */
    public void setLineColor(int color) {
        // Paint.setColor also replaces the paint's alpha, so this overrides an earlier setAlpha.
        this.lineColor = color;
        paint.setColor(color);
        invalidateSelf();
    }

    public void setLineColor(String color) {
        try {
            // Strings that Color.parseColor rejects leave the current color unchanged.
            setLineColor(Color.parseColor(color));
        } catch (Exception e) {
        }
    }

    /**
     * 设置虚线样式
     *
     * @param dashWidth 虚线长度
     * @param dashGap   虚线间隔
     */
    public void setDashPattern(float dashWidth, float dashGap) {
        this.dashWidth = dashWidth;
        this.dashGap = dashGap;
        paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
        invalidateSelf();
    }

    /**
     * 设置线宽
     *
     * @param width 线宽
     */
    public void setLineWidth(float width) {
        this.lineWidth = width;
        paint.setStrokeWidth(width);
        invalidateSelf();
    }

}
