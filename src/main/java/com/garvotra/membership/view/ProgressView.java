/*
 * Draws a horizontal progress bar: a rounded track, then a fill whose width is a percentage of the
 * width inside the padding. Setters store the track source (drawable or color) and the fill source
 * (drawable, vertical gradient colors, or one color), and most of them call invalidate. onDraw
 * paints the track, then one fill, picked in the order drawable, gradient colors, single color.
 * Corner radius is half the height, and only the right end is rounded unless left rounding is
 * turned on.
 */
package com.garvotra.membership.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

public class ProgressView extends View {

    private final Paint mPaint;
    /**
     * When false, only the top-right and bottom-right corners get a radius; when true, all four
     * do. The setter does not invalidate, so the change shows at the next redraw.
     */
    private boolean leftRoundCorner = false;

    /**
     * Read as a percent, so 0 draws no fill and 100 fills the padded width. Values are used as
     * given, with no clamping.
     */
    private int progress;

    /**
     * 0 means unset here, so a color of Color.TRANSPARENT (0) is treated the same as no color.
     */
    private int backgroundColor = 0;
    private int progressColor = 0;
    private int[] progressColors = null;

    private Drawable progressDrawable;
    private Drawable backgroundDrawable;

    public ProgressView(Context context) {
        super(context);
        // Calls super directly because this class overrides setBackgroundColor to do nothing.
        super.setBackgroundColor(Color.TRANSPARENT);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setBackgroundColor(Color.TRANSPARENT);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    // The background is drawn in onDraw; external background changes are ignored.
    @Override
    public void setBackground(Drawable background) {

    }

    /**
     * Also a no-op, so callers must set the track color through setBgColor.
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

    public void setLeftRoundCorner(boolean cornerLeft) {
        leftRoundCorner = cornerLeft;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setBGDrawable(Drawable drawable) {
        backgroundDrawable = drawable;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * No invalidate here, unlike most setters, so a new drawable appears only on the next draw.
     */
    public void setProgressDrawable(Drawable drawable) {
        progressDrawable = drawable;
    }

    /**
     * The fields rect, path, rectF and corners are scratch objects shared by the branches of
     * onDraw, so drawing does not allocate them. Their contents are overwritten on every draw.
     */
    Rect rect = new Rect();

    Path path = new Path();

    RectF rectF = new RectF();

    /**
     * Eight radii, as x,y pairs for top-left, top-right, bottom-right and bottom-left, in the
     * order Path.addRoundRect expects.
     */
    float[] corners = new float[8];

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // The track uses the full drawing rect and ignores padding, while the fill branches below
        // inset by padding.
        getDrawingRect(rect);

        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(rect);
            backgroundDrawable.draw(canvas);
        } else if(backgroundColor != 0){
            path.reset();
            rectF.set(rect);
            if(!leftRoundCorner)
            {
                // Zeros the left pair and sets the right pairs to half the height. For example, a
                // height of 40 gives radius 20, so the right end is a semicircle.
                Arrays.fill(corners, 0, 2, 0);
                Arrays.fill(corners, 2, 6, height / 2.0F);
                Arrays.fill(corners, 6, 8, 0);
            }else {
                Arrays.fill(corners, height / 2.0F);
            }
            path.addRoundRect(rectF, corners, Path.Direction.CW);

            mPaint.setColor(backgroundColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, mPaint);
        }

        int pt = getPaddingTop();
        int pb = getPaddingBottom();
        int pl = getPaddingLeft();
        int pr = getPaddingRight();

        if (progressDrawable != null) {
            path.reset();
            // The fill height leaves out the vertical padding, and its radius uses this smaller
            // height: height 40 with padding 4 and 4 gives radius 16.
            height = height - pt - pb;
            int left = pl;
            int top = pt;
            // Multiplies before dividing so precision is kept until the final truncation. With
            // width 300, padding 10/10 and progress 45: 10 + 280*45/100 = 10 + 126 = 136.
            int right = pl + (getWidth() - pl - pr) * progress / 100;
            int bottom = pt + height;
            rectF.set(left, top, right, bottom);
            if(!leftRoundCorner)
            {
                Arrays.fill(corners, 0, 2, 0);
                Arrays.fill(corners, 2, 6, height / 2.0F);
                Arrays.fill(corners, 6, 8, 0);
            }else {
                Arrays.fill(corners, height / 2.0F);
            }
            path.addRoundRect(rectF, corners, Path.Direction.CW);

            if (progressDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) progressDrawable).setAntiAlias(true);
            }
            rect.set(left, top, right, bottom);
            progressDrawable.setBounds(rect);

            // The save, clipPath and restore order clips the drawable to the rounded path and
            // keeps the clip from affecting later drawing.
            canvas.save();
            canvas.clipPath(path);

            progressDrawable.draw(canvas);
            canvas.restore();
        } else if (progressColors != null) {
            height = height - pt - pb;
            // Here right is a fill width, not an x coordinate; pl is added to it when the bounds
            // are set.
            int right = (getWidth() - pl - pr) * progress / 100;
            if(!leftRoundCorner)
            {
                Arrays.fill(corners, 0, 2, 0);
                Arrays.fill(corners, 2, 6, height / 2.0F);
                Arrays.fill(corners, 6, 8, 0);
            }else {
                Arrays.fill(corners, height / 2.0F);
            }
            // Null inner arguments make a solid rounded shape. The shape and drawable are created
            // anew on every draw.
            RoundRectShape rr = new RoundRectShape(corners, null,
                    null);
            ShapeDrawable roundBgLayer = new ShapeDrawable(rr);
            rect.set(pl, pt, pl + right, pt + height);
            roundBgLayer.setBounds(rect);
            // The gradient runs top to bottom from y 0 to height, with colors spaced evenly
            // because positions is null. CLAMP repeats the end colors beyond that range.
            roundBgLayer.getPaint().setShader(new LinearGradient(0, 0, 0, height, progressColors, null, Shader.TileMode.CLAMP));
            roundBgLayer.draw(canvas);
        } else if (progressColor != 0) {
                // These locals shadow the scratch fields. height/2 is integer division here, so a
                // height of 41 gives radius 20.
                Path path = new Path();
                int right = (getWidth() - pl - pr) * progress / 100;
                RectF rectF = null;
                float[] corners = null;
                height = height - pt - pb;
                rectF =new RectF(pl,pt,pl + right,pt + height);
                if(!leftRoundCorner)
                {
                    corners=new float[]{0,0,height/2,height/2,height/2,height/2,0,0};//分别为左上、右上、右下、左下
                }else {
                    corners=new float[]{height/2,height/2,height/2,height/2,height/2,height/2,height/2,height/2};//分别为左上、右上、右下、左下
                }
                path.addRoundRect(rectF,corners,Path.Direction.CW);
                path.close();
                mPaint.setColor(progressColor);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path,mPaint);
        }
    }
}
