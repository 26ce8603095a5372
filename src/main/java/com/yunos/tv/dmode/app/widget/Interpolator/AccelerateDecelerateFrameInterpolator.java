package com.yunos.tv.dmode.app.widget.Interpolator;

import android.view.animation.Interpolator;

/**
 * Starts and ends slowly, fastest in the middle (a cosine curve).
 */
public class AccelerateDecelerateFrameInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
	}
}
