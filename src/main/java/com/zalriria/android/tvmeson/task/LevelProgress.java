/*
 * Draws a horizontal progress bar in three layers: a background, a fill whose width is the
 * progress percentage of the content width, and right-aligned bold text with an outline. Within
 * each layer a drawable wins over a color, and a zero color means nothing is drawn. Corner radii
 * are half the height and apply to the right corners only, unless leftRoundCorner is set. Sizes
 * scale from a 720-pixel-tall screen through resolve720PxSize.
 */
package com.zalriria.android.tvmeson.task;

import android.content.Context;
import android.graphics.Canvas;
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
import android.util.DisplayMetrics;
import android.view.View;

public class LevelProgress extends View {

    private int strokeColor = 0xFFC6094C;
    /**
     * Scaled through resolve720PxSize at draw time, so 5 becomes 8 pixels on a 1080-tall screen (5
     * × 1.5 = 7.5, rounded up).
     */
    private int strokeWidth = 5;
    private int textRightPadding = 0;
    private boolean leftRoundCorner = false;
    /**
     * Defaults to 30 scaled, which is 45 pixels on a 1080-tall screen; setTextSize takes raw
     * pixels without scaling.
     */
    private int textSize;
    private int textColor = 0xFFFFFFFF;
    /**
     * Zero, fully transparent, means no background is drawn when no drawable is set.
     */
    private int backgroundColor = 0x00000000;
    private int progressColor = 0x00000000;
    private int[] progressColors = null;
    private String text;
    private Paint mPaint;
    private Drawable backgroundDrawable;
    private Drawable progressDrawable;
    /**
     * A percentage of the content width: 25 on a 400-pixel view with no padding fills to x = 100.
     */
    private int progress;

    public LevelProgress(Context context) {
        super(context);
        // Calls super directly because the override below ignores colors.
        super.setBackgroundColor(0);
        textSize = resolve720PxSize(getContext(), 30);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public LevelProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setBackgroundColor(0);
        mPaint = new Paint();
        textSize = resolve720PxSize(getContext(), 30);
        mPaint.setAntiAlias(true);

    }

    public void setBgColor(int color) {
        this.backgroundColor = color;
        invalidate();
    }

    public void setProgressColors(int[] colors) {
        this.progressColors = colors;
        invalidate();
    }

    /**
     * Like the other setters that skip invalidate, the new value shows only at the next redraw.
     */
    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setLeftRoundCorner(boolean shouldLeftRounded) {
        this.leftRoundCorner = shouldLeftRounded;
    }

    public void setTextRightPadding(int textRightPadding) {
        this.textRightPadding = textRightPadding;
    }


    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public void setBGDrawable(Drawable drawable) {
        this.backgroundDrawable = drawable;
        invalidate();
    }

    /**
     * Routes a framework background into backgroundDrawable, which onDraw paints itself.
     */
    @Override
    public void setBackground(Drawable background) {
        setBGDrawable(background);
    }

    /**
     * Ignores the color; setBgColor sets the color this view paints.
     */
    @Override
    public void setBackgroundColor(int color) {

    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        setBGDrawable(background);
    }

