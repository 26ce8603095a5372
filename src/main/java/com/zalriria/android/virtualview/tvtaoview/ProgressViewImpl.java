/*
 * Draws the whole bar in onDraw with one Paint and one RectF, both reused on each draw instead of
 * being allocated. Each setter stores its value and calls invalidate, so the next draw uses it.
 * The order of drawing matters: the track first, then the fill over it, then the icon and the text
 * on top.
 */
package com.zalriria.android.virtualview.tvtaoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The bar ProgressView shows: a rounded track in the background colour, filled to the progress
 * (in percent, never less than the minimum) in the progress colour, the icon at the start and the
 * text at the end.
 */
public class ProgressViewImpl extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mTrackColor = Color.LTGRAY;
    private int mProgressColor = Color.RED;
    private int mTextColor = Color.WHITE;
    private int mProgress;
    private int mMinProgress;
    private int mProgressHeight;
    private int mRadius;
    /**
     * Text size in pixels, passed straight to Paint.setTextSize; it is 20 until setTextSize is
     * called.
     */
    private int mTextSize = 20;
    private int mTextPaddingRight;
    private int mTextOffsetY;
    private int mIconSize;
    private Drawable mIcon;
    private String mText;

    public ProgressViewImpl(Context context) {
        super(context);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour goes to the track paint instead of the View background, so the view's own
        // background is never set through this method.
        mTrackColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setMinProgress(int minProgress) {
        mMinProgress = minProgress;
        invalidate();
    }

    public void setProgressHeight(int height) {
        mProgressHeight = height;
        invalidate();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    public void setTextSize(int size) {
        mTextSize = size;
        invalidate();
    }

    public void setTextPaddingRight(int padding) {
        mTextPaddingRight = padding;
        invalidate();
    }

    public void setTextOffsetY(int offsetY) {
        mTextOffsetY = offsetY;
        invalidate();
    }

    public void setIconSize(int size) {
        mIconSize = size;
        invalidate();
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
        invalidate();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A height of 0 or less means the full view height. A larger height is capped, so 30 in a
        // 20 px view gives 20, with its top at 0.
        int barHeight = mProgressHeight > 0 ? Math.min(mProgressHeight, height) : height;
        float top = (height - barHeight) / 2f;
        mRect.set(0, top, width, top + barHeight);
        mPaint.setColor(mTrackColor);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        // Example: progress 3 with minimum 5 gives 5, and progress 130 gives 100. When both are 0
        // or negative, nothing is filled.
        int percent = Math.min(100, Math.max(mProgress, mMinProgress));
        if (percent > 0) {
            // The fill keeps the track's top, bottom and rounding but ends at that share of the
            // width; 40 percent of 300 px ends at 120 px.
            mRect.right = width * percent / 100f;
            mPaint.setColor(mProgressColor);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        }
        if (mIcon != null) {
            // An icon size of 0 means a square as tall as the view, pinned to the left edge and
            // centred vertically.
            int size = mIconSize > 0 ? mIconSize : height;
            int iconTop = (height - size) / 2;
            mIcon.setBounds(0, iconTop, size, iconTop + size);
            mIcon.draw(canvas);
        }
        if (mText != null) {
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent puts the middle of
            // the glyphs at the middle of the view. The offset then shifts it.
            float baseline = height / 2f - (fm.ascent + fm.descent) / 2f + mTextOffsetY;
            // Measured after setTextSize so the width matches the drawn size; the text ends
            // mTextPaddingRight px before the right edge.
            canvas.drawText(mText, width - mTextPaddingRight - mPaint.measureText(mText), baseline, mPaint);
        }
    }
}
