/*
 * Follows a view's focus by setting its background to a focus color resource when focused and to a
 * transparent color resource otherwise. Each focus event is then passed on to the view's previous
 * listener. An ObjectAnimator for the "backgroundColor" property between colorFrom and colorTo is
 * set up with ARGB interpolation and aimed at the target. Only the constructors taking a View
 * register focus tracking.
 */
package com.de.aligame.core.ui.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.de.aligame.core.ui.utils.ResouceUtils;

public class BackgroundColor implements View.OnFocusChangeListener {

    private ObjectAnimator objectAnimator;

    private View.OnFocusChangeListener mListener;
    private View mTargetView;

    private int colorFrom = 0xFF202020;
    private int colorTo = 0xFFD10000;

    private Context context;

    /**
     * An argument typed as Object resolves to setTarget(Object), which sets no background.
     */
    public BackgroundColor(Object object, Context context) {
        this.context = context;
        initObjectAnimator();
        setTarget(object);
    }

    public BackgroundColor(View view, Context context) {
        this.context = context;
        initObjectAnimator();
        setTargetWithAutoChange(view);
    }

    /**
     * The colors must be stored before initObjectAnimator, which reads them into the values
     * holder.
     */
    public BackgroundColor(int colorFrom, int colorTo) {
        this.colorFrom = colorFrom;
        this.colorTo = colorTo;
        initObjectAnimator();

    }

    public BackgroundColor(Context context) {
        this.context = context;
        initObjectAnimator();
    }

    /**
     * The view's context looks up the colours that follow its focus.
     */
    public BackgroundColor(View view, int colorFrom, int colorTo) {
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
            targetView.setBackgroundResource(ResouceUtils.getColorId(targetView.getContext(), "ali_de_bd_transparent"));
        }
    }

    /**
     * Capturing the current focus listener before installing this one keeps it reachable for
     * forwarding, and setFocusable(true) lets the view receive focus at all. The initial
     * transparent background is looked up through the view's own context, while focus changes use
     * the stored context.
     */
    private void setTargetWithAutoChange(View targetView) {

        if (null != targetView) {

            mTargetView = targetView;
            mListener = targetView.getOnFocusChangeListener();

            objectAnimator.setTarget(targetView);
            targetView.setFocusable(true);
            targetView.setOnFocusChangeListener(this);
            targetView.setBackgroundResource(ResouceUtils.getColorId(targetView.getContext(), "ali_de_bd_transparent"));
        }
    }


    /**
     * Both branches write to mTargetView, which is assigned only in setTargetWithAutoChange, so a
     * target view must have been set through a View-taking constructor.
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

        // The background is updated first, then the earlier listener is called.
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
        mTargetView.setBackgroundResource(ResouceUtils.getColorId(context, "ali_de_bd_transparent"));
    }
}
