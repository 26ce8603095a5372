/*
 * Sweeps a soft diagonal highlight across a view, on top of its children. onInit creates the paint
 * and matrix. onSizeChanged builds a unit radial gradient and sizes the sweep from the view
 * height. onStart runs an animator whose updates store progress and invalidate the view.
 * afterDispatchDraw turns progress into a horizontal position and fills the whole canvas with the
 * moved gradient, so nothing draws until onSizeChanged has run. onStop and onRelease cancel the
 * animator and reset progress to 0.
 */
package com.zalriria.android.tvviews.focus;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zalriria.android.tvviews.tools.TVValueAnimator;

public class FocusScanLightHelper implements IFocusLightHelper {

    private TVValueAnimator valueAnimator;
    private View view;
    private Paint paint;
    private float progress = 0; // [0,1]
    private long animDuration = 2000;
    private Matrix matrix;
    private Shader gradient;

    private int ellipseWidth = 100;
    private int ellipseHeight = 0;

    private int scanLightWidth = 0;

    public FocusScanLightHelper() {

    }

    @Override
    public void onInit(final View view, String styleConfig) {
        this.view = view;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        matrix = new Matrix();
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {

    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
        // The path spans the canvas width plus scanLightWidth on each side, so the highlight
        // starts and ends off the view. With width 300 and scanLightWidth 70, progress 0.5 gives
        // curX 220 and a centre x of 150; progress 0 puts the centre at -70 and progress 1 puts it
        // at 370.
        int curX = (int) ((canvas.getWidth() + scanLightWidth * 2) * progress);
        if (gradient != null && paint != null && matrix!=null) {
            matrix.reset();
            // The order matters. The unit gradient is first scaled into an ellipseWidth by
            // ellipseHeight ellipse, then tilted 45 degrees about the origin, and only then moved
            // into place. Translating before rotating would swing the centre around the origin.
            matrix.setScale(ellipseWidth, ellipseHeight);
            matrix.postRotate(45);
            matrix.postTranslate(-scanLightWidth + curX, ellipseHeight / 2.0f);
            gradient.setLocalMatrix(matrix);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        ellipseHeight = Math.min(w, h) / 4;

        // cos 45 degrees times the height: h 100 gives 70, since 70.71 is truncated. ellipseHeight
        // ends up as the full height.
        scanLightWidth = (int) (Math.cos(Math.PI / 4) * h);
        ellipseHeight = h;
        // With centre 0,0 and radius 1, the matrix alone sets the highlight's size and position.
        // The colour fades from translucent white at the centre to transparent at the edge, and
        // CLAMP keeps everything outside the ellipse transparent.
        gradient = new RadialGradient(0, 0, 1, new int[]{Color.parseColor("#40FFFFFF"), 0x00}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        if (paint != null) {
            paint.setShader(gradient);
        }
    }

    @Override
    public void onRelease() {
        onStop();
    }

    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {

    }

    @Override
    public void onStart() {
        if (view == null) return;
        // Cancelling the earlier run stops two animators from updating progress at once when
        // onStart is called again.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        progress = 0;
        valueAnimator = TVValueAnimator.ofValue(0f, 1f);
        valueAnimator.setDuration(animDuration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setRepeatCount(1);
        valueAnimator.setUpdateListener(new TVValueAnimator.OnUpdateListener() {
            @Override
            public void onStart(TVValueAnimator tvValueAnimator) {

            }

            @Override
            public void onEnd(TVValueAnimator tvValueAnimator) {

            }

            @Override
            public void onUpdate(TVValueAnimator tvValueAnimator) {
                progress = tvValueAnimator.getAnimValue();
                view.postInvalidate();
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onStop() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        progress = 0;
        valueAnimator = null;
    }
}
