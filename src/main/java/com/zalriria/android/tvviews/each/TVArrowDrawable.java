/*
 * Draws a speech-bubble shape: a rounded rectangle with a triangular arrow on one of four sides,
 * plus an optional drop shadow and an outline on the arrow. Settings are collected in the nested
 * Data builder and passed to the constructor. The constructor prepares the fill paint and, when a
 * shadow color is set, a separate shadow paint. setBounds does all the geometry: it shrinks the
 * rectangle for the shadow and the arrow and rebuilds the arrow path, so draw only paints the
 * stored shapes. The value given to setAlpha scales the fill alpha that draw computes.
 */
package com.zalriria.android.tvviews.each;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

/**
 * 三角形,气泡指向,可配合阴影
 * 默认方向为左(箭头在左);四个方向
 * 偏移量: 正数以左(这点需注意,默认从左开始);小数点以高宽度计算
 */
public class TVArrowDrawable extends Drawable {
    /**
     * Shared by the body, the arrow and the arrow outline; draw resets its style and color each
     * time.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path arrowPath = new Path();
    private Paint shadowPaint;
    private Data data;
    private RectF roundRectF;
    /**
     * Stays null until setBounds runs with a shadow color set; draw skips the shadow while it is
     * null.
     */
    private RectF shadowRect;
    /**
     * Last value given to setAlpha, 0 to 255; draw uses it to scale the fill color's own alpha.
     */
    private int alpha = 255;

    /**
     * Setters return this for chaining, except setShadowSize.
     */
    public static class Data {
        private int color, endColor, strokeColor, strokeWidth = 0, radius;
        /**
         * Direction 0 is left, 1 top, 2 right and 3 bottom, as handled in setBounds; any other
         * value draws no arrow.
         */
        private int direction, arrowWidth, arrowHeight, offset, arrowArc = 0;
        private int shadowColor, shadowRadius, shadowOffsetX, shadowOffsetY;
        private int shadowSize = ViewsUtil.getDimen(R.dimen.values_dp_5);
        private boolean gradient = false;
        /**
         * Fraction of the height (left and right arrows) or the width (top and bottom arrows)
         * where the arrow tip sits; it is used only while offset is 0 or less.
         */
        private float directionOffset = 0.5f;

        public Data setColor(int color) {
            this.color = color;
            return this;
        }

        public Data setEndColor(int endColor) {
            this.endColor = endColor;
            // Setting any end color turns on the horizontal gradient in draw, and no setter turns
            // it off again.
            this.gradient = true;
            return this;
        }

        public Data setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Data setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Data setRadius(int radius) {
            this.radius = radius;
            // Also copies the corner radius into the shadow radius, so setShadowRadius must be
            // called after this for the two to differ.
            this.shadowRadius = radius;
            return this;
        }

        public Data setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Data setDirectionOffset(float directionOffset) {
            this.directionOffset = directionOffset;
            // offset and directionOffset exclude each other, and the last of the two setters wins;
            // setOffset(0) leaves both at zero, which puts the tip at the top or left edge.
            this.offset = 0;
            return this;
        }

        public Data setOffset(int offset) {
            this.offset = offset;
            this.directionOffset = 0f;
            return this;
        }

        public Data setArrowSize(int w, int h) {
            this.arrowWidth = w;
            this.arrowHeight = h;
            return this;
        }

        public Data setArrowArc(int arrowArc) {
            this.arrowArc = arrowArc;
            return this;
        }

        public Data setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Data setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Data setShadowOffsetX(int shadowOffsetX) {
            this.shadowOffsetX = shadowOffsetX;
            return this;
        }

        public Data setShadowOffsetY(int shadowOffsetY) {
            this.shadowOffsetY = shadowOffsetY;
            return this;
        }

        /**
         * 箭头向下时底部预留的阴影高度
         */
        public void setShadowSize(int shadowSize) {
            this.shadowSize = shadowSize;
        }

        public TVArrowDrawable build() {
            return new TVArrowDrawable(this);
        }
    }

