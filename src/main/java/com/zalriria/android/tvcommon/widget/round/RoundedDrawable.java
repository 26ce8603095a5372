/*
 * Paints the bitmap through a clamped BitmapShader, so drawing a rounded rectangle with the paint
 * shows the picture inside that outline. onBoundsChange builds the shader matrix and the
 * rectangle, and draw only reads them. Until bounds are set the rectangle is empty and nothing is
 * drawn. setCornerRadius returns this so calls can be chained.
 */
package com.zalriria.android.tvcommon.widget.round;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A bitmap drawn scaled to the drawable's bounds with rounded corners (an avatar in an account
 * list).
 */
public class RoundedDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float cornerRadius;

    public RoundedDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public RoundedDrawable setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateSelf();
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        rect.set(bounds);
        Matrix matrix = new Matrix();
        // Stretches the bitmap to the bounds without keeping its aspect ratio: a 100x50 bitmap in
        // 200x200 bounds scales by 2 across and 4 down.
        matrix.setScale(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        // The shader works in canvas coordinates, so the picture is moved to the bounds' corner.
        matrix.postTranslate(bounds.left, bounds.top);
        paint.getShader().setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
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
        // The rounded corners leave pixels uncovered, so the drawable is never opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
