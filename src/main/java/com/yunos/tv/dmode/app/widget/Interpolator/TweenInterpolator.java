package com.yunos.tv.dmode.app.widget.Interpolator;

/**
 * An easing curve between a start and a target value over a duration in milliseconds.
 */
public abstract class TweenInterpolator {

	protected float mStart;
	protected float mTarget;
	protected int mDuration;

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public int getDuration() {
		return mDuration;
	}

	public void setStartAndTarget(float start, float target) {
		mStart = start;
		mTarget = target;
	}

	public float getStart() {
		return mStart;
	}

	public float getTarget() {
		return mTarget;
	}

	/** The value at time t (0..duration) going from begin by change. */
	public abstract float interpolation(float t, float begin, float change, float duration);
}
