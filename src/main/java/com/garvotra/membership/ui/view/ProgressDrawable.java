/*
 * Draws a horizontal progress bar: a rounded rectangle in the background color filling the bounds,
 * then the left percent of the width in the foreground color, clipped to the rounded shape. init
 * must set the colors, corner radius and percent before the first draw. setPercent changes the
 * progress and asks for a redraw. Both passes draw into an offscreen layer so the clipping sees
 * only this drawable's own pixels.
 */
package com.garvotra.membership.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.Shape;

public class ProgressDrawable extends Drawable {
    private Paint paint = new Paint();
    private int bgColor;
    private int fgColor;
    private int percent;
    private int cornerRadius;

    /**
     * The shape argument is not stored; corner rounding comes from cornerRadius.
     */
    public ProgressDrawable(Shape shape) {
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        onDraw(canvas);
    }

    protected void onDraw(Canvas canvas) {
        // The offscreen layer makes SRC_IN combine only with the rounded rectangle drawn here, not
        // with whatever is already on the canvas.
        int saveCount = canvas.saveLayer(new RectF(getBounds()), null, Canvas.ALL_SAVE_FLAG);
        paint.setColor(bgColor);
        canvas.drawRoundRect(new RectF(getBounds()), cornerRadius, cornerRadius, paint);

        paint.setColor(fgColor);
        // Integer math rounds down; for example, width 250 at 37 percent gives 9250 / 100 = 92 px.
        Rect rect = new Rect(0, 0, getBounds().width() * percent / 100, getBounds().height());
        // SRC_IN keeps the foreground only where the background rectangle already has pixels, so
        // the fill follows the rounded corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(rect, paint);
        // The transfer mode is reset so the next background pass draws normally.
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    public void init(int bgColor, int fgColor, int radius, int percent) {
        this.fgColor = fgColor;
        this.bgColor = bgColor;
        this.percent = percent;
        this.cornerRadius = radius;
    }

    /**
     * No clamping is done here, unlike DrawableUtil.getProgressDrawable, so callers must pass
     * 0..100.
     */
    public void setPercent(int percent) {
        this.percent = percent;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the area outside the rounded corners stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
