/*
 * Implements the selector interface with one fixed drawable: the padding read once at construction
 * widens each rect given to setRect, and draw paints the last bounds set, only while the
 * visibility flag is on.
 */
package com.zalriria.android.tvos.widget.focus;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zalriria.android.tvos.widget.focus.listener.DrawListener;

/**
 * A focus frame that does not animate: the given drawable, stretched over the focused rect and
 * out by the drawable's own padding (a 9-patch frame's border then sits outside the item).
 */
public class StaticFocusDrawable implements DrawListener {

    private final Drawable mDrawable;
    private final Rect mPadding = new Rect();
    private boolean mVisible = true;

    public StaticFocusDrawable(Drawable drawable) {
        mDrawable = drawable;
        if (mDrawable != null) {
            // Read once here and reused by every setRect; a null drawable leaves the padding empty
            // and turns each method into a no-op.
            mDrawable.getPadding(mPadding);
        }
    }

    @Override
    public void setRect(Rect rect) {
        if (mDrawable != null && rect != null) {
            // Example: rect (100,50)-(300,150) with padding 10 on each side gives bounds
            // (90,40)-(310,160). A null rect keeps the previous bounds.
            mDrawable.setBounds(rect.left - mPadding.left, rect.top - mPadding.top,
                    rect.right + mPadding.right, rect.bottom + mPadding.bottom);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        if (mDrawable != null) {
            // Clamped to 0..1, then scaled and truncated: 0.5 gives 127, 1.5 gives 255, -1 gives
            // 0.
            mDrawable.setAlpha((int) (Math.max(0f, Math.min(1f, alpha)) * 255));
        }
    }

    @Override
    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void setRadius(int radius) {
    }

    @Override
    public boolean isDynamicFocus() {
        // False, so FocusPositionManager's dispatchDraw does not invalidate again after each draw;
        // the frame repaints only when something else invalidates.
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mVisible && mDrawable != null) {
            mDrawable.draw(canvas);
        }
    }
}
