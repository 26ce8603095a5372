/*
 * The corner radii live in one eight-value array that the setters fill and onDraw reads, building
 * a rounded path inside the padding on each draw. All setters invalidate, so a change shows on the
 * next frame.
 */
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView clipped to a rounded rectangle. The radii are in pixels, either one for all
 * corners or eight values (x, y pairs from the top-left corner clockwise) as in Path.addRoundRect.
 * DrawWay.normal masks the corners with anti-aliasing in an offscreen layer; DrawWay.poor only
 * clips, which is cheaper on weak devices but leaves jagged corners.
 */
public class RoundImageView extends AppCompatImageView {

    public enum DrawWay {
        normal, poor
    }

    private DrawWay drawWay = DrawWay.normal;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCorners(float radius) {
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }
        invalidate();
    }

    public void setCorners(int radius) {
        setCorners((float) radius);
    }

    /**
     * Four values give one radius per corner, used for both x and y. For example, {10, 0, 10, 0}
     * gives {10, 10, 0, 0, 10, 10, 0, 0}, rounding the top-left and bottom-right corners. Any
     * other length copies up to eight values and leaves the rest as they were.
     */
    public void setCorners(float[] corners) {
        if (corners == null) {
            return;
        }
        if (corners.length == 4) {
            for (int i = 0; i < 4; i++) {
                radii[i * 2] = corners[i];
                radii[i * 2 + 1] = corners[i];
            }
        } else {
            System.arraycopy(corners, 0, radii, 0, Math.min(corners.length, radii.length));
        }
        invalidate();
    }

    public void setRadius(float radius) {
        setCorners(radius);
    }

    public void setDrawWay(DrawWay drawWay) {
        this.drawWay = drawWay == null ? DrawWay.normal : drawWay;
        invalidate();
    }

    /**
     * This returns the live array, not a copy: writing into it changes the next draw but does not
     * invalidate.
     */
    public float[] getCorners() {
        return radii;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean round = false;
        for (float r : radii) {
            if (r > 0) {
                round = true;
                break;
            }
        }
        // With every radius at zero or below, no clipping is done at all.
        if (!round) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        if (drawWay == DrawWay.poor) {
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
            return;
        }
        // The image is drawn into an offscreen layer so that the mask below erases only its
        // pixels, not what lies behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        // The inverse fill covers everything outside the rounded rectangle, and DST_OUT clears
        // those pixels, leaving anti-aliased edges.
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawPath(clipPath, maskPaint);
        maskPaint.setXfermode(null);
        // The fill type and xfermode are put back because the path and paint are reused on the
        // next draw.
        clipPath.setFillType(Path.FillType.WINDING);
        canvas.restoreToCount(layer);
    }
}
