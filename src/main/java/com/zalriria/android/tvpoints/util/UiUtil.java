/*
 * Plays a 200 ms shake on a view along the axis given by a focus direction constant, vertical by
 * default.
 */
package com.zalriria.android.tvpoints.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class UiUtil {



    /**
     * The keyframes swing the view 5 px either way three times and return to 0 at the end, so the
     * view ends where it started.
     */
    public static void shakeAnimator(View view, int dir) {
        // 上下移动
        PropertyValuesHolder p2 = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(0.1f, -5),
                Keyframe.ofFloat(0.3f, 5),
                Keyframe.ofFloat(0.5f, -5),
                Keyframe.ofFloat(0.7f, 5),
                Keyframe.ofFloat(0.9f, -5), Keyframe.ofFloat(1f, 0));

        // Only the left and right directions switch to a horizontal shake; up, down and any other
        // value keep the vertical one.
        if (dir == View.FOCUS_LEFT || dir == View.FOCUS_RIGHT) {

            // 左右移动
            p2 = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, Keyframe.ofFloat(0f, 0),
                    Keyframe.ofFloat(0.1f, -5),
                    Keyframe.ofFloat(0.3f, 5),
                    Keyframe.ofFloat(0.5f, -5),
                    Keyframe.ofFloat(0.7f, 5),
                    Keyframe.ofFloat(0.9f, -5),
                    Keyframe.ofFloat(1f, 0));
        }

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, p2);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }



}
