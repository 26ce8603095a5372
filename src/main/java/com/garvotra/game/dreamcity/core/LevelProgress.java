/*
 * Draws a horizontal bar that is filled from the left in proportion to a percentage, and can put a
 * label near its right edge. Setters store colours, drawables, text and flags in fields, and
 * onDraw reads them all on each pass. It paints the background first, then one kind of fill, then
 * the outlined label on top. The shared Paint is reset between passes so that settings from one
 * pass do not carry into the next. Calls to the platform's background setters are redirected into
 * this class's own background field, so the framework never paints a background behind the bar.
 */
package com.garvotra.game.dreamcity.core;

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
import android.view.View;

public class LevelProgress extends View {

    /**
     * Takes priority over backgroundColor; when it is set, the colour is not drawn.
     */
    private Drawable backgroundDrawable;
    private int backgroundColor;
    private int progressColor;
    /**
     * Used for a vertical gradient fill. It takes priority over progressColor but yields to
     * progressDrawable.
     */
    private int[] progressColors;
    /**
     * Treated as a percentage of the padded width. It is not clamped.
     */
    private int progress;

    private Paint mPaint;
    private String text;
    private int textSize;
    private int strokeColor;
    private int strokeWidth;
    private int textColor;

    /**
     * Extra gap between the label's right edge and the right padding.
     */
    private int textRightPadding;

    private Drawable progressDrawable;

    /**
     * False rounds only the right end of the bar and keeps the left end square. True rounds both
     * ends.
     */
    private boolean leftRoundCorner;


    /**
     * Both constructors set the same defaults and clear the framework background. The label size
     * is 30 units on a 720-pixel-high reference screen, scaled to the device by Utils.
     */
    public LevelProgress(Context context) {
        super(context);
        strokeColor = 0xFFC6094C;
        strokeWidth = 5;
        backgroundColor = 0;
        progressColor = 0;
        progressColors = null;
        textColor = 0xFFFFFFFF;
        textRightPadding = 0;
        leftRoundCorner = false;
        super.setBackgroundColor(0);
        textSize = Utils.resolve720PxSize(getContext(), 30);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public LevelProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeColor = 0xFFC6094C;
        strokeWidth = 5;
        backgroundColor = 0;
        progressColor = 0;
        progressColors = null;
        textColor = 0xFFFFFFFF;
        textRightPadding = 0;
        leftRoundCorner = false;
        super.setBackgroundColor(0);
        mPaint = new Paint();
        textSize = Utils.resolve720PxSize(getContext(), 30);
        mPaint.setAntiAlias(true);
    }

    /**
     * Left empty on purpose so the framework's own background colour stays cleared. Use setBgColor
     * to colour the track.
     */
    @Override
    public void setBackgroundColor(int color) {
    }

    public void setBgColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setProgressColors(int[] colors) {
        progressColors = colors;
        invalidate();
    }

    /**
     * This setter and the ones below that do not call invalidate only take effect on the next
     * redraw that something else triggers.
     */
    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void setLeftRoundCorner(boolean isRound) {
        leftRoundCorner = isRound;
    }

    public void setTextRightPadding(int padding) {
        textRightPadding = padding;
    }


    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setBGDrawable(Drawable bgDrawable) {
        backgroundDrawable = bgDrawable;
        invalidate();
    }

