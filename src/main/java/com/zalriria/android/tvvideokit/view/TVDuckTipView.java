/*
 * Draws a speech-bubble tip: a rounded rectangle with a small triangular arrow hanging below its
 * left side, and bold text inside. setTip measures the text, adds horizontal padding on both sides
 * and sizes the bubble; onMeasure uses that width unless the parent imposes an exact one. One
 * Paint is reused, first in the background colour for the bubble and arrow, then in the text
 * colour. showAnim and hideAnim fade and scale the view from its bottom-left corner over 300 ms.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVDuckTipView extends View {

    private int textColor = Color.WHITE;
    private int backgroundColor = Color.TRANSPARENT;

    private float roundRadius = ViewsUtil.dpTpx(16);
    private int paddingH = ViewsUtil.dpTpx(22.67f);

    private float measureWidth;
    private Path path;

    private String message;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF roundRectF;
    private Path arrowPath;

    public TVDuckTipView(Context context) {
        super(context);
        textPaint.setTextSize(ViewsUtil.dpTpx(20));
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setFakeBoldText(true);
        roundRectF = new RectF();

        // The triangle spans 60dp to 66dp vertically, filling the strip below the 60dp-high
        // bubble.
        arrowPath = new Path();
        arrowPath.moveTo(ViewsUtil.dpTpx(17), ViewsUtil.dpTpx(60));
        arrowPath.lineTo(ViewsUtil.dpTpx(13.3f), ViewsUtil.dpTpx(66));
        arrowPath.lineTo(ViewsUtil.dpTpx(36), ViewsUtil.dpTpx(60));
        arrowPath.close();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Before setTip runs, measureWidth is 0, so the view is 0 wide unless the width spec is
        // EXACTLY.
        int width = (int) measureWidth;
        if (mode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // Height is always 66dp: a 60dp bubble plus the 6dp arrow.
        setMeasuredDimension(Math.max(width, 0), ViewsUtil.dpTpx(66));
    }

    public void setColor(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        postInvalidate();
    }

    public void setTip(String message) {
        if (textPaint == null) {
            return;
        }
        this.message = message;
        measureWidth = textPaint.measureText(message);
        measureWidth += paddingH * 2;
        // Example: text measuring 200px with paddingH at 30px gives a 260px-wide bubble.
        roundRectF.set(0, 0, measureWidth, ViewsUtil.dpTpx(60));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setColor(backgroundColor);
        canvas.drawRoundRect(roundRectF, roundRadius / 2, roundRadius / 2, textPaint);
        canvas.drawPath(arrowPath, textPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Centres the text vertically: with a height of 60, top -20 and bottom 5, baseline = 30 -
        // (-15 / 2) = 37.
        int baseline = (int) (roundRectF.height() / 2 - (fontMetrics.bottom + fontMetrics.top) / 2);
        textPaint.setColor(textColor);
        canvas.drawText(message, roundRectF.left + paddingH, baseline, textPaint);
    }

    public void showAnim() {
        setVisibility(View.VISIBLE);
        setAlpha(0.f);
        setScaleX(0);
        setScaleY(0);
        // The pivot is the bottom-left corner, so the bubble grows out from the arrow's side.
        setPivotX(0);
        setPivotY(ViewsUtil.dpTpx(66));
        animate().alpha(1.f).scaleX(1).scaleY(1).setDuration(300).start();
    }

    public void hideAnim() {
        setAlpha(1.f);
        // Visibility is left unchanged, so the view stays VISIBLE at zero alpha and zero scale
        // after the animation ends.
        animate().alpha(0.f).scaleX(0).scaleY(0).setDuration(300).start();
    }
}
