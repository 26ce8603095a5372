package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalriria.android.tvviews.tools.ViewsUtil;

/**
 * Draws a white disc behind the image and a ring over it, both only after setStrokeInfo has been
 * called.
 */
public class TVAuthorImageView extends ImageView {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paint;
    private RectF rectF;

    public TVAuthorImageView(Context context) {
        super(context);
        init();
    }

    public TVAuthorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVAuthorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TVAuthorImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // 初始化背景画笔
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    public void setStrokeInfo(String color, float width){
        // A new Paint each call, so a later call replaces both colour and width.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ViewsUtil.parseColor(color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ViewsUtil.dpTpx(width));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint != null) {
            // The disc is inset by one full stroke width, e.g. 100px wide with a 4px stroke gives
            // radius 46.
            final float radius = getWidth() / 2f - paint.getStrokeWidth();
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, backgroundPaint);
        }
        super.onDraw(canvas);
        if(paint != null){
            // The ring rect object is reused, but its bounds are recomputed on every draw.
            if (rectF == null) {
                rectF = new RectF();
            }
            // The rect is inset by half the stroke on each side, e.g. a 4px stroke spans 0 to
            // width. The corner radius of half the width makes it a circle on a square view.
            float offset = paint.getStrokeWidth() / 2;
            rectF.set(offset, offset, getWidth() - offset, getHeight() - offset);
            canvas.drawRoundRect(rectF, rectF.width() / 2, rectF.width() / 2, paint);
        }
    }
}
