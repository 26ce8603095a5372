/*
 * Provides easing curves for Android animations, each subclass implementing one formula
 * interpolation(t, b, c, d): the value at elapsed time t for a move starting at b and changing by
 * c over duration d. getInterpolation gives the platform a normalized call with b 0, c 1 and d 1,
 * so only the curve's shape matters there. The instance fields serve the separate getValue and
 * getReverseValue path, which maps a time within the stored duration onto the stored
 * start-to-target range.
 */
package com.de.aligame.core.ui.view1;

import android.view.animation.Interpolator;

public abstract class AliTweenInterpolator implements Interpolator {
	/**
	 * Shared static instances; getInterpolation reads no instance fields, but calling setDuration
	 * or setStartAndTarget on one of these changes it for every holder.
	 */
	public static final AliTweenInterpolator ALIINTERPOLATOR = new EaseInOutCirc();
	public static final AliTweenInterpolator SCROLL_INTERPOLATOR = new EaseOutExpo();

	private float mChange;
	private int mDuration;
	private float mStart;
	private float mTarget;

	public AliTweenInterpolator()
	{
	}

	public AliTweenInterpolator(float start, float target, int duration)
	{
		mStart = start;
		mTarget = target;
		mDuration = duration;
		// mChange is cached as target minus start; setStartAndTarget recomputes it the same way.
		mChange = (target - start);
	}

	public static class EaseOutExpo extends AliTweenInterpolator
	{
		public float interpolation(float t, float b, float c, float d)
		{
			// Reaches only 1 - 2^-10 of the change at t = d, not exactly c; at the midpoint it is
			// already c * 0.96875.
			return (float)(c * (-Math.pow(2.0D, -10.0F * t / d) + 1.0D) + b);
		}
	}

	public static class EaseInExpo extends AliTweenInterpolator
	{
		public float interpolation(float t, float b, float c, float d)
		{
			return (float)(c * Math.pow(2.0D, 10.0F * (t / d - 1.0F)) + b);
		}
	}

	public static class EaseInOutExpo extends AliTweenInterpolator
	{
		public float interpolation(float t_iteration, float b_initial, float c_change, float d_duration)
		{
			// In-out curves rescale time to half-duration units 0..2: below 1 the ease-in half
			// covers the first c/2, and at or above 1 the ease-out half covers the rest.
			float t = t_iteration / (d_duration / 2.0F);
			if (t < 1.0F)
			{
				return (float)(c_change / 2.0F * Math.pow(2.0D, 10.0F * (t - 1.0F)) + b_initial);
			}

			return (float)(c_change / 2.0F * (-Math.pow(2.0D, -10.0F * (t - 1.0F)) + 2.0D) + b_initial);
		}
	}

	public static class Linear extends AliTweenInterpolator
	{
		public float interpolation(float t, float b, float c, float d)
		{
			return c * t / d + b;
		}
	}

	public static class EaseOutQuad extends AliTweenInterpolator
	{
		public float interpolation(float t_iteration, float b_initial, float c_change, float d_duration)
		{
			float t = t_iteration / d_duration;
			return (-c_change * t * (t - 2.0F) + b_initial);
		}
	}

	public static class EaseInQuad extends AliTweenInterpolator
	{
		public float interpolation(float t_iteration, float b_initial, float c_change, float d_duration)
		{
			float t = t_iteration / d_duration;
			return (c_change * t * t + b_initial);
		}
	}

	public static class EaseInOutQuad extends AliTweenInterpolator
	{
		public float interpolation(float t_iteration, float b_initial, float c_change, float d_duration)
		{
			float t = t_iteration / (d_duration / 2.0F);
			if (t < 1.0F)
			{
				return (c_change / 2.0F * t * t + b_initial);
			}

			t -= 1.0F;
			// Example with d 1 and c 1: t_iteration 0.75 gives t 1.5, then 0.5, and -0.5 * (0.5 *
			// -1.5 - 1) = 0.875.
			return (-c_change / 2.0F * (t * (t - 2.0F) - 1.0F) + b_initial);
		}
	}

	public static class EaseOutCubic extends AliTweenInterpolator
	{
		public float interpolation(float t, float b, float c, float d)
		{
			t = t / d - 1.0F;
			return (c * (t * t * t + 1.0F) + b);
		}
	}

	public static class EaseInCubic extends AliTweenInterpolator
	{
		public float interpolation(float t_iteration, float b_initial, float c_change, float d_duration)
		{
			float t = t_iteration / d_duration;
			return (c_change * t * t * t + b_initial);
		}
	}

	public static class EaseInOutCubic extends AliTweenInterpolator
	{
		public float interpolation(float t_iteration, float b_initial, float c_change, float d_duration)
		{
			float t = t_iteration / (d_duration / 2.0F);
			if (t < 1.0F)
			{
				return (c_change / 2.0F * t * t * t + b_initial);
			}

			// Shifting by 2 puts t in -1..0 so the mirrored cubic rises to c at the end;
			// t_iteration 0.75 of 1 gives t -0.5 and 0.5 * (-0.125 + 2) = 0.9375.
			t -= 2.0F;
			return (c_change / 2.0F * (t * t * t + 2.0F) + b_initial);
		}
	}

