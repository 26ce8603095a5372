/*
 * A TextView that a virtual text view drives directly. The com methods measure or lay out the
 * TextView itself, and the getters return its measured size. On top of the normal text drawing, it
 * strokes an optional rounded border whose width, colour and four corner radii are set one by one.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.TextView;

/**
 * The TextView of a text virtual view: measured and placed by it, with its border.
 */
public class NativeTextImp extends TextView {
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderWidth;
    /**
     * Eight values, an x and a y radius per corner, ordered top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect reads them.
     */
    private final float[] mRadii = new float[8];

    public NativeTextImp(Context context) {
        super(context);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        layout(l, t, r, b);
    }

    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void comLayout(int l, int t, int r, int b) {
        layout(l, t, r, b);
    }

    public int getComMeasuredWidth() {
        return getMeasuredWidth();
    }

    public int getComMeasuredHeight() {
        return getMeasuredHeight();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    public void setBorderWidth(int width) {
        mBorderWidth = width;
        // A width of 0 or less leaves the border undrawn in onDraw.
        mBorderPaint.setStrokeWidth(width);
    }

    public void setBorderTopLeftRadius(int radius) {
        mRadii[0] = mRadii[1] = radius;
    }

    public void setBorderTopRightRadius(int radius) {
        mRadii[2] = mRadii[3] = radius;
    }

    public void setBorderBottomRightRadius(int radius) {
        mRadii[4] = mRadii[5] = radius;
    }

    public void setBorderBottomLeftRadius(int radius) {
        mRadii[6] = mRadii[7] = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBorderWidth > 0) {
            // Insetting by half the stroke keeps the centred stroke inside the view; a width of 4
            // draws the path 2 px in from each edge.
            float inset = mBorderWidth / 2f;
            Path path = new Path();
            path.addRoundRect(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), mRadii, Path.Direction.CW);
            canvas.drawPath(path, mBorderPaint);
        }
    }
}