    public TVArrowDrawable(Data data) {
        this.data = data;
        roundRectF = new RectF();
        if (data.strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
        } else {
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setStrokeWidth(data.strokeWidth);
        paint.setColor(data.color);
        // The shadow paint is itself transparent, so only its shadow layer shows, composited with
        // DST_ATOP.
        if (data.shadowColor != 0) {
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setColor(Color.TRANSPARENT);
            shadowPaint.setShadowLayer(data.shadowRadius, data.shadowOffsetX, data.shadowOffsetY, data.shadowColor);
            PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
            shadowPaint.setXfermode(mode);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (data == null) {
            return;
        }
        arrowPath.reset();
        int rectLeft, rectRight, rectTop, rectBottom, offsetPx = data.offset;
        rectLeft = left;
        rectRight = right;
        rectTop = top;
        rectBottom = bottom;
        // The shadow pulls each edge in by the blur radius, shifted by the offset: radius 10 with
        // offsetY 4 moves the top down 6 and the bottom up 14.
        if (data.shadowColor != 0) {
            rectLeft += data.shadowRadius - data.shadowOffsetX;
            rectTop += data.shadowRadius - data.shadowOffsetY;
            rectRight -= data.shadowRadius + data.shadowOffsetX;
            rectBottom -= data.shadowRadius + data.shadowOffsetY;
            shadowRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
        }
        // On the arrow's side, that edge is reset to the raw bound plus the arrow size, so the
        // body begins where the arrow base ends. The tip is offset px from the top or left when
        // offset is positive, else the fraction times the size: a height of 100 at 0.5 gives y =
        // top + 50, and an arrowHeight of 20 then spans the base over 40 to 60.
        if (data.direction == 0) {
            rectLeft = left + data.arrowWidth;
            int y = top + (offsetPx <= 0 ? (int)((bottom - top) * data.directionOffset) : offsetPx);
            arrowPath.moveTo(left, y);
            arrowPath.lineTo(rectLeft, y - data.arrowHeight / 2f);
            arrowPath.lineTo(rectLeft, y + data.arrowHeight / 2f);
            arrowPath.lineTo(left, y);
            if (shadowRect != null) {
                shadowRect.left += data.arrowWidth;
            }
        } else if (data.direction == 1) {
            rectTop = top + data.arrowHeight;
            int x = left + (offsetPx <= 0 ? (int)((right - left) * data.directionOffset) : offsetPx);
            arrowPath.moveTo(x, top);
            arrowPath.lineTo(x - data.arrowWidth / 2f, rectTop);
            arrowPath.lineTo(x + data.arrowWidth / 2f, rectTop);
            arrowPath.lineTo(x, top);
            if (shadowRect != null) {
                shadowRect.top += data.arrowHeight;
            }
        } else if (data.direction == 2) {
            rectRight = right - data.arrowWidth;
            int y = top + (offsetPx <= 0 ? (int)((bottom - top) * data.directionOffset) : offsetPx);
            arrowPath.moveTo(right, y);
            arrowPath.lineTo(rectRight, y - data.arrowHeight / 2f);
            arrowPath.lineTo(rectRight, y + data.arrowHeight/ 2f);
            arrowPath.lineTo(right, y);
            if (shadowRect != null) {
                shadowRect.right -= data.arrowWidth;
            }
        } else if (data.direction == 3) {
            // The bottom arrow keeps shadowSize free below its tip so the shadow has room under
            // the bubble.
            rectBottom = bottom - data.arrowHeight - data.shadowSize;
            int x = left + (offsetPx <= 0 ? (int)((right - left) * data.directionOffset) : offsetPx);
            arrowPath.moveTo(x, bottom - data.shadowSize);
            arrowPath.lineTo(x - data.arrowWidth / 2f, rectBottom);
            arrowPath.lineTo(x + data.arrowWidth / 2f, rectBottom);
            arrowPath.lineTo(x, bottom - data.shadowSize);
            if (shadowRect != null) {
                // Stretches the shadow down by the arrow height, less 2 dp.
                shadowRect.bottom += data.arrowHeight - ViewsUtil.getDimen(R.dimen.values_dp_2);
            }
        }
        arrowPath.close();
        roundRectF.set(rectLeft, rectTop, rectRight, rectBottom);
    }

    @Override
    public void draw(Canvas canvas) {
        if (data == null) {
            return;
        }
        // The shadow is painted first so the body covers it.
        if (shadowPaint != null && shadowRect != null) {
            canvas.drawRoundRect(shadowRect, data.shadowRadius, data.shadowRadius, shadowPaint);
        }
        // Forced back to FILL each time, because the outline pass below leaves the paint in
        // STROKE.
        paint.setStyle(Paint.Style.FILL);
        if (data.gradient) {
            // The gradient runs left to right along the body's top edge, and CLAMP extends the end
            // colors beyond it.
            Shader shader = new LinearGradient(roundRectF.left, roundRectF.top, roundRectF.right, roundRectF.top, data.color, data.endColor, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        } else {
            paint.setColor(data.color);
            // Scales the color's own alpha by setAlpha: a color alpha of 200 with setAlpha(128)
            // gives 200*128/255 = 100.
            paint.setAlpha(Color.alpha(data.color) * alpha / 255);
        }
        canvas.drawRoundRect(roundRectF, data.radius, data.radius, paint);
        canvas.drawPath(arrowPath, paint);
        // Only the arrow is outlined, using the stroke width set in the constructor; the rounded
        // body gets no outline.
        if (data.strokeColor != 0) {
            paint.setColor(data.strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(arrowPath, paint);
        }
    }
}
