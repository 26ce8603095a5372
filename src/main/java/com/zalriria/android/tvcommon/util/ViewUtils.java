/*
 * Plays a short shake on a view along the axis of a focus direction.
 */
package com.zalriria.android.tvcommon.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;

import com.yunos.voice.R;

/**
 * View相关操作工具类
 */

public final class ViewUtils {


    /**
     * Does nothing for a null view. FOCUS_LEFT and FOCUS_RIGHT shake along X, and any other value,
     * up and down included, shakes along Y. The offset d is the values_dp_5 dimension in pixels.
     * Keyframes at 0, 10, 30, 50, 70, 90 and 100 percent of 200 ms go 0, -d, +d, -d, +d, -d, 0, so
     * the view always ends at zero translation.
     */
    public static void shakeAnimator(View v, int dir) {
        if (v != null) {
            PropertyValuesHolder propertyValuesHolder;
            float confr = v.getResources().getDimensionPixelSize(R.dimen.values_dp_5);
            if (dir == View.FOCUS_LEFT || dir == View.FOCUS_RIGHT) {
                Property<View, Float> property = View.TRANSLATION_X;
                propertyValuesHolder = PropertyValuesHolder.ofKeyframe(property,
                        Keyframe.ofFloat(0f, 0), Keyframe.ofFloat(.1f, -confr),
                        Keyframe.ofFloat(.3f, confr), Keyframe.ofFloat(.5f, -confr),
                        Keyframe.ofFloat(.7f, confr), Keyframe.ofFloat(.9f, -confr),
                        Keyframe.ofFloat(1f, 0));
            } else {
                Property<View, Float> property = View.TRANSLATION_Y;
                propertyValuesHolder = PropertyValuesHolder.ofKeyframe(property,
                        Keyframe.ofFloat(0f, 0), Keyframe.ofFloat(.1f, -confr),
                        Keyframe.ofFloat(.3f, confr), Keyframe.ofFloat(.5f, -confr),
                        Keyframe.ofFloat(.7f, confr), Keyframe.ofFloat(.9f, -confr),
                        Keyframe.ofFloat(1f, 0));
            }
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(v, propertyValuesHolder);
            objectAnimator.setDuration(200);
            objectAnimator.start();
        }

    }

}
