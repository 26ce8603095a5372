/*
 * Draws an image span centred on the vertical middle of the text rather than on its baseline or
 * bottom.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.view.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span drawn centred on the text line it sits in.
 */
public class ImageSpanCentre extends ImageSpan {

    public ImageSpanCentre(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // For example, baseline y 100, ascent -40 and descent 10 give a text middle of 100 +
        // (-30)/2 = 85, and a 20 px tall drawable starts at 75.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
