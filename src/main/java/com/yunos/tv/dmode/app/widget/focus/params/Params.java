/*
 * An immutable bundle of animation settings: every field is public and final, and each is set once
 * by a constructor.
 */
package com.yunos.tv.dmode.app.widget.focus.params;

import android.view.animation.Interpolator;

/**
 * How a focused item animates: its scale, the frame counts of the focus, scale and alpha phases,
 * the alpha range and their interpolators.
 */
public class Params {

	public final float scaleX;
	public final float scaleY;
	/**
	 * Frame counts are stored as given; neither constructor checks them for zero or negative
	 * values.
	 */
	public final int focusFrameRate;
	public final Interpolator focusInterpolator;
	/**
	 * Whether the item scales at all; the scale factors are kept even when this is false.
	 */
	public final boolean scaled;
	public final int scaleFrameRate;
	public final Interpolator scaleInterpolator;
	public final int alphaFrameRate;
	public final float fromAlpha;
	public final float toAlpha;
	public final Interpolator alphaInterpolator;

	/**
	 * The short form leaves alpha unchanged: one alpha frame, from 1 to 1, and no alpha
	 * interpolator.
	 */
	public Params(float scaleX, float scaleY, int focusFrameRate, Interpolator focusInterpolator, boolean scaled,
			int scaleFrameRate, Interpolator scaleInterpolator) {
		this(scaleX, scaleY, focusFrameRate, focusInterpolator, scaled, scaleFrameRate, scaleInterpolator, 1, 1f, 1f,
				null);
	}

	public Params(float scaleX, float scaleY, int focusFrameRate, Interpolator focusInterpolator, boolean scaled,
			int scaleFrameRate, Interpolator scaleInterpolator, int alphaFrameRate, float fromAlpha, float toAlpha,
			Interpolator alphaInterpolator) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.focusFrameRate = focusFrameRate;
		this.focusInterpolator = focusInterpolator;
		this.scaled = scaled;
		this.scaleFrameRate = scaleFrameRate;
		this.scaleInterpolator = scaleInterpolator;
		this.alphaFrameRate = alphaFrameRate;
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
		this.alphaInterpolator = alphaInterpolator;
	}
}
