package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvos.widget.BorderEffect;

/**
 * The focus frame of the TV-buy windows: tvos' BorderView sized by the caller, whose window passes
 * its own focus changes on through onGlobalFocusChanged.
 */
public class BorderView<X extends View> extends com.zalriria.android.tvos.widget.BorderView<X> {

    public BorderView(Context context, int f_width, int f_height, int f_edge) {
        super(context);
        BorderEffect effect = getEffect();
        effect.setSize(f_width, f_height, f_edge);
    }
}
