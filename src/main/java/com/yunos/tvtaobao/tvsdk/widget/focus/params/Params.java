package com.yunos.tvtaobao.tvsdk.widget.focus.params;

import android.view.animation.Interpolator;

/**
 * The tvsdk copy's name for the focus frame's scale and frame-rate settings (the tvos ones).
 */
public class Params extends com.zalriria.android.tvos.widget.focus.params.Params {

    public Params(float scaleX, float scaleY, int focusFrameRate, Interpolator focusInterpolator, boolean scaled,
                  int scaleFrameRate, Interpolator scaleInterpolator) {
        super(scaleX, scaleY, focusFrameRate, focusInterpolator, scaled, scaleFrameRate, scaleInterpolator);
    }
}
