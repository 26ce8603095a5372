/*
 * A LinearLayout with focus highlighting that, from every constructor, installs its own fixed
 * Params built from one-frame focus, scale and alpha rates with an accelerate-decelerate and a
 * linear interpolator, and reports that it scales on focus.
 */
package com.yunos.tv.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.yunos.tv.dmode.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.dmode.app.widget.focus.FocusLinearLayout;
import com.yunos.tv.dmode.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.dmode.app.widget.focus.params.Params;

/**
 * 层边闪光最为实用的控件
 */
public class SettingFocusLinearLayout extends FocusLinearLayout {
    private static final int FOCUS_FRAME_RATE = 1; // 多少帧动画显示边闪光
    private final static int SCALE_FRAME_RATE = 1; // 多少帧收缩为原frame
    private final static int ALPHA_FRAME_RATE = 1; // 多少帧alpha渐变
    public SettingFocusLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettingFocusLinearLayout();
    }
    public SettingFocusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettingFocusLinearLayout();
    }
    public SettingFocusLinearLayout(Context context) {
        super(context);
        initSettingFocusLinearLayout();
    }

    /**
     * Runs after the superclass constructor, so it replaces whatever mParams held at that point;
     * the three rate constants of 1 make each focus, scale and alpha step last a single frame,
     * going by their own comments.
     */
    void initSettingFocusLinearLayout() {
        mParams = new Params(1f,
                             1f,
                             FOCUS_FRAME_RATE,
                             null,
                             true,
                             SCALE_FRAME_RATE,
                             new AccelerateDecelerateFrameInterpolator(),
                             ALPHA_FRAME_RATE,
                             0f,
                             1f,
                             new LinearInterpolator()
                             );
    }

    /**
     * Always true, which is the one behavioral difference from SettingFocusRelativeLayout, whose
     * isScale returns false.
     */
    @Override
    public boolean isScale() {
        return true;
    }

    @Override
    public FocusRectParams getFocusParams() {
        return super.getFocusParams();
    }

}
