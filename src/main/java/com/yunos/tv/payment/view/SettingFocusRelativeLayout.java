/*
 * A RelativeLayout with focus highlighting that builds the same fixed one-frame Params as
 * SettingFocusLinearLayout in every constructor but reports that it does not scale.
 */
package com.yunos.tv.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.yunos.tv.dmode.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.dmode.app.widget.focus.FocusRelativeLayout;
import com.yunos.tv.dmode.app.widget.focus.params.Params;

/**
 * 层边闪光最为实用的控件
 */
public class SettingFocusRelativeLayout extends FocusRelativeLayout {
    private static final int FOCUS_FRAME_RATE = 1; // 多少帧动画显示边闪光
    private final static int SCALE_FRAME_RATE = 1; // 多少帧收缩为原frame
    private final static int ALPHA_FRAME_RATE = 1; // 多少帧alpha渐变
    public SettingFocusRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettingFocusRelativeLayout();
    }
    public SettingFocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettingFocusRelativeLayout();
    }
    public SettingFocusRelativeLayout(Context context) {
        super(context);
        initSettingFocusRelativeLayout();
    }

    /**
     * Called last in each constructor, after super, so this Params replaces any value the
     * superclass left in mParams; keep the arguments in step with SettingFocusLinearLayout if both
     * layouts should animate alike.
     */
    void initSettingFocusRelativeLayout() {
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
     * Returns false, so unlike the linear variant this layout answers that it is not scaled when
     * it gains focus.
     */
    @Override
    public boolean isScale() {
        return false;
    }
}
