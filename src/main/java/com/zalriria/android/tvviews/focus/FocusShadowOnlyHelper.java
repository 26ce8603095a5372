/*
 * Draws a focus shadow by keeping a focused flag and, in beforeDispatchDraw, painting a blurred
 * rounded rectangle beneath the anchor's children. onInit must run first, because it stores the
 * anchor and switches it to a software layer. onFocusChanged updates the flag and invalidates the
 * anchor. onStop clears the flag, and onRelease drops the anchor, after which nothing is drawn.
 */
package com.zalriria.android.tvviews.focus;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The "shadow" focus style: while the view has focus, a soft shadow in its rounded shape is drawn
 * under its children, shifted down by the bottom offset; no frame.
 */
public class FocusShadowOnlyHelper implements IFocusLightHelper {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF shadowRect = new RectF();

    private View anchor;

    private boolean focused;

    private int radius = 0;

    private int strokeWidth = 2;

    private int bottomOffset = 0;

    public FocusShadowOnlyHelper() {
        // Black at alpha 0x99 out of 0xFF, so the shadow is semi-transparent.
        paint.setColor(Color.argb(0x99, 0, 0, 0));
        paint.setStyle(Paint.Style.FILL);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /** The shadow's spread. */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void onInit(View anchor, String styleConfig) {
        this.anchor = anchor;
        // The blur is drawn only in software.
        anchor.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        anchor.setWillNotDraw(false);
    }

    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        focused = hasFocus;
        if (anchor != null) {
            anchor.invalidate();
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {
        // Nothing is drawn while unfocused, before onInit, after onRelease, or when the spread is
        // zero or negative.
        if (!focused || anchor == null || strokeWidth <= 0) {
            return;
        }
        // The blur radius is four times the spread; with the default 2 it is 8 px. A new filter is
        // built on each draw, so a changed spread takes effect at once.
        paint.setMaskFilter(new BlurMaskFilter(strokeWidth * 4f, BlurMaskFilter.Blur.NORMAL));
        // The rect is inset by the spread on every side and pushed down by bottomOffset. For a
        // 100x50 view with spread 2 and offset 4 it spans (2,6) to (98,52), so the shadow shows
        // past the bottom edge.
        shadowRect.set(strokeWidth, strokeWidth + bottomOffset,
                anchor.getWidth() - strokeWidth, anchor.getHeight() - strokeWidth + bottomOffset);
        canvas.drawRoundRect(shadowRect, radius, radius, paint);
    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // No invalidate is made here, so a shadow already drawn stays until the next redraw.
        focused = false;
    }

    @Override
    public void onRelease() {
        anchor = null;
    }
}
