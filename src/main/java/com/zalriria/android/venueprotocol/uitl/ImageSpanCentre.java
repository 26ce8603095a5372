/*
 * Centres an ImageSpan's drawable on the surrounding text: getSize widens the line metrics so the
 * image fits around the text's middle, and draw shifts the canvas to that middle. Both rely on the
 * drawable's bounds already being set.
 */
package com.zalriria.android.venueprotocol.uitl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in text, centred on the line's text rather than sitting on its baseline.
 */
public class ImageSpanCentre extends ImageSpan {

    public ImageSpanCentre(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        android.graphics.Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int fontHeight = fontMetrics.descent - fontMetrics.ascent;
            // Example: ascent -20 and descent 5 give height 25 and centre -20 + 12 = -8; a 40 px
            // image then needs ascent -28 and descent 12.
            int centre = fontMetrics.ascent + fontHeight / 2;
            fm.ascent = Math.min(fontMetrics.ascent, centre - rect.height() / 2);
            fm.descent = Math.max(fontMetrics.descent, centre + rect.height() / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The reserved width is rect.right, which equals the image width when its bounds start at
        // 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // The text's middle, measured from the baseline y.
        int centre = y + (fontMetrics.descent + fontMetrics.ascent) / 2;
        int transY = centre - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
