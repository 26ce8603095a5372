/*
 * Slides an image down out of view by shifting and clipping its drawing according to a clip
 * fraction, and animates that fraction over 500 ms. A value of 0 shows the whole image and 1 hides
 * it. toggleDuckAnim starts from the current fraction, so reversing partway through continues
 * smoothly. resetClipPercent stops any running animation and shows the whole image again.
 */
package com.zalriria.android.tvviews.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class TVDuckImageView extends ImageView {
    public static boolean globalShowDuckWithInit = true;
    private ValueAnimator animator;
    /**
     * Range 0 to 1: the fraction of the view's height by which the image is pushed down.
     */
    private float clipPercent = 0.0f;

    public TVDuckImageView(Context context) {
        super(context);
    }

    public TVDuckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVDuckImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void toggleDuckAnim(boolean show) {
        // A view that is not visible is left unchanged, and no animation starts.
        if (getVisibility() != VISIBLE) return;
        // Cancelling first stops an old animator from still writing clipPercent, so the new one
        // alone drives it from the current value.
        if (animator != null) {
            animator.cancel();
        }
        float[] duckPercent = new float[2];
        duckPercent[0] = clipPercent;
        if (show) {
            duckPercent[1] = 0;
        } else {
            duckPercent[1] = 1.0f;
        }

        postInvalidate();
        animator = ValueAnimator.ofFloat(duckPercent[0],duckPercent[1]);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                clipPercent = (float)animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // With height 100 and fraction 0.3, drawing shifts down 30 px and is clipped to 70 px. The
        // top 70 px of the image appear in rows 30..100.
        float translate = clipPercent * h;
        canvas.save();
        canvas.translate(0, translate);
        canvas.clipRect(0, 0, w, h - translate);
        super.onDraw(canvas);
        canvas.restore();

    }

    public float getClipPercent() {
        return clipPercent;
    }

    public void setClipPercent(float clipPercent) {
        this.clipPercent = clipPercent;
        postInvalidate();
    }

    public void resetClipPercent() {
        if (this.animator != null) {
            this.animator.cancel();
        }
        // Cleared as well as cancelled, so a later toggle starts a fresh animator from the reset
        // value of 0.
        this.animator = null;
        this.clipPercent = 0;
        postInvalidate();
    }

}
