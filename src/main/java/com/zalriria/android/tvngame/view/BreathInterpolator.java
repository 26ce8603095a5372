/*
 * Maps animation progress to two breathing pulses. In each half of the input, the output rises
 * along a sine from 0 to 1 over the first two thirds, then falls back to 0 as a squared sine over
 * the last third.
 */
package com.zalriria.android.tvngame.view;

import android.view.animation.Interpolator;

/**
 * 呼吸灯插值器
 *
 */
public class BreathInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float ratio) {
        if (ratio == 0) {
            return 0.0F;
        }
        // For example, ratio 0.25 gives fraction 3, group 1 and 0.5+0.5*sin(π/4·1) ≈ 0.85. At
        // ratio 1, or outside 0..1, no range matches and 0 is returned.
        float fraction = 12.0F * ratio;
        int group = ratio < 0.5 ? 1 : 2;
        float v0 = (group - 1) * 6;
        if (fraction >= v0 && fraction < (group - 0.3333333F) * 6) {
            // sin
            return (float) ((0.5D + 0.5D * Math.sin(3.1416F / (0.6666667F * 6)
                    * (fraction - 0.6666667F * 6 / 2.0F - v0))));
        } else if (fraction >= (group - 0.3333333F) * 6
                && fraction < group * 6) {
            // sin squared
            double sin = 0.5D + 0.5D * Math.sin(
                    3.1416F / (0.3333333F * 6) * (fraction - 2.3333333F * 6 / 2.0F - v0));
            return (float) Math.pow(sin, 2.0D);
        }
        return 0.0F;
    }
}
