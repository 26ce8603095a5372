/*
 * Static helpers for view effects: scaling a view at once or through a timed animation, testing
 * whether one view sits inside another, and shaking a view with a short keyframe animation. A
 * shake stores its animator under a view tag and clears it when it ends, so a second shake on a
 * view that is already shaking is ignored. Scale animations hold the view only weakly and catch
 * and print errors instead of throwing them.
 */
package com.zalriria.android.venuewares;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewParent;

import com.zalriria.android.tvviews.tools.ShakeTool;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.util.TangramViewMetrics;
import com.yunos.voice.R;

import java.lang.ref.WeakReference;

public class VMUtil {


    /**
     * Delegates with a 300 ms duration, so values 1f, 1.1f grow the view by ten percent over 300
     * ms.
     */
    public static void startScaleAnim(View view,float... values){
        startScaleAnim(view,300,values);
    }
    public static void startScaleAnim(View view,long timeout,float... values){
        if(view==null){
            return;
        }
        if(values.length<=0){
            return ;
        }
        // A zero timeout skips the animation and applies the last value to both axes, so values
        // 1f, 1.2f set a scale of 1.2 at once.
        if(timeout==0){
            view.setScaleX(values[values.length-1]);
            view.setScaleY(values[values.length-1]);
            return ;
        }

        try {
            // The weak reference lets the view be collected while the animator runs, and once it
            // is gone the updates do nothing.
            final WeakReference<View> viewRef = new WeakReference<View>(view);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(values);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float valueX = (float) animation.getAnimatedValue();
                        if(viewRef.get()!=null){
                            viewRef.get().setScaleX(valueX);
                            viewRef.get().setScaleY(valueX);
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }

                }
            });
            // A negative timeout makes setDuration throw, and the catch below prints it. Each call
            // starts a new animator and does not cancel an earlier one on the same view.
            valueAnimator.setDuration(timeout);
            valueAnimator.start();
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    public static void startScale(View view,float scale){
        if(view==null){
            return ;
        }
        try {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }


    public static void startScaleTranslate(View view,float scale,float translateY){
        if(view==null){
            return ;
        }
        try {
            view.setTranslationY(translateY);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    // true if descendant is ancestor itself or lies within it (searched up to 50 levels)
    public static boolean isBinA(View ancestor, View descendant){
        if(ancestor==null||descendant==null){
            return false;
        }
        // count starts at 50 and is decremented before each test, so the loop checks at most 49
        // parents, and an ancestor further up yields false.
        final int MAXIMUM = 50;
        View view = descendant;
        if(view==ancestor){
            return true;
        }
        ViewParent group = view.getParent();
        int count = MAXIMUM;
        while (--count > 0) {
            if(group==ancestor){
                return true;
            }else if(group==null){
                return false;
            }
            group = group.getParent();
        }
        return false;
    }

    public static void shakeAnimator(View view){
        shakeAnimator(view, View.FOCUS_LEFT);
    }

    public static void shakeAnimator(View view, int direction) {
        shakeAnimator(view,direction,true);
    }

    /**
     * With toForcus set, ShakeTool picks the view to shake for the direction. A null result or an
     * exception falls back to the given view.
     */
    public static void shakeAnimator(View view, final int direction,boolean toForcus) {
        if(view==null){
            return ;
        }
        View _view = null;
        if(toForcus){
            try {
                _view = ShakeTool.getShakeViewByDirection(view,direction);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(_view==null){
                _view = view;

            }
        }else{
            _view = view;
        }
        final View shakeview = _view;
        float y = shakeview.getTranslationY();
        float x = shakeview.getTranslationX();
        // A live ObjectAnimator in the tag means this view is mid-shake. Returning here keeps
        // shakes from stacking and from treating a mid-shake translation as the rest position.
        Object tag = shakeview.getTag(R.id.venuewares_anim_tag);
        if(tag instanceof ObjectAnimator){
            return ;
        }
        if(!TangramViewMetrics.isInit()){
            TangramViewMetrics.initWith(view.getContext());
        }
        float dimen = Style.dp2px(5);
        PropertyValuesHolder phv =null;
        // left/right shakes horizontally, any other direction vertically
        if(direction!= View.FOCUS_LEFT&&direction!= View.FOCUS_RIGHT){
            // Offsets are relative to the current translation. With dimen at 10 px and a start of
            // 0, the view moves through 0, -10, 10, -10, 10, -10, 0 and ends where it started.
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0+y);
            Keyframe keyframe2 = Keyframe.ofFloat(0.1f, -dimen+y);
            Keyframe keyframe3 = Keyframe.ofFloat(0.3f, dimen+y);
            Keyframe keyframe4 = Keyframe.ofFloat(0.5f, -dimen+y);
            Keyframe keyframe5 = Keyframe.ofFloat(0.7f, dimen+y);
            Keyframe keyframe6 = Keyframe.ofFloat(0.9f, -dimen+y);
            Keyframe keyframe7 = Keyframe.ofFloat(1f, 0+y);
            phv = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                    keyframe1,keyframe2,keyframe3,keyframe4,keyframe5,keyframe6,keyframe7);

        }else{
            Keyframe keyframe1 = Keyframe.ofFloat(0f, 0+x);
            Keyframe keyframe2 = Keyframe.ofFloat(0.1f, -dimen+x);
            Keyframe keyframe3 = Keyframe.ofFloat(0.3f, dimen+x);
            Keyframe keyframe4 = Keyframe.ofFloat(0.5f, -dimen+x);
            Keyframe keyframe5 = Keyframe.ofFloat(0.7f, dimen+x);
            Keyframe keyframe6 = Keyframe.ofFloat(0.9f, -dimen+x);
            Keyframe keyframe7 = Keyframe.ofFloat(1f, 0+x);
            phv = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                    keyframe1,keyframe2,keyframe3,keyframe4,keyframe5,keyframe6,keyframe7);
        }

        // 8*25 gives a 200 ms shake.
        ObjectAnimator animator=ObjectAnimator.ofPropertyValuesHolder(shakeview, phv)
                .setDuration(8*25);
        // The tag is set before start and cleared in onAnimationEnd, which also runs after a
        // cancel, so a later shake can start again.
        shakeview.setTag(R.id.venuewares_anim_tag,animator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shakeview.setTag(R.id.venuewares_anim_tag,null);
            }
        });
        animator.start();
    }
}
