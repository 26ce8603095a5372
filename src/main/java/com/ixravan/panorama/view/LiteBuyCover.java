package com.ixravan.panorama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel that slides over the player (red packet, coupon ...): each kind fills itself in initViews.
 */
public abstract class LiteBuyCover extends FrameLayout {

    public LiteBuyCover(Context context) {
        this(context, null);
    }

    public LiteBuyCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    abstract void initViews(Context context);
}
