package com.ixravan.panorama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The player's hint line (its text set in the layout).
 */
public class AnimationView extends TextView {

    public AnimationView(Context context) {
        super(context);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
