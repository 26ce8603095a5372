/*
 * Plays a short shake on a view with an amplitude of five design units resolved through
 * Utils.resolve720PxSize, on the X axis for left or right focus directions and on the Y axis for
 * any other direction.
 */
package com.garvotra.game.dreamcity.anim;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.garvotra.game.dreamcity.core.Utils;

public class AnimUtils {
    public static void shakeAnimator(View view, int direction) {
        if (view  == null) return;
        float amplitude = Utils.resolve720PxSize(view.getContext(), 5);
        PropertyValuesHolder holder;
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            // Keyframes swing between -a and +a every fifth of the run from 0.1 to 0.9 and sit at
            // 0 at both ends, so the view returns to its resting translation.
            holder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                    Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(.1f, -amplitude),
                    Keyframe.ofFloat(.3f, amplitude),
                    Keyframe.ofFloat(.5f, -amplitude),
                    Keyframe.ofFloat(.7f, amplitude),
                    Keyframe.ofFloat(.9f, -amplitude),
                    Keyframe.ofFloat(1f, 0f)
            );
        } else {
            holder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                    Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(.1f, -amplitude),
                    Keyframe.ofFloat(.3f, amplitude),
                    Keyframe.ofFloat(.5f, -amplitude),
                    Keyframe.ofFloat(.7f, amplitude),
                    Keyframe.ofFloat(.9f, -amplitude),
                    Keyframe.ofFloat(1f, 0f)
            );
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, holder);
        // The whole shake lasts 200 ms, about 40 ms between opposite peaks.
        animator.setDuration(200);
        animator.start();
    }
}