    public void setProgress(int progress) {
        this.progress = progress;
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

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制bg
        super.onDraw(canvas);
        int height = getHeight();
        int top;
        int bottom;
        int left;
        int right;
        Rect rect = new Rect();
        // The background fills the whole drawing rect, padding included, while the progress layer
        // below is inset by the padding.
        getDrawingRect(rect);
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(rect);
            backgroundDrawable.draw(canvas);
        } else {
            if (backgroundColor != 0) {
                Path path = new Path();
                RectF rectangle = new RectF(rect);
                float[] radii;
                if (!leftRoundCorner) {
                    // Radii pairs run top-left, top-right, bottom-right, bottom-left. With height
                    // 45, integer division gives radius 22 on the right corners and 0 on the left.
                    radii = new float[]{0, 0, height / 2, height / 2, height / 2, height / 2, 0, 0};
                } else {
                    radii = new float[]{height / 2, height / 2, height / 2, height / 2, height / 2, height / 2, height / 2, height / 2};
                }
                path.addRoundRect(rectangle, radii, Path.Direction.CW);
                mPaint.setColor(backgroundColor);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, mPaint);
            }
        }

        top = getPaddingTop();
        bottom = getPaddingBottom();
        left = getPaddingLeft();
        right = getPaddingRight();
        //绘制progress
        if (this.progressDrawable != null) {
            Path path = new Path();
            float[] radii;
            int progressHeight = height - top - bottom;
            // Multiplying before dividing matters here: content width 380 at 33 percent gives 380
            // × 33 / 100 = 125, plus left, whereas 33 / 100 alone would be 0.
            RectF rectangle = new RectF(left, top, (getWidth() - left - right) * progress / 100 + left, progressHeight + top);
            if (!leftRoundCorner) {
                radii = new float[]{0, 0, progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2, 0, 0};
            } else {
                radii = new float[]{progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2};
            }
            path.addRoundRect(rectangle, radii, Path.Direction.CW);
            if (progressDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) progressDrawable).setAntiAlias(true);
            }
            // The drawable is stretched to the filled rect, then clipped by the rounded path so
            // its corners match the color variants.
            progressDrawable.setBounds(new Rect(left, top,
                    (getWidth() - left - right) * progress / 100 + left, height - bottom));
            canvas.save();
            canvas.clipPath(path);
            progressDrawable.draw(canvas);
            canvas.setDrawFilter(new DrawFilter());
            canvas.restore();
        } else if (progressColors != null) {
            float[] radii;
            int progressHeight = height - top - bottom;
            int progressWidth = (getWidth() - left - right) * progress / 100;
            if (!leftRoundCorner) {
                radii = new float[]{0, 0, progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2, 0, 0};
            } else {
                radii = new float[]{progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2};
            }
            RoundRectShape shape = new RoundRectShape(
                    radii,
                    null,
                    null);
            ShapeDrawable drawable = new ShapeDrawable(shape);
            drawable.setBounds(new Rect(left, top,
                    progressWidth + left, progressHeight + top));
            drawable.getPaint().setShader(new LinearGradient(0, 0,
                    0, progressHeight, progressColors, null,
                    Shader.TileMode.CLAMP));
            drawable.draw(canvas);

        } else {
            // A zero progressColor, with no drawable and no colors set, leaves the bar unfilled.
            if (progressColor != 0) {
                Path path = new Path();
                int progressHeight = height - top - bottom;
                RectF rectangle = new RectF(left, top, (getWidth() - left - right) * progress / 100 + left, top + progressHeight);
                float[] radii;
                if (!leftRoundCorner) {
                    radii = new float[]{0, 0, progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2, 0, 0};
                } else {
                    radii = new float[]{progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2, progressHeight / 2};
                }
                path.addRoundRect(rectangle, radii, Path.Direction.CW);
                path.close();
                mPaint.setColor(progressColor);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, mPaint);
            }
        }
        // 绘制text
        if (!TextUtils.isEmpty(text)) {
            Path textPath = new Path();
            // reset clears the fill style and color left by the layers above before the text
            // settings are applied.
            mPaint.reset();
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(textSize);
            // Builds the glyph outline with its baseline at textSize, so the path's top sits near
            // 0 and the translate below can centre it vertically.
            mPaint.getTextPath(text, 0, text.length(), 0, textSize, textPath);
            textPath.close();
            RectF rectF = new RectF();
            textPath.computeBounds(rectF, true);
            float textWidth = rectF.width();
            // Clamping keeps the text start at or to the right of the left padding, because the x
            // used below is then at least left.
            if (textWidth > getWidth() - left - right - textRightPadding) {
                textWidth = getWidth() - left - right- textRightPadding;
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(strokeColor);
            mPaint.setStrokeWidth(resolve720PxSize(getContext(), strokeWidth));
            canvas.save();
            // The outline is drawn first and the fill second, so the filled glyphs sit on top and
            // the stroke shows as a border. Example: width 400, right padding 10, textRightPadding
            // 20 and text 80 wide give x = 290.
            canvas.translate(getWidth() - textWidth - right-textRightPadding, height / 2 - textSize / 2);
            canvas.drawPath(textPath, mPaint);
            canvas.restore();

            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setColor(textColor);
            mPaint.setTextSize(textSize);
            // A baseline of (height + textSize) / 2 centres the text vertically: height 60 and
            // size 45 give 105 / 2 = 52.
            canvas.drawText(text, getWidth() - textWidth - right-textRightPadding, (height + textSize) / 2, mPaint);
        }
    }

    /**
     * Cached on the first call and shared by every instance, so the context from that first call
     * fixes the screen height for the process.
     */
    private static double ratio720 = 0d;
    private static DisplayMetrics dm;

    public static int resolve720PxSize(Context context, float dp) {
        if (ratio720 == 0) {
            dm = context.getResources().getDisplayMetrics();
            ratio720 = ((double) (dm.heightPixels) / 720);
        }
        // A height of 1080 gives a ratio of 1.5, so 30 becomes 45; ceil rounds any fraction up.
        return (int) Math.ceil(ratio720 * dp);
    }
}
