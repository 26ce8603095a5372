package com.de.aligame.core.ui.view;

import android.view.animation.Interpolator;

/**
 * Easing curves f(time, begin, change, duration). Time 0 gives begin and time == duration gives
 * begin + change; the exponential curves only come within 2^-10 of the ends.
 */
public abstract class AliTweenInterpolator implements Interpolator {

   /**
    * Easing equation function for a circular (sqrt(1-t^2)) ease in/out:
    * acceleration until halfway, then deceleration.
    *
    */
   public static class EaseInOutCirc extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         // The assignment inside the condition rescales time to 0..2 for both branches. The first
         // half eases in; the second half shifts time into -1..0.
         if (((time) /= duration / 2) < 1)
            return (float) (-change / 2 * (Math.sqrt(1 - (time) * time) - 1) + begin);
         return (float) (change / 2 * (Math.sqrt(1 - (time -= 2) * time) + 1) + begin);
      }
   }

   /**
    * Easing equation function for a circular (sqrt(1-t^2)) ease out: decelerating
    * from zero velocity.
    *
    */
   public static class EaseOutCirc extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         // time becomes time / duration - 1, which runs from -1 to 0.
         return (float) (change * Math.sqrt(1 - (time = time / duration - 1) * time) + begin);
      }
   }

   /**
    * Easing equation function for a circular (sqrt(1-t^2)) ease in: accelerating from zero
    * velocity.
    *
    */
   public static class EaseInCirc extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         return (float) (-change * (Math.sqrt(1 - (time /= duration) * time) - 1) + begin);
      }
   }

   /**
    * Easing equation function for an exponential (2^t) ease in/out: accelerating
    * until halfway, then decelerating.
    *
    */
   public static class EaseInOutExpo extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         // At time 0 this yields change * 2^-10 above begin, not exactly begin.
         if (((time) /= duration / 2) < 1)
            return (float) (change / 2 * Math.pow(2, 10 * ((time) - 1)) + begin);
         // The pre-decrement shifts time into 0..1 before it is used in the exponent.
         return (float) (change / 2 * (-Math.pow(2, -10 * --(time)) + 2) + begin);
      }
   }

   /**
    * Easing equation function for an exponential (2^t) ease out: decelerating from
    * zero velocity.
    *
    */
   public static class EaseOutExpo extends AliTweenInterpolator {
      @Override
      public float interpolation(final float time, final float begin, final float change, final float duration) {
         // At time == duration the result is begin + change * (1 - 2^-10). This curve is
         // SCROLL_INTERPOLATOR.
         return (float) (change * (-Math.pow(2, -10 * time / duration) + 1) + begin);
      }
   }

   /**
    * Easing equation function for an exponential (2^t) ease in: accelerating from zero
    * velocity.
    *
    */
   public static class EaseInExpo extends AliTweenInterpolator {
      @Override
      public float interpolation(final float time, final float begin, final float change, final float duration) {
         return (float) (change * Math.pow(2, 10 * (time / duration - 1)) + begin);
      }
   }

   /**
    * Easing equation function for a sinusoidal (sin(t)) ease in/out: accelerating until
    * halfway, then decelerating.
    *
    */
   public static class EaseInOutSine extends AliTweenInterpolator {
      @Override
      public float interpolation(final float time, final float begin, final float change, final float duration) {
         return (float) (-change / 2 * (Math.cos(Math.PI * time / duration) - 1) + begin);
      }
   }

   /**
    * Easing equation function for a sinusoidal (sin(t)) ease out: decelerating
    * from zero velocity.
    *
    */
   public static class EaseOutSine extends AliTweenInterpolator {
      @Override
      public float interpolation(final float time, final float begin, final float change, final float duration) {
         return (float) (change * Math.sin(time / duration * (Math.PI / 2)) + begin);
      }
   }

   /**
    * Easing equation function for a sinusoidal (sin(t)) ease in: accelerating from zero
    * velocity.
    *
    */
   public static class EaseInSine extends AliTweenInterpolator {
      @Override
      public float interpolation(final float time, final float begin, final float change, final float duration) {
         return (float) (-change * Math.cos(time / duration * (Math.PI / 2)) + change + begin);
      }
   }

   /**
    * Easing equation function for a quintic (t^5) ease in/out: acceleration until
    * halfway, then deceleration.
    *
    */
   public static class EaseInOutQuint extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         // Same halving scheme as the other in/out curves: time runs from 0 to 2 over the
         // duration.
         if ((time /= duration / 2) < 1)
            return change / 2 * time * time * time * time * time + begin;
         time -= 2;
         return change / 2 * (time * time * time * time * time + 2) + begin;
      }
   }

   /**
    * Easing equation function for a quintic (t^5) ease out: decelerating from
    * zero velocity.
    *
    */
   public static class EaseOutQuint extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         return change * ((time = time / duration - 1) * time * time * time * time + 1) + begin;
      }
   }

   /**
    * Easing equation function for a quintic (t^5) ease in: accelerating from zero
    * velocity.
    *
    */
   public static class EaseInQuint extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         return change * (time /= duration) * time * time * time * time + begin;
      }
   }

   /**
    * Easing equation function for a quartic (t^4) ease in/out: acceleration until
    * halfway, then deceleration.
    *
    */
   public static class EaseInOutQuart extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         if ((time /= duration / 2) < 1)
            return change / 2 * time * time * time * time + begin;
         time -= 2;
         return -change / 2 * (time * time * time * time - 2) + begin;
      }
   }

   /**
    * Easing equation function for a quartic (t^4) ease out: decelerating from
    * zero velocity.
    *
    */
   public static class EaseOutQuart extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         return -change * ((time = time / duration - 1) * time * time * time - 1) + begin;
      }
   }

   /**
    * Easing equation function for a quartic (t^4) ease in: accelerating from zero
    * velocity.
    *
    */
   public static class EaseInQuart extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         return change * (time /= duration) * time * time * time + begin;
      }
   }

   /**
    * Easing equation function for a cubic (t^3) ease in/out: acceleration until
    * halfway, then deceleration.
    *
    */
   public static class EaseInOutCubic extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         if ((time /= duration / 2) < 1)
            return change / 2 * time * time * time + begin;
         return change / 2 * ((time -= 2) * time * time + 2) + begin;
      }
   }

   /**
    * Easing equation function for a cubic (t^3) ease out: decelerating from
    * zero velocity.
    *
    */
   public static class EaseOutCubic extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         return change * ((time = time / duration - 1) * time * time + 1) + begin;
      }
   }

   /**
    * Easing equation function for a cubic (t^3) ease in: accelerating from zero
    * velocity.
    *
    */
   public static class EaseInCubic extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         return change * (time /= duration) * time * time + begin;
      }
   }

   /**
    * Easing equation function for a quadratic (t^2) ease in/out: acceleration until
    * halfway, then deceleration.
    *
    */
   public static class EaseInOutQuad extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         if ((time /= duration / 2) < 1)
            return change / 2 * time * time + begin;
         // At 75 percent, time is 1.5, then 0.5 after the decrement: 0.5 * -1.5 - 1 = -1.75, so
         // the result is 0.875 of change.
         return -change / 2 * ((--time) * (time - 2) - 1) + begin;
      }
   }

   /**
    * Easing equation function for a quadratic (t^2) ease out: decelerating
    * from zero velocity.
    *
    */
   public static class EaseOutQuad extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         return -change * (time /= duration) * (time - 2) + begin;
      }
   }

   /**
    * Easing equation function for a quadratic (t^2) ease in: accelerating from zero
    * velocity.
    *
    */
   public static class EaseInQuad extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         return change * (time /= duration) * time + begin;
      }
   }

   public static class Linear extends AliTweenInterpolator {
      @Override
      public float interpolation(float time, final float begin, final float change, final float duration) {
         // Constant speed: at 250 of 1000, 25 percent of change.
         return change * time / duration + begin;
      }
   }

   /**
    * Used only by getValue and getReverseValue. getInterpolation ignores this state.
    */
   private float mStart, mTarget, mChange;
   private int mDuration;

   /**
    * Shared instances built with the empty constructor. Calling a setter on one changes it for
    * every user.
    */
   public static final AliTweenInterpolator ALIINTERPOLATOR = new EaseInOutCirc();
   public static final AliTweenInterpolator SCROLL_INTERPOLATOR = new EaseOutExpo();

   public AliTweenInterpolator() {
   }

   /**
    * mChange is derived from start and target. setStartAndTarget keeps it in step.
    */
   public AliTweenInterpolator(float start, float target, int duration) {
      mStart = start;
      mTarget = target;
      mDuration = duration;
      mChange = target - start;
   }

   /**
    * Get the duration
    */
   public int getDuration() {
      return mDuration;
   }

   /**
    * Android passes input from 0 to 1, so begin 0, change 1 and duration 1 map the curve straight
    * to a fraction. EaseOutExpo at 0.5 gives 1 - 2^-5 = 0.96875.
    */
   @Override
   public float getInterpolation(float input) {
      return interpolation(input, 0, 1, 1);
   }

   /**
    * Runs the curve backwards. With Linear, start 0, target 100 and duration 1000, an argument of
    * 250 returns 75.
    */
   public float getReverseValue(int duration) {
      return interpolation(mDuration - duration, mStart, mChange, mDuration);
   }

   public float getStart() {
      return mStart;
   }

   public float getTarget() {
      return mTarget;
   }

   /**
    * Get the new value.
    */
   public float getValue(int duration) {
      // With Linear, start 0, target 100 and duration 1000, an argument of 250 returns 25.
      return interpolation(duration, mStart, mChange, mDuration);
   }

   public void setDuration(int duration) {
      mDuration = duration;
   }

   public void setStartAndTarget(float start, float target) {
      mStart = start;
      mTarget = target;
      mChange = target - start;
   }

   /**
    * duration must be non-zero: float division by zero gives NaN or infinity rather than an
    * exception.
    */
   public abstract float interpolation(float time, float begin, float change, float duration);
}
