package com.yunos.tv.dmode.app.widget.Interpolator;

import android.os.SystemClock;

/**
 * Runs a tween by the clock, forward (start to target) or in reverse. The status tells where it
 * is: STATUS_IDLE, STATUS_FORWARD, STATUS_FORWARD_END, STATUS_REVERSE, STATUS_REVERSE_END.
 */
public class TimeInterpolatorHelper {

	public static final int STATUS_IDLE = 0;
	public static final int STATUS_FORWARD = 1;
	public static final int STATUS_FORWARD_END = 2;
	public static final int STATUS_REVERSE = 3;
	public static final int STATUS_REVERSE_END = 4;

	private final TweenInterpolator mInterpolator;
	private int mStatus = STATUS_IDLE;
	private long mStartTime;
	private double mCurrent;

	public TimeInterpolatorHelper(TweenInterpolator interpolator) {
		mInterpolator = interpolator;
		mCurrent = interpolator.getStart();
	}

	public void start() {
		mStartTime = SystemClock.uptimeMillis();
		mStatus = STATUS_FORWARD;
	}

	public void reverse() {
		long now = SystemClock.uptimeMillis();
		long elapsed = now - mStartTime;
		if (mStatus == STATUS_FORWARD && elapsed < mInterpolator.getDuration()) {
			mStartTime = now - (mInterpolator.getDuration() - elapsed);
		} else {
			mStartTime = now;
		}
		mStatus = STATUS_REVERSE;
	}

	/**
	 * Brings the current value up to now. False when nothing runs (the value then is the
	 * status target).
	 */
	public boolean track() {
		if (!isRunning()) {
			return false;
		}
		float duration = mInterpolator.getDuration();
		float t = SystemClock.uptimeMillis() - mStartTime;
		float from = mStatus == STATUS_FORWARD ? mInterpolator.getStart() : mInterpolator.getTarget();
		float to = mStatus == STATUS_FORWARD ? mInterpolator.getTarget() : mInterpolator.getStart();
		if (t >= duration) {
			mCurrent = to;
			mStatus = mStatus == STATUS_FORWARD ? STATUS_FORWARD_END : STATUS_REVERSE_END;
		} else {
			mCurrent = mInterpolator.interpolation(t, from, to - from, duration);
		}
		return true;
	}

	public double getCurrent() {
		return mCurrent;
	}

	/** Where the value rests in the present status: the target going forward, else the start. */
	public float getStatusTarget() {
		return mStatus == STATUS_FORWARD || mStatus == STATUS_FORWARD_END
				? mInterpolator.getTarget() : mInterpolator.getStart();
	}

	public boolean isRunning() {
		return mStatus == STATUS_FORWARD || mStatus == STATUS_REVERSE;
	}

	public int getStatus() {
		return mStatus;
	}
}
