/*
 * An ImageView, made focusable in every constructor, that animates to 1.05 times its size when it
 * gains focus and back to 1 when it loses it.
 */
package com.yunos.tvtaobao.biz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that takes the remote's focus and grows a little while it has it.
 */
public class TbFocusImageView extends ImageView {

    private static final float FOCUS_SCALE = 1.05f;

    public TbFocusImageView(Context context) {
        this(context, null);
    }

    public TbFocusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TbFocusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        float scale = gainFocus ? FOCUS_SCALE : 1f;
        // animate() starts from the current scale, so a quick focus change reverses a running grow
        // partway through, over 150 ms.
        animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }
}
