package com.zalriria.android.tvos.widget.Interpolator;

import android.view.animation.Interpolator;

/**
 * The focus lists' frame easing: slow at both ends, fastest in the middle (a cosine curve).
 */
public class AccelerateDecelerateFrameInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
    }
}
