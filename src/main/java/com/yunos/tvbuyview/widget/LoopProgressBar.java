/*
 * Draws an endless animated bar of slanted stripes, clipped to a pill-shaped outline. The
 * constructor reads the color, spacing, slant and stroke width from XML attributes and falls back
 * to dp defaults. Each onDraw moves the stripe phase 10 px, redraws, and while the view is
 * attached schedules another draw 80 ms later. Attach and detach set isShow, which starts and
 * stops that loop. onSizeChanged clears the path so the outline is rebuilt at the new size.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.yunos.tv.core.common.AppDebug;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.util.Util;

public class LoopProgressBar extends View {
    private static final String TAG = "LoopProgressBar";
    private Path mPath;
    private Paint mPaint;
    private int startX;

    // 参数
    private int color; // 默认为绿色
    private float space; // 默认为20dp
    private float offsetX; // X 方向倾斜偏移
    private float offsetY; // Y 方向倾斜偏移
    private float radius;
    private float lineWidth;

    private Context mContext;
    private boolean isShow;

    public LoopProgressBar(Context context) {
        this(context, null);
    }

    public LoopProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoopProgressBar);
        if (a != null) {
            color = a.getColor(R.styleable.LoopProgressBar_lineColor, Color.GREEN);
            space = a.getDimension(R.styleable.LoopProgressBar_space, Util.dip2px(context, 20));
            offsetX = a.getDimension(R.styleable.LoopProgressBar_offsetX, Util.dip2px(context, 36));
            offsetY = a.getDimension(R.styleable.LoopProgressBar_offsetY, Util.dip2px(context, 10));
            radius = a.getDimension(R.styleable.LoopProgressBar_radius, Util.dip2px(context, 8));

            lineWidth = a.getDimension(R.styleable.LoopProgressBar_lineWidth, Util.dip2px(context, 5));
        }
        if (a != null) {
            a.recycle();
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
        // The clip path is built from the size at the first draw after each size change.
        if (mPath == null) {
            mPath = new Path();
            int width = getWidth();
            int height = getHeight();
            // Corner radii of half the height make both ends full semicircles.
            mPath.addRoundRect(new RectF(0, 0, width, height), height / 2, height / 2, Path.Direction.CW);
        }

        canvas.clipPath(mPath);

        // startX advances speed (10 px) per frame. lineWidth sets the stroke width and also feeds
        // the stripe spacing.
        int speed = 10;

        mPaint.setStrokeWidth(lineWidth);

        // Wraps the phase once it passes one stripe period beyond the largest multiple of the
        // period that fits in w. With lineWidth 5 and space 20 (period 25) and w 310, the
        // threshold is 25 + 310 - 10 = 325, so startX runs 0, 10, ..., 320, 330 and then returns
        // to 0.
        if (startX >= lineWidth + space + w - (w % (lineWidth + space))) {
            startX = 0;
        } else {
            startX = startX + speed;
        }

        float i = startX;

        AppDebug.d("loopProgressBar", "lineWidth: " + lineWidth + " space: " + space+"w:"+w);
        // Draws stripes rightward from the phase. Each runs from offsetY below the bottom edge to
        // offsetY above the top and leans offsetX to the right, and the clip trims the ends.
        for (i = startX; i < w; i += (lineWidth + space)) {
            AppDebug.d("loopProgressBar", "start: " + i);
            canvas.drawLine(i, offsetY + h, (i + offsetX), -offsetY, mPaint);
        }

        AppDebug.d("loopProgressBar", "start--end: " + i);
        // Fills in leftward from one period before the phase, for as long as part of a stripe,
        // whose top end reaches i + offsetX, can still lie right of x = 0.
        for (i = (startX - (lineWidth + space)); i + offsetX + lineWidth >= 0; i -= (lineWidth + space)) {
            canvas.drawLine(i, offsetY + h, i + offsetX, -offsetY, mPaint);

        }
        AppDebug.d(TAG, "clipPath");
        canvas.clipPath(mPath);

        // Reschedules only while attached, so the animation loop stops after detach.
        if (isShow) {
            this.postInvalidateDelayed(80);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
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
}
