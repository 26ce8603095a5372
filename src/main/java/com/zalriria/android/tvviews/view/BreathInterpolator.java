/*
 * Maps animation progress to two identical breaths, each filling half the input range and falling
 * back to zero at its end.
 */
package com.zalriria.android.tvviews.view;

import android.view.animation.Interpolator;

public class BreathInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {

        if (input == 0.f) {
            return 0.0f;
        }

        // percent spreads input over 0 to 12 units, 6 per breath; for input 0.25, percent is 3 and
        // index is 1, so the rising branch gives 0.5 + 0.5 * sin(pi/4), about 0.854.
        int total = 6 * 2;

        float percent = total * input;

        float space = 6f;

        int index = input < 0.5f ? 1 : 2;
        float min = 6 * (index - 1);

        // rising part of the breath, then a squared falling part, within each half
        if (percent >= min && percent < (index - 0.3333333f) * space) {
            float inc0 = space * 0.6666667f;

            return (float) (0.5 + 0.5 * Math.sin(3.1416f / inc0 * (percent - inc0 / 2f - min)));
        } else if (percent >= (index - 0.3333333f) * space && percent < index * space) {
            float inc1 = space * 0.3333333f;
            double tmp1 = 0.5 + 0.5 * Math.sin(3.1416f / inc1 * (percent - 2.3333333f * space / 2f - min));
            return (float) Math.pow(tmp1, 2.0f);
        } else {
            return 0.0f;
        }
    }
}
