/*
 * Draws a focus frame whose content is cut to rounded corners and can be outlined by a stroke. The
 * corner shape is held in an eight-value array, a width and a height per corner, in the order
 * top-left, top-right, bottom-right, bottom-left; each pair is the full size of the corner
 * ellipse, so a radius of r is stored as 2r. draw() rounds the content with either a clipping path
 * or a layer whose corners are erased, and then draws the stroke on top. Each setter routes
 * through apply(), which merges changes made within 100 ms into one redraw.
 */
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.yunos.zalriria.R;

/**
 * 简单的获焦框，按圆角裁剪内容，并可绘制描边。
 */
public class SimpleFocusFrameCardView extends BaseFocusFrame {

    private static final String TAG = SimpleFocusFrameCardView.class.getSimpleName();

    public SimpleFocusFrameCardView(Context context) {
        this(context, null);
    }

    public SimpleFocusFrameCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleFocusFrameCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Clears the will-not-draw flag so the view's own draw pass runs; without it the corner
        // rounding and the stroke would not be applied.
        setWillNotDraw(false);

        // The radius attribute is read in pixels and defaults to 0, which leaves every corner
        // square; with no attributes setRadius is never called and corners stays null.
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.ui3wares_SimpleCardView);
            float r = ta.getDimension(
                    R.styleable.ui3wares_SimpleCardView_ui3wares_simpleCardViewRadius, 0);
            ta.recycle();
            setRadius(r);
        }
    }

    /**
     * 两种绘制模式：poor 通过裁剪路径绘制，normal 通过 CLEAR 模式擦除圆角
     */
    public enum DrawWay {poor, normal}

    /**
     * 当前绘制模式
     */
    private DrawWay drawWay = DrawWay.normal;

    /**
     * 用圆角路径裁剪画布后绘制内容
     */
    private void doPoorDraw(Canvas canvas) {

        // The clip lasts only until the matching restore() below, so the stroke drawn afterwards
        // in draw() is not clipped.
        canvas.save();

        calculateFitRectF();

        try {
            // addRoundRect takes radii rather than ellipse sizes, so each stored value is halved;
            // a stored 20 becomes a radius of 10.
            float[] radius = new float[corners.length];
            for (int i = 0; i < corners.length; i++) {
                radius[i] = corners[i] / 2;
            }

            if (poorClipPath == null) {
                poorClipPath = new Path();
            } else {
                poorClipPath.reset();
            }
            poorClipPath.addRoundRect(fitRectF, radius, Path.Direction.CW);
            // If corners is null or anything here throws, the error is printed and the content
            // below is still drawn, only without rounding.
            canvas.clipPath(poorClipPath);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘制裁切路径
     */
    private Path poorClipPath;

    private StrokeDrawable strokeDrawable = new StrokeDrawable();

    @Override
    public void draw(Canvas canvas) {
        // Neither mode matches a null drawWay, so in that case only the stroke is drawn.
        if (canvas == null) {
            return;
        }
        try {
            if (drawWay == DrawWay.poor) {
                doPoorDraw(canvas);
            } else if (drawWay == DrawWay.normal) {
                doNormalDraw(canvas);
            }
        } catch (Throwable e) {
            // Any failure in either mode falls back to an unrounded parent draw, so the view still
            // shows its content.
            super.draw(canvas);
        }

        // The stroke is drawn after the clip or layer has been restored, so it sits on top of the
        // content and is never erased by the corner clearing.
        if (strokeDrawable != null) {
            strokeDrawable.draw(canvas);
        }
    }

    /**
     * 两种模式 这一种更像标准写法，麻烦
     */
    private void doNormalDraw(Canvas canvas) {
        // The path is recreated here after invalidateDrawParams() drops it, and both paints are
        // built once and reused.
        if (normalClearPath == null) {
            normalClearPath = new Path();
        }
        if (normalClearPaint == null) {
            normalClearPaint = new Paint();
            normalClearPaint.setAntiAlias(true);
            normalClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        if (normalCopyPaint == null) {
            normalCopyPaint = new Paint();
            normalCopyPaint.setAntiAlias(true);
        }

        calculateFitRectF();

        if (normalClearPaint != null && normalClearPath != null) {
            // Content is drawn into an offscreen layer so that the CLEAR paint erases only this
            // view's pixels in the corners, not what lies beneath the view; restoreToCount then
            // composites the layer.
            int saveCount = canvas.saveLayer(fitRectF, normalCopyPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            RectF rect = new RectF();
            //左上
            if (!isInvalid(0, 1)) {
                float w = corners[0];
                float h = corners[1];
                normalClearPath.reset();
                normalClearPath.moveTo(0, h / 2);
                rect.set(0, 0, w, h);
                normalClearPath.arcTo(rect, 180, 90);
                normalClearPath.lineTo(0, 0);
                normalClearPath.close();
                canvas.drawPath(normalClearPath, normalClearPaint);
            }
            //右上
            if (!isInvalid(2, 3)) {
                float w = corners[2];
                float h = corners[3];
                normalClearPath.reset();
                normalClearPath.moveTo(getWidth() - w / 2, 0);
                rect.set(getWidth() - w, 0, getWidth(), h);
                normalClearPath.arcTo(rect, 270, 90);
                normalClearPath.lineTo(getWidth(), 0);
                normalClearPath.close();
                canvas.drawPath(normalClearPath, normalClearPaint);
            }
            //右下
            if (!isInvalid(4, 5)) {
                float w = corners[4];
                float h = corners[5];
                normalClearPath.reset();
                normalClearPath.moveTo(getWidth(), getHeight() - h / 2);
                rect.set(getWidth() - w, getHeight() - h, getWidth(), getHeight());
                normalClearPath.arcTo(rect, 0, 90);
                normalClearPath.lineTo(getWidth(), getHeight());
                normalClearPath.close();
                canvas.drawPath(normalClearPath, normalClearPaint);
            }
            //左下
            if (!isInvalid(6, 7)) {
                float w = corners[6];
                float h = corners[7];
                normalClearPath.reset();
                normalClearPath.moveTo(0, getHeight() - h / 2);
                rect.set(0, getHeight() - h, w, getHeight());
                // A negative sweep from 180 runs from the left point of the ellipse down to its
                // bottom point, so the arc ends next to the bottom-left corner point.
                normalClearPath.arcTo(rect, 180, -90);
                normalClearPath.lineTo(0, getHeight());
                normalClearPath.close();
                canvas.drawPath(normalClearPath, normalClearPaint);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * 该角的两个参数都为 0 时视为无圆角
     */
    private boolean isInvalid(int a, int b) {
        // A corner with both sizes 0 counts as square. A null array or an index past its end
        // is also treated as square, so callers do not read corners.
        return corners == null || corners.length <= a || corners.length <= b || (corners[a] == 0 && corners[b] == 0);
    }

    /**
     * 区域显示区域
     */
    private RectF fitRectF;

    /**
     * 更新fitRectF的尺寸参数
     *
     * @return 如果return true.说明存在刷新
     */
    private boolean calculateFitRectF() {
        // fitRectF is created lazily and resized only when the view size has changed; the return
        // value reports whether it was created or resized.
        if (fitRectF == null) {
            fitRectF = new RectF(0, 0, getWidth(), getHeight());
            return true;
        } else if (fitRectF.width() != getWidth() || fitRectF.height() != getHeight()) {
            fitRectF.set(0, 0, getWidth(), getHeight());
            return true;
        }
        return false;
    }

    /**
     * 目前需要8个参数
     */
    private float[] corners = null;

    /**
     * Only an array of exactly eight values is accepted, and it is kept by reference, so later
     * edits to the caller's array change what is drawn; any other input keeps the old corners but
     * still schedules a redraw.
     */
    public void setCorners(float[] round) {
        if (round != null && round.length == 8) {
            this.corners = round;
        }
        invalidateDrawParams();
    }

    private float radius;

    public float getRadius() {
        return radius;
    }

    public void setRadius(float r) {
        // Every corner gets a width and height of 2r; for example, r = 8 stores 16 in all eight
        // slots.
        float[] rr = new float[8];
        rr[0] = r * 2;
        rr[1] = r * 2;
        rr[2] = r * 2;
        rr[3] = r * 2;
        rr[4] = r * 2;
        rr[5] = r * 2;
        rr[6] = r * 2;
        rr[7] = r * 2;
        setCorners(rr);
        // radius is set only here, so after a direct setCorners() call getRadius() still returns
        // the last value passed to setRadius().
        radius = r;
    }

    public DrawWay getDrawWay() {
        return drawWay;
    }

    public void setDrawWay(DrawWay drawWay) {
        this.drawWay = drawWay;
        apply();
    }

    /**
     * 绘制的一些参数信息被修改了,内容结构要重新处理
     */
    private void invalidateDrawParams() {
        // Dropping the path makes doNormalDraw() build a fresh one on the next draw.
        if (normalClearPath != null) {
            normalClearPath.reset();
            normalClearPath = null;
        }
        apply();
    }

    /**
     * 绘制的工具
     */
    private Path normalClearPath;

    /**
     * 绘制的工具
     */
    private Paint normalClearPaint;

    /**
     * 绘制的工具
     */
    private Paint normalCopyPaint;

    /**
     * Removing the pending task before posting it again means, for example, that setRadius()
     * followed at once by setStroke() leads to one invalidate about 100 ms later.
     */
    public void apply() {
        //延时刷新，合并短时间内的多次参数变动
        removeCallbacks(syncTask);
        postDelayed(syncTask, 100);
    }

    Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            // postInvalidate() may be called from any thread and schedules a redraw on the UI
            // thread.
            postInvalidate();
        }
    };

    public void setStroke(int strokeWidth, int strokeColor) {
        // The stroke is enabled only for a positive width and a nonzero color; other values are
        // still stored but turn the stroke off. Color 0 is fully transparent.
        if (strokeWidth > 0 && strokeColor != 0) {
            if (strokeDrawable != null) {
                strokeDrawable.strokeWidth = strokeWidth;
                strokeDrawable.strokeColor = strokeColor;
                strokeDrawable.enable = true;
            }
        } else {
            if (strokeDrawable != null) {
                strokeDrawable.strokeWidth = strokeWidth;
                strokeDrawable.strokeColor = strokeColor;
                strokeDrawable.enable = false;
            }
        }
        invalidateDrawParams();
    }

    /**
     * Fills the view's rounded outline with fillColor when enabled, tracing it clockwise: an arc
     * at each rounded corner and a straight line to each square one.
     */
    private class FillDrawable extends Drawable {
        boolean enable = false;
        int fillColor = 0;
        Path path;
        Paint paint;

        private void applyCfg() {
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
            }
            // The path is rebuilt from the current view size and corners on every call, so it
            // follows size changes without any invalidation step.
            float w = getWidth();
            float h = getHeight();
            float left = 0;
            float top = 0;
            float right = w - 0;
            float bottom = h - 0;
            if (path == null) {
                path = new Path();
            } else {
                path.reset();
            }
            RectF rect = new RectF();
            //左上 (vertical)
            if (!isInvalid(0, 1)) {
                float _w = corners[0] - left;
                float _h = corners[1] - top;
                path.moveTo(left, _h / 2);
                rect.set(left, top, _w + left, _h + top);
                path.arcTo(rect, 180, 90);
            } else {
                path.moveTo(left, top);
            }
            //右上 (horizontal)
            if (!isInvalid(2, 3)) {
                float _w = corners[2] - left;
                float _h = corners[3] - top;
                path.lineTo(right - _w / 2, top);
                rect.set(right - _w, top, right, _h + top);
                path.arcTo(rect, 270, 90);
            } else {
                path.lineTo(right, top);
            }
            //右下 (vertical)
            if (!isInvalid(4, 5)) {
                float _w = corners[4] - left;
                float _h = corners[5] - top;
                path.lineTo(right, bottom - _h / 2);
                rect.set(right - _w, bottom - _h, right, bottom);
                path.arcTo(rect, 0, 90);
            } else {
                path.lineTo(right, bottom);
            }
            //左下 (horizontal)
            if (!isInvalid(6, 7)) {
                float _w = corners[6] - left;
                float _h = corners[7] - top;
                path.lineTo(left + _w, bottom);
                rect.set(left, bottom - _h, left + _w, bottom);
                path.arcTo(rect, 90, 90);
            } else {
                path.lineTo(left, bottom);
            }
            path.close();
            paint.setColor(fillColor);
        }

        /**
         * draw() and the setters do nothing until enable is set, and each of them rebuilds the
         * path and paint first.
         */
        @Override
        public void draw(Canvas canvas) {
            if (enable) {
                applyCfg();
                canvas.drawPath(path, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (enable) {
                applyCfg();
                paint.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (enable) {
                applyCfg();
                paint.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            // Always reports an opaque result, whatever the color or alpha set.
            return PixelFormat.OPAQUE;
        }
    }

    /**
     * Outlines the same rounded shape as the content, inset by half the stroke width, because a
     * stroke paints half its width on each side of the path; without the inset the outer half
     * would fall outside the view.
     */
    private class StrokeDrawable extends Drawable {
        boolean enable = false;
        int strokeWidth = 3;
        /**
         * The stroke starts disabled; these width and color values apply only once setStroke()
         * enables it.
         */
        int strokeColor = Color.parseColor("#dedede");
        Path path;
        Paint paint;

        private void applyCfg() {
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
            }
            // strokeWidth is an int, so the division truncates: a width of 3 gives a padding of 1.
            // With a width of 4 on a 100x50 view, the path spans (2,2) to (98,48).
            float padding = strokeWidth / 2;
            float w = getWidth();
            float h = getHeight();
            float left = 0 + padding;
            float top = 0 + padding;
            float right = w - padding;
            float bottom = h - padding;
            if (path == null) {
                path = new Path();
            } else {
                path.reset();
            }
            RectF rect = new RectF();
            //左上 (vertical)
            if (!isInvalid(0, 1)) {
                // Each corner ellipse shrinks by the padding so that the inset arc stays near the
                // curve of the content edge it outlines.
                float _w = corners[0] - padding;
                float _h = corners[1] - padding;
                path.moveTo(left, _h / 2);
                rect.set(left, top, _w + left, _h + top);
                path.arcTo(rect, 180, 90);
            } else {
                path.moveTo(left, top);
            }
            //右上 (horizontal)
            if (!isInvalid(2, 3)) {
                float _w = corners[2] - padding;
                float _h = corners[3] - padding;
                path.lineTo(right - _w / 2, top);
                rect.set(right - _w, top, right, _h + top);
                path.arcTo(rect, 270, 90);
            } else {
                path.lineTo(right, top);
            }
            //右下 (vertical)
            if (!isInvalid(4, 5)) {
                float _w = corners[4] - padding;
                float _h = corners[5] - padding;
                path.lineTo(right, bottom - _h / 2);
                rect.set(right - _w, bottom - _h, right, bottom);
                path.arcTo(rect, 0, 90);
            } else {
                path.lineTo(right, bottom);
            }
            //左下 (horizontal)
            if (!isInvalid(6, 7)) {
                float _w = corners[6] - padding;
                float _h = corners[7] - padding;
                path.lineTo(left + _w, bottom);
                rect.set(left, bottom - _h, left + _w, bottom);
                path.arcTo(rect, 90, 90);
            } else {
                path.lineTo(left, bottom);
            }
            path.close();
            // The paint's width and color are set on every rebuild, so values changed through
            // setStroke() take effect on the next draw.
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
        }

        @Override
        public void draw(Canvas canvas) {
            if (enable) {
                applyCfg();
                canvas.drawPath(path, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (enable) {
                applyCfg();
                paint.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (enable) {
                applyCfg();
                paint.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }

    /**
     * Delegates unchanged to the parent.
     */
    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }
}
