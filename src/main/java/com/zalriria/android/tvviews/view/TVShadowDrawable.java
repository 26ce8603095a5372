/*
 * Draws a rounded-rectangle or circular background with an optional blurred shadow under it and an
 * optional outline on top. The Builder collects colors, sizes, offsets and paddings, and builder()
 * hands the Builder itself to a new drawable. onBoundsChange turns the current bounds into the
 * content and outline rectangles, requests a shadow mask from ShadowMaskCache and prepares any
 * gradient shaders. draw then paints in a fixed order: the shadow bitmap first, then the fill,
 * then the outline. Bounds must be set before the first draw, because the rectangles start out
 * empty and the shaders and mask are only built there.
 */
package com.zalriria.android.tvviews.view;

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
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

public class TVShadowDrawable extends Drawable {

    public static final int SHAPE_ROUND = 1;    //圆角
    public static final int SHAPE_CIRCLE = 2;    //圆形

    /**
     * Paints only the shadow mask bitmap. Its color comes from the builder in onBoundsChange, and
     * draw recomputes its alpha on every frame.
     */
    private final Paint mShadowTint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The Builder is kept by reference, so setters called after builder() still take effect.
     * Colors and alphas change on the next draw, and geometry changes on the next bounds change.
     */
    private Builder mBuilder;
    private Paint mBgPaint;
    private Paint mShadowPaint;
    private RectF mRect;
    private Shader bgShader;
    private Shader strokeShader;
    private RectF mStrokeRect;
    /**
     * Stays null when the shadow radius is zero or less, and draw then skips the shadow entirely.
     */
    private ShadowMaskCache.Mask cachedMask;
    /**
     * Global alpha from setAlpha, in 0..255. It scales the shadow, fill and outline alphas at draw
     * time.
     */
    private int mAlpha = 255;

