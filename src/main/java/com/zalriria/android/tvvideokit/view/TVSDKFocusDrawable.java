/*
 * Draws a two-layer rounded-rectangle focus outline: an inner stroke kept inside the bounds and an
 * outer stroke placed half its width further out. applyCfg lazily creates both paints and the
 * shared rectangle. On every call it recomputes the rectangle from the current bounds and
 * reapplies the stroke widths, so setter changes show at the next draw. setAlpha and
 * setColorFilter call applyCfg first so the paints exist before they are changed.
 */
package com.zalriria.android.tvvideokit.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

public class TVSDKFocusDrawable extends Drawable {
    /**
     * Default widths and radius are resolved from dimension resources when the drawable is
     * constructed.
     */
    private int outStrokeWidth = ViewsUtil.getDimen(R.dimen.values_dp_2);
    private int innerStrokeWidth = ViewsUtil.getDimen(R.dimen.values_dp_2);
    private int radius = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_10);
    /**
     * Pixels the stroke rectangle grows outward on every side; 0 keeps the inner stroke just
     * inside the bounds.
     */
    private int extraOffset = 0;
    private RectF rect;
    private Paint innerPaint;
    private Paint outPaint;

    private void applyCfg() {
        if (this.outPaint == null) {
            this.outPaint = new Paint();
            this.outPaint.setAntiAlias(true);
            this.outPaint.setStyle(Paint.Style.STROKE);
            Shader mShader = new LinearGradient(0, 0, 0, 0,
                    new int[]{
                            Color.parseColor("#ffffff"),
                            Color.parseColor("#ffffff"),
                            Color.parseColor("#ffffff")
                    },
                    new float[]{0, 0.5f, 1},
                    Shader.TileMode.CLAMP);
            this.outPaint.setShader(mShader);
        }
        if (this.innerPaint == null) {
            this.innerPaint = new Paint();
            this.innerPaint.setAntiAlias(true);
            this.innerPaint.setStyle(Paint.Style.STROKE);
            this.innerPaint.setColor(Color.parseColor("#ffffff"));
        }
        if (this.rect == null) {
            this.rect = new RectF();
        }
        final Rect bounds = this.getBounds();
        // Insetting by half the inner width keeps that stroke, which is centred on the path,
        // inside the bounds; example: bounds 0,0,100,50 with inner width 4 and offset 0 give
        // 2,2,98,48.
        final int halfInnerStrokeWidth = this.innerStrokeWidth / 2;
        this.rect.set(
                bounds.left + halfInnerStrokeWidth - this.extraOffset,
                bounds.top + halfInnerStrokeWidth - this.extraOffset,
                bounds.right - halfInnerStrokeWidth + this.extraOffset,
                bounds.bottom - halfInnerStrokeWidth + this.extraOffset
        );
        this.innerPaint.setStrokeWidth(this.innerStrokeWidth);
        this.outPaint.setStrokeWidth(this.outStrokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        this.applyCfg();
        final RectF rect = this.rect;
        final int radius = this.radius;
        canvas.drawRoundRect(rect, radius, radius, this.innerPaint);
        final int outStrokeWidth = this.outStrokeWidth;
        // Growing the rectangle by half the outer width puts the outer stroke just outside the
        // inner one; with width 4 the rectangle 2,2,98,48 becomes 0,0,100,50.
        rect.inset(-outStrokeWidth / 2, -outStrokeWidth / 2);
        canvas.drawRoundRect(rect, radius, radius, this.outPaint);
        // Undoes the expansion so the shared rect is left as applyCfg set it; Java division
        // truncates, so an odd width such as 3 grows and shrinks by 1 on each side.
        rect.inset(outStrokeWidth / 2, outStrokeWidth / 2);
    }

    @Override
    public void setAlpha(int alpha) {
        this.applyCfg();
        this.outPaint.setAlpha(alpha);
        this.innerPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.applyCfg();
        this.outPaint.setColorFilter(colorFilter);
        this.innerPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Setters return this for chaining and take effect at the next draw.
     */
    public TVSDKFocusDrawable setRadius(final int radius) {
        this.radius = radius;
        return this;
    }

    public TVSDKFocusDrawable setOutStrokeWidth(final int outStrokeWidth) {
        this.outStrokeWidth = outStrokeWidth;
        return this;
    }

    public TVSDKFocusDrawable setInnerStrokeWidth(final int innerStrokeWidth) {
        this.innerStrokeWidth = innerStrokeWidth;
        return this;
    }

    public TVSDKFocusDrawable setExtraOffset(final int extraOffset) {
        this.extraOffset = extraOffset;
        return this;
    }
}
