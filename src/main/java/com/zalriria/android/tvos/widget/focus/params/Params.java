package com.zalriria.android.tvos.widget.focus.params;

import android.view.animation.Interpolator;

/**
 * How a focus list animates its selected item: the scale it grows to, the frames the focus frame
 * takes to move and, when scaled, the frames the item takes to grow, each with its interpolator
 * (null: linear).
 */
public class Params {

    public final float scaleX;
    public final float scaleY;
    public final int focusFrameRate;
    public final Interpolator focusInterpolator;
    public final boolean scaled;
    public final int scaleFrameRate;
    public final Interpolator scaleInterpolator;

    public Params(float scaleX, float scaleY, int focusFrameRate, Interpolator focusInterpolator, boolean scaled,
                  int scaleFrameRate, Interpolator scaleInterpolator) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.focusFrameRate = focusFrameRate;
        this.focusInterpolator = focusInterpolator;
        this.scaled = scaled;
        this.scaleFrameRate = scaleFrameRate;
        this.scaleInterpolator = scaleInterpolator;
    }
}
