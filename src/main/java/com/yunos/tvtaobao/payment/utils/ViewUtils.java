/*
 * Shakes a view to show that a key move was blocked. It picks the axis from the focus direction
 * and runs one 200 ms keyframe animation on the view's translation.
 */
package com.yunos.tvtaobao.payment.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;

import com.yunos.tvtaobao.R;

/**
 * 点击不键盘操作元素抖动
 */

public final class ViewUtils {

    public static void shakeAnimator(View view, int focusId) {
        if (view == null) {
            return;
        }
        // The shake amplitude in pixels comes from the values_dp_5 dimension resource.
        float errorTransY = view.getResources().getDimensionPixelSize(R.dimen.values_dp_5);

        PropertyValuesHolder pvhValue = null;
        // Left and right shake along X; every other direction value, including up, down and codes
        // that are not directions, takes the Y branch.
        if (focusId == View.FOCUS_LEFT || focusId == View.FOCUS_RIGHT) {
            // Keyframes alternate between minus and plus the amplitude and start and end at zero,
            // so the view comes back to rest. Over 200 ms the first peak lands at 20 ms and the
            // last at 180 ms.
            Keyframe kf0 = Keyframe.ofFloat(0f, 0f);
            Keyframe kf1 = Keyframe.ofFloat(0.1f, -errorTransY);
            Keyframe kf2 = Keyframe.ofFloat(0.3f, errorTransY);
            Keyframe kf3 = Keyframe.ofFloat(0.5f, -errorTransY);
            Keyframe kf4 = Keyframe.ofFloat(0.7f, errorTransY);
            Keyframe kf5 = Keyframe.ofFloat(0.9f, -errorTransY);
            Keyframe kf6 = Keyframe.ofFloat(1f, 0f);
            pvhValue = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, kf0, kf1, kf2, kf3, kf4, kf5, kf6);
        } else {
            Keyframe kf0 = Keyframe.ofFloat(0f, 0f);
            Keyframe kf1 = Keyframe.ofFloat(0.1f, -errorTransY);
            Keyframe kf2 = Keyframe.ofFloat(0.3f, errorTransY);
            Keyframe kf3 = Keyframe.ofFloat(0.5f, -errorTransY);
            Keyframe kf4 = Keyframe.ofFloat(0.7f, errorTransY);
            Keyframe kf5 = Keyframe.ofFloat(0.9f, -errorTransY);
            Keyframe kf6 = Keyframe.ofFloat(1f, 0f);
            pvhValue = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, kf0, kf1, kf2, kf3, kf4, kf5, kf6);
        }
        ObjectAnimator.ofPropertyValuesHolder(view, pvhValue).setDuration(200).start();
    }
}
