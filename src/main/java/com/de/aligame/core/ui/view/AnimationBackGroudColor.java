/*
 * Swaps a view's background between a normal and a focus color resource as the view gains and
 * loses focus. Focus events are still forwarded to any listener the view already had. The class
 * also prepares an ObjectAnimator over the "backgroundColor" property, from colorFrom to colorTo
 * with ARGB interpolation, and aims it at the target. Only constructors that take a View register
 * for focus changes; the others set the animator's target or nothing at all.
 */
package com.de.aligame.core.ui.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.de.aligame.core.ui.utils.ResouceUtils;

/**
 * Title: 当view的焦点改变的时候，切换它的背景颜色，此类即为实现此功能的工具类<br>
 */
public class AnimationBackGroudColor implements View.OnFocusChangeListener {

    private ObjectAnimator objectAnimator;

    private View.OnFocusChangeListener mListener;
    private View mTargetView;

    private int colorFrom = 0xFF202020;
    private int colorTo = 0xFFD10000;

    private Context context;

    /**
     * With an argument of static type Object, overload resolution picks setTarget(Object), so no
     * background resource is applied.
     */
    public AnimationBackGroudColor(Object object, Context context) {
        this.context = context;
        initObjectAnimator();
        setTarget(object);
    }

    public AnimationBackGroudColor(View view, Context context) {
        this.context = context;
        initObjectAnimator();
        setTargetWithAutoChange(view);
    }

    /**
     * The colors are assigned before initObjectAnimator because the values holder takes them when
     * it is built.
     */
    public AnimationBackGroudColor(int colorFrom, int colorTo) {
        this.colorFrom = colorFrom;
        this.colorTo = colorTo;
        initObjectAnimator();

    }

    public AnimationBackGroudColor(Context context) {
        this.context = context;
        initObjectAnimator();
    }

    /**
     * The view's context looks up the pay buttons' colours that follow its focus.
     */
    public AnimationBackGroudColor(View view, int colorFrom, int colorTo) {
        this.context = view.getContext();
        this.colorFrom = colorFrom;
        this.colorTo = colorTo;
        initObjectAnimator();
        setTargetWithAutoChange(view);
    }

    @SuppressLint("NewApi")
    private void initObjectAnimator() {
        objectAnimator = new ObjectAnimator();
        PropertyValuesHolder pvh = PropertyValuesHolder.ofInt("backgroundColor", colorFrom, colorTo);

        objectAnimator.setValues(pvh);
        objectAnimator.setEvaluator(new ArgbEvaluator());

    }

    // 设置目标
    public void setTarget(Object targetObject) {
        if (null != targetObject) {
            objectAnimator.setTarget(targetObject);
        }
    }

    public void setTarget(View targetView) {
        if (null != targetView) {
            objectAnimator.setTarget(targetView);
            targetView.setBackgroundResource(ResouceUtils.getColorId(targetView.getContext(), "ali_de_bd_pay_btn_bg_color_normal"));
        }
    }

    /**
     * The view's existing focus listener is saved before this object replaces it; without that,
     * onFocusChange could not pass events on to it. setFocusable makes the view able to take
     * focus.
     */
    private void setTargetWithAutoChange(View targetView) {

        if (null != targetView) {

            mTargetView = targetView;
            mListener = targetView.getOnFocusChangeListener();

            objectAnimator.setTarget(targetView);
            targetView.setFocusable(true);
            targetView.setOnFocusChangeListener(this);
            targetView.setBackgroundResource(ResouceUtils.getColorId(context, "ali_de_bd_pay_btn_bg_color_normal"));
        }
    }


    /**
     * Uses mTargetView, which only setTargetWithAutoChange assigns. A View-taking constructor must
     * therefore have supplied a target first.
     */
    public void onFocusChange(boolean hasFocus) {
        if (hasFocus) {
            onFocused();
        } else {
            onUnFocused();
        }
    }

    @Override

    public void onFocusChange(View v, boolean hasFocus) {

        // The background changes before the earlier listener is told of the focus change.
        onFocusChange(hasFocus);

        if (null != mListener) {
            mListener.onFocusChange(v, hasFocus);
        }

    }

    private void onFocused() {
        // 直接设置背景资源来改变颜色，而不用动画
        mTargetView.setBackgroundResource(ResouceUtils.getColorId(context, "ali_de_bd_pay_btn_bg_color_focus"));
    }

    private void onUnFocused() {
        mTargetView.setBackgroundResource(ResouceUtils.getColorId(context, "ali_de_bd_pay_btn_bg_color_normal"));
    }
}
