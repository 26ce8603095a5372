/*
 * Plays a short shake on a view by animating its translation through fixed keyframes. The axis
 * depends on the focus direction passed in.
 */
package com.zalriria.android.tvpromotion.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class UiUtil {

    public static void shakeAnimator(View target, int direction) {
        PropertyValuesHolder keyFrame;
        // Left and right shake along X. Every other direction value, including up and down, shakes
        // along Y.
        if (direction == View.FOCUS_LEFT
                || direction == View.FOCUS_RIGHT) {
            // Keyframes alternate between -5 and +5 px and start and end at 0, so the view settles
            // back where it began.
            keyFrame = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                    Keyframe.ofFloat(0.0f, 0),
                    Keyframe.ofFloat(0.1f, -5),
                    Keyframe.ofFloat(0.3f, 5),
                    Keyframe.ofFloat(0.5f, -5),
                    Keyframe.ofFloat(0.7f, 5),
                    Keyframe.ofFloat(0.9f, -5),
                    Keyframe.ofFloat(1.0f, 0));
        } else {
            keyFrame = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                    Keyframe.ofFloat(0.0f, 0),
                    Keyframe.ofFloat(0.1f, -5),
                    Keyframe.ofFloat(0.3f, 5),
                    Keyframe.ofFloat(0.5f, -5),
                    Keyframe.ofFloat(0.7f, 5),
                    Keyframe.ofFloat(0.9f, -5),
                    Keyframe.ofFloat(1.0f, 0));
        }
        // The whole shake lasts 200 ms, so each swing lasts roughly 40 ms.
        ObjectAnimator.ofPropertyValuesHolder(target, keyFrame)
                .setDuration(200)
                .start();
    }
}
