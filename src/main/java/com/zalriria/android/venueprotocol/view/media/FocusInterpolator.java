/*
 * Maps animation progress to an elastic ease-out curve. A sine wave whose period is factor is
 * damped by 2^(-10·input) and shifted up by 1, so the output overshoots and then settles close to
 * 1.
 */
package com.zalriria.android.venueprotocol.view.media;

import android.view.animation.Interpolator;

public class FocusInterpolator implements Interpolator {
    private float factor = 0.2f;

    /**
     * Elastic ease-out interpolation.
     */
    @Override
    public float getInterpolation(float input) {
        if (input == 0) {
            return 0;
        }
        //elastic
        return (float) (Math.pow(2, -10 * input) *
                Math.sin((input - factor / 4) * (2 * Math.PI) / factor)
                + 1);
    }
}
