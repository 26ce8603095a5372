/*
 * Draws an endlessly scrolling pattern of slanted stripes clipped to a pill shape, as an
 * indeterminate progress bar. Colours and sizes come from styled attributes with density-scaled
 * defaults. Each draw shifts the stripe phase by 10 pixels, wrapping after a full period, and
 * schedules the next frame after 80 ms while the view is attached.
 */
package com.zalriria.android.tvos.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.Util;
import com.yunos.zalriria.R;

public class LoopProgressBar extends View {

    private Paint mPaint;
    private int color;
    /**
     * Gap between stripes; the repeat period is lineWidth plus space.
     */
    private float space;
    /**
     * Horizontal run of each stripe, setting its slant.
     */
    private float offsetX;
    /**
     * How far each stripe extends above and below the view, so its ends fall outside the clip.
     */
    private float offsetY;
    private float radius;
    private float lineWidth;
    /**
     * Current stripe phase in pixels, kept between frames.
     */
    private int startX;
    private Context mContext;
    private Path mPath;
    /**
     * True only while attached; gates the redraw loop.
     */
    private boolean isShow;

    public LoopProgressBar(Context context) {
        this(context, null);
    }

    public LoopProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoopProgressBar);
        // Defaults when unset: green, 20dp space, 36dp offsetX, 10dp offsetY, 8dp radius, 5dp
        // lineWidth.
        if (array != null) {
            color = array.getColor(R.styleable.LoopProgressBar_lineColor, Color.GREEN);
            space = array.getDimension(R.styleable.LoopProgressBar_space, Util.dip2px(context, 20));
            offsetX = array.getDimension(R.styleable.LoopProgressBar_offsetX, Util.dip2px(context, 36));
            offsetY = array.getDimension(R.styleable.LoopProgressBar_offsetY, Util.dip2px(context, 10));
            radius = array.getDimension(R.styleable.LoopProgressBar_radius, Util.dip2px(context, 8));
            lineWidth = array.getDimension(R.styleable.LoopProgressBar_lineWidth, Util.dip2px(context, 5));
        }
        if (array != null) {
            array.recycle();
        }
        mContext = context;
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // lineWidth sets the stroke width and also the spacing between stripes.
        mPaint.setStrokeWidth(lineWidth);
        // Built on the first draw after each size change from the size at that moment; a corner
        // radius of half the height gives fully rounded ends.
        if (mPath == null) {
            mPath = new Path();
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            RectF rect = new RectF(0.0f, 0.0f, viewWidth, viewHeight);
            mPath.addRoundRect(rect, viewHeight / 2, viewHeight / 2, Path.Direction.CW);
        }
        canvas.clipPath(mPath);
        float start = startX;
        // Advance the stripe offset, wrapping once it has moved a full pattern period past the width
        if (startX >= w + lineWidth + space - w % (lineWidth + space)) {
            startX = 0;
        } else {
            startX += 10;
        }
        start = startX;
        TvBuyLog.d("loopProgressBar", "lineWidth: " + lineWidth + " space: " + space + "w:" + w);
        while (start < w) {
            TvBuyLog.d("loopProgressBar", "start: " + start);
            // Each stripe runs from the bottom edge plus offsetY up to the top minus offsetY,
            // shifted right by offsetX.
            canvas.drawLine(start, h + offsetY, start + offsetX, -offsetY, mPaint);
            start += lineWidth + space;
        }
        TvBuyLog.d("loopProgressBar", "start--end: " + start);
        // Fill the stripes to the left of the current offset
        start = startX - space - lineWidth;
        // Continues while any part of the stripe, counting its stroke, can still reach x = 0.
        while (start + offsetX + mPaint.getStrokeWidth() >= 0) {
            canvas.drawLine(start, h + offsetY, start + offsetX, -offsetY, mPaint);
            start -= lineWidth + space;
        }
        TvBuyLog.d("LoopProgressBar", "clipPath");
        canvas.clipPath(mPath);
        // Drawing stops once detached; onAttachedToWindow only sets the flag, so the loop restarts
        // on the next draw.
        if (isShow) {
            postInvalidateDelayed(80);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces the clip outline to be rebuilt at the new size.
        mPath = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isShow = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isShow = true;
    }

    private static final String TAG = "LoopProgressBar";
}
