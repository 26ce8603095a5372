package com.yunos.tvtaobao.tvsdk.widget.interpolator;

/**
 * The tvsdk copy's name for the focus frame's accelerate-decelerate curve (the tvos one).
 */
public class AccelerateDecelerateFrameInterpolator
        extends com.zalriria.android.tvos.widget.Interpolator.AccelerateDecelerateFrameInterpolator {
}
