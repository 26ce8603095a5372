/*
 * Maps 0..1 to 0..1 along a half cosine, with zero slope at both ends: for example, 0.25 gives
 * about 0.146 and 0.5 gives 0.5.
 */
package com.ixravan.panorama.tool;

import android.view.animation.Interpolator;

/**
 * 加载圈外球的转速：慢起、中途快、慢停（余弦曲线），每圈都是如此。
 */
public class MyInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (1 - Math.cos(input * Math.PI)) / 2f;
    }
}