	public static class EaseOutQuart extends AliTweenInterpolator
	{
		public float interpolation(float t_iteration, float b_initial, float c_change, float d_duration)
		{
			float t = t_iteration / d_duration - 1.0F;
			return (-c_change * (t * t * t * t - 1.0F) + b_initial);
		}
	}

	public static class EaseInQuart extends AliTweenInterpolator
	{
		public float interpolation(float t, float b, float c, float d)
		{
			t /= d;
			return (c * t * t * t * t + b);
		}
	}

	public static class EaseInOutQuart extends AliTweenInterpolator
	{
		public float interpolation(float t_iteration, float b_initial, float c_change, float d_duration)
		{
			float t = t_iteration / (d_duration / 2.0F);
			if (t < 1.0F)
			{
				return (c_change / 2.0F * t * t * t * t + b_initial);
			}

			t -= 2.0F;
			return (-c_change / 2.0F * (t * t * t * t - 2.0F) + b_initial);
		}
	}

	public static class EaseOutQuint extends AliTweenInterpolator
	{
		public float interpolation(float t_iteration, float b_initial, float c_change, float d_duration)
		{
			float t = t_iteration / d_duration - 1.0F;
			return (c_change * (t * t * t * t * t + 1.0F) + b_initial);
		}
	}

	public static class EaseInQuint extends AliTweenInterpolator
	{
		public float interpolation(float t, float b, float c, float d)
		{
			t /= d;
			return (c * t * t * t * t * t + b);
		}
	}

	public static class EaseInOutQuint extends AliTweenInterpolator
	{
		public float interpolation(float t_iteration, float b_initial, float c_change, float d_duration)
		{
			float t = t_iteration / (d_duration / 2.0F);
			if (t < 1.0F)
			{
				return (c_change / 2.0F * t * t * t * t * t + b_initial);
			}

			t -= 2.0F;
			return (c_change / 2.0F * (t * t * t * t * t + 2.0F) + b_initial);
		}
	}

	public static class EaseOutSine extends AliTweenInterpolator
	{
		public float interpolation(float t, float b, float c, float d)
		{
			// The constant is pi/2, so t/d in 0..1 sweeps a quarter sine wave.
			return (float)(c * Math.sin(t / d * 1.5707963267948966D) + b);
		}
	}

	public static class EaseInSine extends AliTweenInterpolator
	{
		public float interpolation(float t, float b, float c, float d)
		{
			return (float)(-c * Math.cos(t / d * 1.5707963267948966D) + c + b);
		}
	}

	public static class EaseInOutSine extends AliTweenInterpolator
	{
		public float interpolation(float t, float b, float c, float d)
		{
			return (float)(-c / 2.0F * (Math.cos(3.141592653589793D * t / d) - 1.0D) + b);
		}
	}

	public static class EaseOutCirc extends AliTweenInterpolator
	{
		public float interpolation(float t, float b, float c, float d)
		{
			// With t/d at 0.5 this gives t -0.5 and sqrt(0.75), about 0.866 of the change.
			t = t / d - 1.0F;
			return (float)(c * Math.sqrt(1.0F - t * t) + b);
		}
	}

	public static class EaseInCirc extends AliTweenInterpolator
	{
		public float interpolation(float t_iteration, float b_initial, float c_change, float d_duration)
		{
			float t = t_iteration / d_duration;
			return (float)(-c_change * (Math.sqrt(1.0F - t * t) - 1.0D) + b_initial);
		}
	}

	public static class EaseInOutCirc extends AliTweenInterpolator
	{
		public float interpolation(float t_iteration, float b_initial, float c_change, float d_duration)
		{
			float t = t_iteration / (d_duration / 2.0F);
			if (t < 1.0F)
			{
				return (float)(-c_change / 2.0F * (Math.sqrt(1.0F - t * t) - 1.0D) + b_initial);
			}

			t -= 2.0F;
			// In the second half t runs -1..0, so sqrt(1 - t*t) climbs from 0 to 1 and the result
			// from b + c/2 to b + c.
			return (float)(c_change / 2.0F * (Math.sqrt(1.0F - t * t) + 1.0D) + b_initial);
		}
	}

	public abstract float interpolation(float t, float b, float c, float d);

	public int getDuration()
	{
		return mDuration;
	}

	public float getInterpolation(float value)
	{
		// Platform callers pass the animation fraction 0..1, so this returns the eased fraction
		// directly.
		return interpolation(value, 0.0F, 1.0F, 1.0F);
	}

	public float getReverseValue(int value)
	{
		// Evaluates the curve at the mirrored time; with Linear, start 0, target 100 and duration
		// 10, getValue(3) is 30 and getReverseValue(3) is 70.
		return interpolation(mDuration - value, mStart, mChange, mDuration);
	}

	public float getStart()
	{
		return mStart;
	}

	public float getTarget()
	{
		return mTarget;
	}

	/**
	 * mDuration is the divisor, so after the no-argument constructor setDuration must be called
	 * first; with a zero duration the float division yields an infinite or NaN time.
	 */
	public float getValue(int value)
	{
		return interpolation(value, mStart, mChange, mDuration);
	}

	public void setDuration(int duration)
	{
		mDuration = duration;
	}

	public void setStartAndTarget(float start, float target)
	{
		mStart = start;
		mTarget = target;
		mChange = (target - start);
	}
}
