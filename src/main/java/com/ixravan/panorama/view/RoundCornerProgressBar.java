/*
 * Draws a translucent white rounded track across the view and an orange rounded bar over it. The
 * bar's width is progress divided by max, times the view's width. setMax and setProgress clamp
 * their inputs and redraw.
 */
package com.ixravan.panorama.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The play position bar: a rounded track with the played part filled.
 */
public class RoundCornerProgressBar extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint played = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;

    public RoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.argb(100, 255, 255, 255));
        played.setColor(Color.rgb(255, 85, 0));
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A negative max becomes 0, which hides the played part. Progress is not re-clamped here,
        // so it can stay above a lowered max until the next setProgress.
        this.max = Math.max(max, 0);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to [0, max] against the current max, so setMax should come first.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height gives fully round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, track);
        if (max > 0 && progress > 0) {
            // For example, width 300 with progress 25 and max 100 puts the right edge at 75. The
            // rect is reused, keeping the track's left, top and bottom.
            rect.right = getWidth() * (float) progress / max;
            canvas.drawRoundRect(rect, radius, radius, played);
        }
    }
}