    private TVShadowDrawable(Builder builder) {
        mBuilder = builder;
        mShadowPaint = new Paint();
        mShadowPaint.setColor(Color.TRANSPARENT);
        mShadowPaint.setAntiAlias(true);
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setDither(true);
        mBgPaint.setFilterBitmap(true);
        mRect = new RectF();
        mStrokeRect = new RectF();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (mBuilder == null) {
            return;
        }
        // Insets the bounds by the shadow radius and padding, and shifts the rectangle against the
        // offset. Example: bounds 0,0,200,100 with radius 18 and no padding or offset give
        // 18,18,182,82. Setting offsetX to 4 moves it to 14..178.
        float l = bounds.left + mBuilder.mShadowRadius - mBuilder.mOffsetX + mBuilder.paddingLeft;
        float t = bounds.top + mBuilder.mShadowRadius - mBuilder.mOffsetY + mBuilder.paddingTop;
        float r = bounds.right - mBuilder.mShadowRadius - mBuilder.mOffsetX - mBuilder.paddingRight;
        float b = bounds.bottom - mBuilder.mShadowRadius - mBuilder.mOffsetY - mBuilder.paddingBottom;
        mRect.set(l, t, r, b);
        // A stroke is centered on its path, so insetting by half the width keeps the outline
        // inside mRect.
        float strokeW = mBuilder.mBgStrokeWidth / 2;
        mStrokeRect.set(l + strokeW, t + strokeW, r - strokeW, b - strokeW);
        if (mBuilder.mShadowRadius > 0) {
            // Clamped at zero because large padding or radius can make the rectangle inverted.
            int width = Math.max(0, Math.round(mRect.width()));
            int height = Math.max(0, Math.round(mRect.height()));
            // For a circle the mask uses half the shorter side, matching the radius that drawShape
            // draws.
            float shapeRadius = mBuilder.mShape == SHAPE_ROUND ? mBuilder.mShapeRadius : Math.min(width, height) * 0.5f;
            this.cachedMask = ShadowMaskCache.get().getMask(width, height, mBuilder.mShadowRadius, shapeRadius, mBuilder.mOffsetX, mBuilder.mOffsetY, mBuilder.mShape);
            mShadowTint.setColor(mBuilder.mShadowColor);
        } else {
            this.cachedMask = null;
        }

        // LinearGradient needs at least two colors, so a single color is painted as a plain color
        // instead. The gradient runs horizontally from the rectangle's left edge to its right
        // edge.
        bgShader = mBuilder.mBgColor != null && mBuilder.mBgColor.length > 1
                ? new LinearGradient(mRect.left, mRect.height() / 2, mRect.right, mRect.height() / 2, mBuilder.mBgColor, null, Shader.TileMode.CLAMP)
                : null;

        strokeShader = mBuilder.mBgStrokeColor != null && mBuilder.mBgStrokeColor.length > 1
                ? new LinearGradient(mStrokeRect.left, mStrokeRect.height() / 2, mStrokeRect.right, mStrokeRect.height() / 2, mBuilder.mBgStrokeColor, null, Shader.TileMode.CLAMP)
                : null;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (cachedMask != null) {
            // The alpha is recomputed each frame because setColor in onBoundsChange resets it.
            // Example: a shadow color alpha of 100 with mAlpha 128 gives 100*128/255 = 50.
            mShadowTint.setAlpha(Color.alpha(mBuilder.mShadowColor) * mAlpha / 255);
            // The mask is placed relative to the content rectangle's top-left corner, shifted by
            // the mask's own dx/dy.
            canvas.drawBitmap(cachedMask.bm, mRect.left + cachedMask.dx, mRect.top + cachedMask.dy, mShadowTint);
        }
        /*
        绘制背景
         */
        mBgPaint.setStyle(Paint.Style.FILL);
        // mBgPaint is shared with the outline pass below, so the style, width and shader are reset
        // on every draw.
        mBgPaint.setStrokeWidth(0);
        if (bgShader != null) {
            mBgPaint.setShader(bgShader);
        } else {
            mBgPaint.setShader(null);
            // A null or empty color array falls back to 0, which paints fully transparent.
            mBgPaint.setColor(mBuilder.mBgColor != null && mBuilder.mBgColor.length > 0 ? mBuilder.mBgColor[0] : 0);
        }
        // This must come after setColor, because setColor replaces the paint's alpha. Example:
        // mBGAlpha 0.5 gives (int)127.5 = 127, and with mAlpha 255 that stays 127.
        mBgPaint.setAlpha((int) (mBuilder.mBGAlpha * 255) * mAlpha / 255);
        drawShape(canvas, mRect, mBgPaint);

        /*
        绘制背景的边框
         */
        if (mBuilder.mBgStrokeWidth > 0 && mBuilder.mBgStrokeColor != null) {
            mBgPaint.setStyle(Paint.Style.STROKE);
            mBgPaint.setStrokeWidth(mBuilder.mBgStrokeWidth);
            if (strokeShader != null) {
                mBgPaint.setShader(strokeShader);
            } else {
                mBgPaint.setShader(null);
                mBgPaint.setColor(mBuilder.mBgStrokeColor[0]);
            }
            mBgPaint.setAlpha((int) (mBuilder.mBgStrokeAlpha * 255) * mAlpha / 255);
            drawShape(canvas, mStrokeRect, mBgPaint);
        }
    }

