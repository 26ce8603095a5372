/*
 * Draws a horizontal bar in three layers, then optional text. The background is either
 * backgroundDrawable or, failing that, a rounded fill in backgroundColor. The progress fill is
 * progress percent of the padded width, and its source is taken from the first one set:
 * progressDrawable, then a vertical gradient of progressColors, then solid progressColor. If text
 * is not empty, it is drawn bold and right-aligned, with an outline in strokeColor under a fill in
 * textColor. Setters only store values; setStrokeColor, setLeftRoundCorner, setTextRightPadding,
 * setProgressDrawable, setTextSize and setText do not call invalidate, so their changes appear
 * only on the next redraw.
 */
package com.zalriria.android.tvpromotion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zalriria.android.tvpromotion.util.Utils;

public class LevelProgress extends View {

    //背景
    private Drawable backgroundDrawable;
    // 进度条
    private Drawable progressDrawable;
    /**
     * Read in onDraw as a percent of the padded width with no clamping; for example, 40 with a
     * padded width of 500 gives a fill 200px wide.
     */
    private int progress;
    private int strokeColor = 0xFFC6094C;
    /**
     * Given in 720px-based units and converted through Utils.resolve720PxSize when the outline is
     * drawn.
     */
    private int strokeWidth = 5;
    /**
     * Extra gap between the text's right edge and the right padding; it also shrinks the width the
     * text may take.
     */
    private int textRightPadding = 0;
    /**
     * When false, only the right-hand corners are rounded (radii go top-left, top-right,
     * bottom-right, bottom-left); when true, all four are rounded.
     */
    private boolean leftRoundCorner = false;

    //文案
    private String text;
    private int textColor = 0xFFFFFFFF;
    private int textSize;

    /**
     * The value 0 means no background fill, because onDraw skips the fill when this is 0.
     */
    private int backgroundColor = 0;

    private Paint mPaint;
    /**
     * The value 0 counts as unset, so a fully transparent colour never draws a fill.
     */
    private int progressColor = 0;
    /**
     * Gradient colour stops, applied from top to bottom of the bar.
     */
    private int[] progressColors = null;

    public LevelProgress(Context context) {
        super(context);
        // Calls the base method directly, because this class's own setBackgroundColor override
        // does nothing.
        super.setBackgroundColor(0);
        // Default text size is 30 in 720px-based units.
        textSize = Utils.resolve720PxSize(getContext(), 30f);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public LevelProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setBackgroundColor(0);
        mPaint = new Paint();
        textSize = Utils.resolve720PxSize(getContext(), 30f);
        mPaint.setAntiAlias(true);
    }

    public void setBgColor(int bgColor) {
        this.backgroundColor = bgColor;
        invalidate();
    }

