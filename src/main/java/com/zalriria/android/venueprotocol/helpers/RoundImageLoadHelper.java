/*
 * Image loader that adds rounded-image loading, taking either one int corner value or an int array
 * of them. It can also build a drawable from float corner values and a gradient orientation, which
 * is delivered through RoundLoadListener.
 */
package com.zalriria.android.venueprotocol.helpers;

import android.graphics.drawable.GradientDrawable;

/**
 * 加载圆角图片帮助类
 */
public interface RoundImageLoadHelper extends ImageLoadV2Helper {
    public void loadRoundImage(String uri, int width, int height, int angle, SimpleLoadListener simpleLoadListener);

    public void loadRoundImage(String uri, int width, int height, int[] angle, SimpleLoadListener simpleLoadListener);

    public void getDrawable(int width, int height, float[] angle, GradientDrawable.Orientation orientation, RoundLoadListener simpleLoadListener);

}
