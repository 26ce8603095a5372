/*
 * Draws one line of text centered in its bounds, optionally over a filled rectangle or rounded
 * rectangle. The constructor sets up a single shared Paint and derives the intrinsic size from the
 * measured text plus padding on every side. Each draw reuses that Paint, setting color and alpha
 * first for the background and then for the text. The drawable alpha scales each color's own alpha
 * rather than replacing it.
 */
package com.zalriria.android.tvviews.view.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class NickNameDrawable extends Drawable {


    private final    String text;
    private final    int    textColor;
    private final    float  textSize;
    /**
     * A value of 0 means no background is painted at all.
     */
    private int bgColor = 0;
    private int alpha = 255;
    private int bgRadius;
    private int padding;

    private final Paint paint;

    private RectF bgRect = new RectF();

    private int intrinsicWidth = -1;
    private int intrinsicHeight = -1;

    public NickNameDrawable(String text) {
        this(text, Color.WHITE, ViewsUtil.dpTpx(13.0F));
    }

    public NickNameDrawable(String text, int textColor, float textSize) {
        this.text = text;
        this.textColor = textColor;
        this.textSize = textSize;
        padding = ViewsUtil.getDimen(R.dimen.values_dp_6);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(this.textColor);
        paint.setTextSize(this.textSize);

        // Sizes are truncated: with a text width of 40.7 and padding p, the intrinsic width is 40
        // + 2p.
        intrinsicWidth = (int) getTextWidth() + padding * 2;
        intrinsicHeight = (int) getTextHeight() + padding * 2;

    }

    @Override
    public void draw(Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();

        if (bgColor != 0) {
            paint.setColor(bgColor);
            // Integer scaling, e.g. a background alpha of 200 with drawable alpha 128 gives 200 *
            // 128 / 255 = 100.
            paint.setAlpha(Color.alpha(bgColor) * alpha / 255);
            bgRect.set(0, 0, width, height);
            if (bgRadius == 0) {
                canvas.drawRect(bgRect, paint);
            } else {
                canvas.drawRoundRect(bgRect, bgRadius, bgRadius, paint);
            }
        }

        paint.setColor(textColor);
        paint.setAlpha(Color.alpha(textColor) * alpha / 255);
        RectF textRect = new RectF();
        // Worked case: height 40, top -12, bottom 4 gives (40 - 4 - 12) / 2 + 12 = 24 as the
        // baseline.
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // baseline that centers the text vertically
        textRect.bottom = (height - metrics.bottom + metrics.top) / 2 - metrics.top;
        // CENTER alignment makes width / 2 the horizontal middle; it stays set after the first
        // draw.
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, width / 2.0F, textRect.bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only stored here; it takes effect on the next draw.
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // Falls back to the Drawable default when the stored size is not positive.
        if (intrinsicWidth > 0) {
            return intrinsicWidth;
        }
        return super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        if (intrinsicHeight > 0) {
            return intrinsicHeight;
        }
        return super.getIntrinsicHeight();
    }

    /**
     * Remeasures width from the text but replaces the text-based height with the caller's value.
     */
    public void reloadSize(int height) {
        intrinsicWidth = (int) getTextWidth() + padding * 2;
        intrinsicHeight = height;
    }

    public int getBgRadius() {
        return bgRadius;
    }

    public void setBgRadius(int bgRadius) {
        this.bgRadius = bgRadius;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public float getTextWidth() {
        // Null or empty text measures as zero, so the width is just the two paddings.
        if (text == null || text.isEmpty()) {
            return 0;
        }
        return paint.measureText(text);
    }

    public float getTextHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.bottom - metrics.top;
    }
}