    public void setProgressColors(int[] colors) {
        this.progressColors = colors;
        invalidate();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setLeftRoundCorner(boolean leftRoundCorner) {
        this.leftRoundCorner = leftRoundCorner;
    }

    public void setTextRightPadding(int textRightPadding) {
        this.textRightPadding = textRightPadding;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setBGDrawable(Drawable drawable) {
        this.backgroundDrawable = drawable;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        Log.d("test", "setProgress: " + progress);
        invalidate();
    }

    public void setProgressDrawable(Drawable drawable) {
        this.progressDrawable = drawable;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setText(String text) {
        this.text = text;
    }

    // The background is drawn in onDraw; externally set backgrounds are ignored.
    @Override
    public void setBackground(Drawable background) {
    }

    /**
     * Left empty so callers cannot replace the view background; setBgColor and setBGDrawable are
     * the ways to change it.
     */
    @Override
    public void setBackgroundColor(int color) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        int w = getWidth();

        Rect drawingRect = new Rect();
        // The background covers the whole drawing rect and ignores padding; only the progress fill
        // respects padding.
        getDrawingRect(drawingRect);
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(drawingRect);
            backgroundDrawable.draw(canvas);
        } else if (backgroundColor != 0) {
            Path bgPath = new Path();
            RectF bgRectF = new RectF(drawingRect);
            float[] radiusBg;
            // Radii of h/2 make the rounded ends semicircular, e.g. h=40 gives radius 20; h/2 uses
            // integer division.
            if (!leftRoundCorner) {
                radiusBg = new float[]{
                        0, 0,
                        h / 2, h / 2,
                        h / 2, h / 2,
                        0, 0
                };
            } else {
                radiusBg = new float[]{
                        h / 2, h / 2,
                        h / 2, h / 2,
                        h / 2, h / 2,
                        h / 2, h / 2
                };
            }
            bgPath.addRoundRect(bgRectF, radiusBg, Path.Direction.CW);
            mPaint.setColor(backgroundColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(bgPath, mPaint);
        }

        // The padding bounds the progress area.
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        int left = getPaddingLeft();
        int right = getPaddingRight();
        if (progressDrawable != null) {
            Path progressPath = new Path();
            int H = h - top - bottom;
            int W = w - left - right;
            // The right edge is left + W*progress/100, multiplied before dividing to keep integer
            // precision; for example, W=301 and progress=50 give 150.
            RectF progressRectF = new RectF(left, top, W * progress / 100 + left, H + top);
            float[] radius;
            if (!leftRoundCorner) {
                radius = new float[]{
                        0, 0,
                        H / 2, H / 2,
                        H / 2, H / 2,
                        0, 0
                };
            } else {
                radius = new float[]{
                        H / 2, H / 2,
                        H / 2, H / 2,
                        H / 2, H / 2,
                        H / 2, H / 2
                };
            }
            progressPath.addRoundRect(progressRectF, radius, Path.Direction.CW);
            if (progressDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) progressDrawable).setAntiAlias(true);
            }
            // The bounds match the rounded rect, so the drawable is stretched to the fill width
            // and the clip below trims its corners.
            progressDrawable.setBounds(new Rect(left, top, W * progress / 100 + left, H + top));
            canvas.save();
            canvas.clipPath(progressPath);
            progressDrawable.draw(canvas);
            canvas.setDrawFilter(new DrawFilter());
            canvas.restore();
        } else if (progressColors != null) {
            int H = h - top - bottom;
            int W = w - left - right;

            float[] radius;
            if (!leftRoundCorner) {
                radius = new float[]{
                        0, 0,
                        H / 2, H / 2,
                        H / 2, H / 2,
                        0, 0
                };
            } else {
                radius = new float[]{
                        H / 2, H / 2,
                        H / 2, H / 2,
                        H / 2, H / 2,
                        H / 2, H / 2
                };
            }
            RoundRectShape roundRectShape = new RoundRectShape(radius, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            shapeDrawable.setBounds(new Rect(left, top, W * progress / 100 + left, H + top));
            // The gradient runs from y=0 to y=H in canvas coordinates, so it is not offset by top
            // padding; null positions space the colours evenly, and CLAMP extends the end colours.
            shapeDrawable.getPaint().setShader(new LinearGradient(0, 0, 0, H, progressColors, null, Shader.TileMode.CLAMP));
            shapeDrawable.draw(canvas);
        } else if (progressColor != 0) {
            Path progressPath = new Path();
            int H = h - top - bottom;
            int W = w - left - right;
            RectF progressRectF = new RectF(left, top, W * progress / 100 + left, H + top);
            float[] radius;
            if (!leftRoundCorner) {
                radius = new float[]{
                        0, 0,
                        H / 2, H / 2,
                        H / 2, H / 2,
                        0, 0
                };
            } else {
                radius = new float[]{
                        H / 2, H / 2,
                        H / 2, H / 2,
                        H / 2, H / 2,
                        H / 2, H / 2
                };
            }
            progressPath.addRoundRect(progressRectF, radius, Path.Direction.CW);
            progressPath.close();
            mPaint.setColor(progressColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(progressPath, mPaint);
        }


        if (!TextUtils.isEmpty(text)) {
            Path path = new Path();
            // The reset drops the fill colour and style left over from the bar drawing before the
            // text is set up.
            mPaint.reset();
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(textSize);
            // A baseline at y=textSize places the glyph outline roughly between 0 and textSize,
            // which the translate below relies on.
            mPaint.getTextPath(text, 0, text.length(), 0, textSize, path);
            path.close();
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            float pathWidth = bounds.width();
            // Capping the width keeps the text start from passing the left padding; e.g. w=400,
            // paddings 10, textRightPadding 20 and text 500 wide give pathWidth 360 and start
            // x=10.
            if (pathWidth > w - left - right - textRightPadding) {
                pathWidth = w - left - right - textRightPadding;
            }

            // Outline stroke of the text, right-aligned
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(strokeColor);
            mPaint.setStrokeWidth(Utils.resolve720PxSize(getContext(), strokeWidth));
            canvas.save();
            // The shift puts the path baseline at h/2+textSize/2, lining up with the fill's y of
            // (h+textSize)/2; e.g. h=60 and textSize=30 give a shift of 15 and a baseline of 45.
            canvas.translate(getWidth() - pathWidth - right - textRightPadding, h / 2 - textSize / 2);
            canvas.drawPath(path, mPaint);
            canvas.restore();

            // Text fill on top of the outline
            mPaint.reset();
            // The fill is drawn after the outline so it covers the inner half of the stroke.
            mPaint.setAntiAlias(true);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setColor(textColor);
            mPaint.setTextSize(textSize);
            canvas.drawText(text, getWidth() - pathWidth - right - textRightPadding, (h + textSize) / 2, mPaint);
        }

    }
}
