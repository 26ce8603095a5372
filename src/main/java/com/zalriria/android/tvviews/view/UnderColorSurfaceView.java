/*
 * Surface view that fills its surface with one solid color, black unless changed, each time the
 * surface is created or changes. Every constructor registers the view as its own holder callback,
 * so no setup call is needed.
 */
package com.zalriria.android.tvviews.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class UnderColorSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private int underColor = Color.BLACK;

    public UnderColorSurfaceView(Context context) {
        super(context);
        init();
    }

    public UnderColorSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnderColorSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only stores the color; it appears at the next surface creation or change.
     */
    public void setUnderColor(int underColor) {
        this.underColor = underColor;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawUnderColor();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        drawUnderColor();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    private void init() {
        getHolder().addCallback(this);
    }

    private void drawUnderColor() {
        // lockCanvas gives null when no surface is ready, and then nothing is drawn; the finally
        // posts the frame and releases the lock even if drawColor throws.
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            try {
                canvas.drawColor(underColor);
            } finally {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }
}