    /**
     * Any shape value other than SHAPE_ROUND draws a circle centered in the rectangle.
     */
    private void drawShape(@NonNull Canvas canvas, RectF mRect, Paint mBgPaint) {
        if (mBuilder.mShape == SHAPE_ROUND) {
            canvas.drawRoundRect(mRect, mBuilder.mShapeRadius, mBuilder.mShapeRadius, mBgPaint);
        } else {
            float radius = Math.min(mRect.width(), mRect.height()) * 0.5f;
            canvas.drawCircle(mRect.centerX(), mRect.centerY(), radius, mBgPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Only stored here; the new value is multiplied into each paint's alpha on the next draw.
        mAlpha = alpha;
        mShadowPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBgPaint.setColorFilter(colorFilter);
        mShadowPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /**
     * Unlike Builder.show, this sets the background without switching the view to a software
     * layer.
     */
    public static void showShadow(View v, Drawable d) {
        ViewCompat.setBackground(v, d);
    }

    public static class Builder {
        /**
         * Paddings inset the content rectangle inside the bounds, in addition to the shadow
         * radius.
         */
        private int paddingTop = 0;
        private int paddingLeft = 0;
        private int paddingRight = 0;
        private int paddingBottom = 0;

        private int mShape = SHAPE_ROUND;
        private int mShapeRadius = 12;
        private int mShadowColor = Color.parseColor("#4d000000");
        private int mShadowRadius = 18;
        private int mOffsetX = 0;
        private int mOffsetY = 0;
        /**
         * Defaults to one entry of 0, which is a transparent fill with no gradient.
         */
        private int[] mBgColor = new int[1];

        private float mBGAlpha = 1f;

        private int[] mBgStrokeColor;
        /**
         * Defaults to 0, which disables the outline.
         */
        private float mBgStrokeWidth;
        private float mBgStrokeAlpha = 1f;

        public Builder() {
            mBgColor[0] = 0;
        }

        public Builder setShape(int shape) {
            mShape = shape;
            return this;
        }

        public Builder setShapeRadius(int radius) {
            mShapeRadius = radius;
            return this;
        }

        public Builder setShadowColor(int color) {
            mShadowColor = color;
            return this;
        }

        public Builder setShadowRadius(int radius) {
            mShadowRadius = radius;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            mOffsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            mOffsetY = offsetY;
            return this;
        }

        /**
         * This writes into whatever array is current. After setBgColor(int[]) it overwrites that
         * array's first entry rather than replacing the array.
         */
        public Builder setBgColor(int color) {
            mBgColor[0] = color;
            return this;
        }

        public Builder setBgColor(int[] colors) {
            mBgColor = colors;
            return this;
        }

        public Builder setBGAlpha(float alpha) {
            mBGAlpha = alpha;
            return this;
        }

        /**
         * The one-entry array is allocated only on first use. Later calls overwrite entry 0 of the
         * current array.
         */
        public Builder setBgStrokeColor(int color) {
            if (mBgStrokeColor == null) {
                mBgStrokeColor = new int[1];
            }
            mBgStrokeColor[0] = color;
            return this;
        }

        public Builder setBgStrokeColor(int[] colors) {
            mBgStrokeColor = colors;
            return this;
        }

        public Builder setBgStrokeAlpha(float alpha) {
            mBgStrokeAlpha = alpha;
            return this;
        }

        public Builder setBgStrokeWidth(float width) {
            mBgStrokeWidth = width;
            return this;
        }

        public Builder setPadding(int padding) {
            this.paddingTop = padding;
            this.paddingLeft = padding;
            this.paddingRight = padding;
            this.paddingBottom = padding;
            return this;
        }

        public Builder setPaddingTop(int padding) {
            this.paddingTop = padding;
            return this;
        }

        public Builder setPaddingLeft(int padding) {
            this.paddingLeft = padding;
            return this;
        }

        public Builder setPaddingRight(int padding) {
            this.paddingRight = padding;
            return this;
        }

        public Builder setPaddingBottom(int padding) {
            this.paddingBottom = padding;
            return this;
        }

        public void show(View v) {
            TVShadowDrawable sd = builder();

            // 使用软件层绘制
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ViewCompat.setBackground(v, sd);
        }

        /**
         * Each call creates a new drawable, and every drawable shares this same Builder.
         */
        public TVShadowDrawable builder() {
            return new TVShadowDrawable(this);
        }
    }
}
