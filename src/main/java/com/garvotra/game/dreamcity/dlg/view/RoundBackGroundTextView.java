/*
 * A TextView that paints its own pill-shaped background. Background colors are stored in bgColor
 * instead of becoming a platform background. onLayout rebuilds a rounded-rect path whose corner
 * radius is half the view height, and draw fills that path before the normal drawing. A separate
 * color replaces the fill while the view is selected.
 */
package com.garvotra.game.dreamcity.dlg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Arrays;

/**
 * 带有背景类型的TextView
 *
 */

public class RoundBackGroundTextView extends TextView {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    /**
     * Scratch objects reused on each layout change; rad holds the x and y radii of the four
     * corners.
     */
    Rect rect = new Rect();
    RectF rectF = new RectF();
    float[] rad = new float[8];

    private int selectedBg = Color.TRANSPARENT;
    private int bgColor = Color.TRANSPARENT;

    public RoundBackGroundTextView(Context context) {
        super(context);
    }

    public RoundBackGroundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the platform setBackgroundColor directly, bypassing this class's override, which
        // would only store the value.
        super.setBackgroundColor(Color.TRANSPARENT);
    }

    public RoundBackGroundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setBackgroundColor(Color.TRANSPARENT);
    }

    public RoundBackGroundTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        super.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        getPaint().setAntiAlias(true);
        if (changed) {
            clipPath.reset();
            getDrawingRect(rect);
            rectF.set(rect);
            // Every corner radius is half the height, so the ends are semicircles: a 120x40 view
            // gets radius 20.
            Arrays.fill(rad, rect.height() / 2.0f);
            clipPath.addRoundRect(rectF, rad, Path.Direction.CW);
            clipPath.close();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only records the color; draw paints it, and no invalidate is issued here.
        bgColor = color;
    }

    public void setSelectedBackgroundColor(int color) {
        selectedBg = color;
    }

    @Override
    public void setBackground(Drawable background) {
        if (background instanceof ColorDrawable) {
            this.bgColor = ((ColorDrawable) background).getColor();
            // The color is kept and the platform background cleared, because View.draw paints the
            // background after this class fills its path, and a rectangle would cover the rounded
            // shape.
            super.setBackgroundDrawable(null);
        } else {
            this.bgColor = Color.TRANSPARENT;
            super.setBackgroundDrawable(background);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // A transparent bgColor means no fill at all; the selected color applies only when it is
        // non-transparent itself.
        if (clipPath != null && bgColor != Color.TRANSPARENT) {
            if (isSelected() && selectedBg != Color.TRANSPARENT) {
                bgPaint.setColor(selectedBg);
            } else {
                bgPaint.setColor(bgColor);
            }
            bgPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(clipPath, bgPaint);
        }
        super.draw(canvas);
    }


}
