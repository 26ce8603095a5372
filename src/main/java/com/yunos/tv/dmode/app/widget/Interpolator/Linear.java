/*
 * Holds linear easing; EaseNone moves the value at even speed.
 */
package com.yunos.tv.dmode.app.widget.Interpolator;

public class Linear {

	/** Even speed from start to target. */
	public static class EaseNone extends TweenInterpolator {
		@Override
		public float interpolation(float t, float begin, float change, float duration) {
			// A duration of zero or less returns the end value instead of dividing by it.
			return duration <= 0 ? begin + change : change * t / duration + begin;
		}
	}
}
