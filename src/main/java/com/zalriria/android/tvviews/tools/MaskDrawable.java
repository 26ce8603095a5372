/*
 * Draws a debug overlay: a dashed blue stroke around a view's bounds. Its rectangle is taken from
 * the view's width and height at construction and refreshed by updateSize. draw() strokes only
 * that border rectangle, and alpha and color-filter requests leave the paints unchanged.
 */
package com.zalriria.android.tvviews.tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class MaskDrawable extends Drawable {

    private final Paint boardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dash;
    private View view;
    private Rect rect;
    private String idName;
    private String viewLevel;
    private int txtY;

    public MaskDrawable(View view) {
        this.view = view;
        int w = view.getWidth();
        int h = view.getHeight();
        // The size is captured now. A view that has not been laid out yet is 0x0, and its border
        // stays empty until updateSize is called.
        rect = new Rect(0, 0, w, h);
        boardPaint.setStyle(Paint.Style.STROKE);
        boardPaint.setAlpha(0x80);
        boardPaint.setColor(Color.parseColor("#0081FF"));
        // dash is 2 dp in pixels. The border is dash wide, with dashes and gaps each 2*dash long:
        // at density 2 that gives a 4 px stroke with 8 px dashes and gaps.
        dash = ViewsUtil.dpTpx(2.0F);
        boardPaint.setStrokeWidth(dash);
        boardPaint.setPathEffect(new DashPathEffect(new float[]{dash * 2, dash * 2}, 0));

        try {
            idName = view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            idName = "";
        }
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLUE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(ViewsUtil.dpTpx(12.0F));
        // FontMetrics.top is negative, the distance above the baseline, so its absolute value is
        // the baseline offset that places text flush with the top edge.
        txtY = (int) Math.abs(textPaint.getFontMetrics().top);

        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setColor(Color.YELLOW);
        focusPaint.setStrokeWidth(dash * 2);
    }

    /**
     * Call after the view's size changes. MaskViewUtil does this when it finds an existing mask.
     */
    public void updateSize() {
        int w = view.getWidth();
        int h = view.getHeight();
        Rect r = new Rect(0, 0, w, h);
        rect = r;
    }

    public void setViewLevel(int level) {
        viewLevel = "L:" + level + "";
    }

    @Override
    public void draw(Canvas canvas) {
        // The stroke is centered on the rectangle's edge, so half of it lies outside the view's
        // 0..w, 0..h box and may be clipped.
        canvas.drawRect(rect, boardPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
