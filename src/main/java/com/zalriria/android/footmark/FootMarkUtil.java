/*
 * Scales a view uniformly on both axes, either at once or through a ValueAnimator that steps
 * across the given scale values; the short overload passes a zero duration, so it always jumps
 * straight to the last value.
 */
package com.zalriria.android.footmark;

import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

public class FootMarkUtil {

    public static void startScaleAnim(final View view, float ... scales){
        startScaleAnim(view, 0l, scales);
    }

    public static void startScaleAnim(final View view, long duration, float ... scales){
        if(view == null){
            return;
        }

        if(scales.length <= 0){
            return;
        }

        // Zero duration skips the animator: with scales 1f, 1.07f the view is set to 1.07 at once.
        if(duration == 0l){
            view.setScaleX(scales[scales.length - 1]);
            view.setScaleY(scales[scales.length - 1]);
            return;
        }

        try {
            // The listener reaches the view through a weak reference, so a running animator does
            // not itself keep the view alive, and updates stop taking effect once it is collected.
            final WeakReference<View> viewRef = new WeakReference<View>(view);

            final ValueAnimator va = ValueAnimator.ofFloat(scales);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float scale = (float) animation.getAnimatedValue();
                        if(viewRef.get() != null) {
                            viewRef.get().setScaleX(scale);
                            viewRef.get().setScaleY(scale);
                        }
                    }catch (Throwable throwable){
                        throwable.printStackTrace();
                    }
                }
            });

            va.setDuration(duration);
            va.start();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }
}