    /**
     * Both framework background entry points store the drawable for onDraw instead of letting View
     * paint it.
     */
    @Override
    public void setBackground(Drawable background) {
        setBGDrawable(background);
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
        progressDrawable = drawable;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setText(String t) {
        text = t;
    }

    /**
     * Each draw builds new paths and rects from the current fields, so the output depends only on
     * state at draw time.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        Rect rect = new Rect();
        this.getDrawingRect(rect);
        //draw background
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(rect);
            backgroundDrawable.draw(canvas);
        } else if (backgroundColor != 0) {
            Path bgPath = new Path();
            RectF rectF = new RectF(rect);
            if (!leftRoundCorner) {
                // The radius array holds x,y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners. For example, h = 40 gives a radius of 20 on the right
                // corners only, so that end forms a half circle. Integer division rounds odd
                // heights down.
                bgPath.addRoundRect(rectF, new float[]{0, 0, h / 2, h / 2, h / 2, h / 2, 0, 0}, Path.Direction.CW);
            } else {
                bgPath.addRoundRect(rectF, new float[]{h / 2, h / 2, h / 2, h / 2, h / 2, h / 2, h / 2, h / 2}, Path.Direction.CW);
            }
            mPaint.setColor(backgroundColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(bgPath, mPaint);
        }

        // The background fills the whole drawing rect, but every fill below is inset by the
        // padding.
        int topPadding = getPaddingTop();
        int bottomPadding = getPaddingBottom();
        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();

        //draw progress drawable
        if (progressDrawable != null) {
            Path progressPath = new Path();
            int hh = h - topPadding - bottomPadding;
            // For example, width 300, padding 10 and 10, and progress 50 give 280 * 50 / 100 = 140
            // px. The multiplication runs before the division so that integer division does not
            // lose the fraction early.
            int progressWidth = (getWidth() - leftPadding - rightPadding) * progress / 100;
            RectF rectF = new RectF(leftPadding, topPadding, leftPadding + progressWidth, topPadding + hh);
            if (!leftRoundCorner) {
                // The radius is half the inner height hh, not half the view height, so the fill's
                // rounded end fits inside the padded area.
                progressPath.addRoundRect(rectF, new float[]{0, 0, hh / 2, hh / 2, hh / 2, hh / 2, 0, 0}, Path.Direction.CW);
            } else {
                progressPath.addRoundRect(rectF, new float[]{hh / 2, hh / 2, hh / 2, hh / 2, hh / 2, hh / 2, hh / 2, hh / 2}, Path.Direction.CW);
            }
            if (progressDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) progressDrawable).setAntiAlias(true);
            }
            progressDrawable.setBounds(new Rect(leftPadding, topPadding, leftPadding + progressWidth, topPadding + hh));
            // The drawable is stretched over the filled rect and then clipped to the rounded path,
            // so the drawable takes the bar's shape. save and restore keep the clip from affecting
            // the label.
            canvas.save();
            canvas.clipPath(progressPath);
            progressDrawable.draw(canvas);
            canvas.setDrawFilter(new DrawFilter());
            canvas.restore();
        } else if (progressColors != null) {
            int hh = h - topPadding - bottomPadding;
            int progressWidth = (getWidth() - leftPadding - rightPadding) * progress / 100;
            RoundRectShape roundRectShape;
            if (!leftRoundCorner) {
                roundRectShape = new RoundRectShape(new float[]{0, 0, hh / 2, hh / 2, hh / 2, hh / 2, 0, 0},
                        null, null);
            } else {
                roundRectShape = new RoundRectShape(new float[]{hh / 2, hh / 2, hh / 2, hh / 2, hh / 2, hh / 2, hh / 2, hh / 2},
                        null, null);
            }
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            shapeDrawable.setBounds(new Rect(leftPadding, topPadding, leftPadding + progressWidth, topPadding + hh));
            // ShapeDrawable draws relative to its bounds, so the gradient from 0 to hh runs top to
            // bottom across the bar's height. With null positions the colours are spaced evenly.
            shapeDrawable.getPaint().setShader(new LinearGradient(0, 0, 0, hh, progressColors,
                    null, Shader.TileMode.CLAMP));
            shapeDrawable.draw(canvas);
        } else if (progressColor != 0) {
            Path progressPath = new Path();
            int hh = h - topPadding - bottomPadding;
            int progressWidth = (getWidth() - leftPadding - rightPadding) * progress / 100;
            RectF rectF = new RectF(leftPadding, topPadding, leftPadding + progressWidth, topPadding + hh);
            if (!leftRoundCorner) {
                progressPath.addRoundRect(rectF, new float[]{0, 0, hh / 2, hh / 2, hh / 2, hh / 2, 0, 0}, Path.Direction.CW);
            } else {
                progressPath.addRoundRect(rectF, new float[]{hh / 2, hh / 2, hh / 2, hh / 2, hh / 2, hh / 2, hh / 2, hh / 2}, Path.Direction.CW);
            }
            // Single-colour fill, used only when neither the drawable nor the gradient is set. A
            // colour of 0 counts as unset.
            progressPath.close();
            mPaint.setColor(progressColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(progressPath, mPaint);
        }


        if (!TextUtils.isEmpty(text)) {
            Path path = new Path();
            mPaint.reset();
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(textSize);
            // Converts the label to a path with its baseline at y = textSize, so the path's bounds
            // give the real ink width used for right alignment.
            mPaint.getTextPath(text, 0, text.length(), 0, textSize, path);
            path.close();
            RectF rectF = new RectF();
            path.computeBounds(rectF, true);
            float textWidth = rectF.width();
            // Caps the width at the space available, so a very long label starts at the left
            // padding rather than beyond it.
            if (textWidth > getWidth() - leftPadding - rightPadding - textRightPadding) {
                textWidth = getWidth() - leftPadding - rightPadding - textRightPadding;
            }
            // outline of the text, drawn before the filled text on top
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(strokeColor);
            // The stroke width is also scaled from the 720-pixel reference. The default of 5 gives
            // about 8 px on a 1080-pixel-high screen.
            mPaint.setStrokeWidth(Utils.resolve720PxSize(getContext(), strokeWidth));
            canvas.save();
            // Places the right edge at the padded right side. Vertically, h = 60 and textSize = 30
            // give a shift of 15, which puts the path's baseline at 45.
            canvas.translate(getWidth() - textWidth - rightPadding - textRightPadding, h / 2 - textSize / 2);
            canvas.drawPath(path, mPaint);
            canvas.restore();

            // The reset clears the STROKE style and width, so the fill is drawn solid over the
            // outline.
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setColor(textColor);
            mPaint.setTextSize(textSize);
            // The baseline (h + textSize) / 2 equals the outline's baseline. For example, (60 +
            // 30) / 2 = 45, so the fill sits exactly on its outline.
            canvas.drawText(text, getWidth() - textWidth - rightPadding - textRightPadding, (h + textSize) / 2, mPaint);
        }
    }

}
