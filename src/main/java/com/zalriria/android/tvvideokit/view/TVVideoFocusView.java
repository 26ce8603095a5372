/*
 * Draws a white stroked rectangle over the whole view, rounded when radius is non-zero. The corner
 * radius and the direction are read from XML attributes. The stroke paint is only created in
 * onFinishInflate, so an instance built in code, and never inflated, draws nothing.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.zalriria.R;

/**
 * 视频页的焦点层
 */

public class TVVideoFocusView extends View {

    private Paint   strokePaint;
    private RectF   rectF;
    private int     direction = 1;          // 画布向反方向
    private int     radius;
    private float   strokeWidth;

    public TVVideoFocusView(Context context) {
        this(context, null);
    }

    public TVVideoFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVVideoFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray tArr = context.obtainStyledAttributes(attrs, R.styleable.TVVideoFocusView);
        radius = tArr.getDimensionPixelSize(R.styleable.TVVideoFocusView_tvvideokit_video_radius, ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_6));
        // Sets the sign of the half-stroke offset. For example, with strokeWidth 5 and width 100,
        // a value of 1 gives x from 2.5 to 97.5, keeping the stroke inside the bounds. A value of
        // -1 gives -2.5 to 102.5.
        direction = tArr.getInt(R.styleable.TVVideoFocusView_tvvideokit_video_direction, 1);
        tArr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect is rebuilt when it is missing or its size differs from the view's, so the inset
        // tracks the current size and stroke width.
        if (rectF == null || rectF.width() != getWidth() || rectF.height() != getHeight()) {
            rectF = new RectF(strokeWidth / 2 * direction,
                    strokeWidth / 2 * direction,
                    getWidth() - strokeWidth / 2 * direction,
                    getHeight() - strokeWidth / 2 * direction
            );
        }
        // The paint is null until onFinishInflate runs, and nothing is drawn before then.
        if (strokePaint != null) {
            if(radius == 0) {
                canvas.drawRect(rectF, strokePaint);
            } else {
                canvas.drawRoundRect(rectF, radius, radius, strokePaint);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // strokeWidth is 0 until this runs, so any rect built earlier has no inset.
        strokeWidth = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2_5);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
    }
}
