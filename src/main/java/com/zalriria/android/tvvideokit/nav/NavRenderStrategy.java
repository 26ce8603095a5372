/*
 * A contract for styling nav items. It has four text states and four image states that adjust a
 * background frame and a label, two background drawables chosen from an item's data, an item
 * layout id, and a hook for adjusting each item's layout params.
 */
package com.zalriria.android.tvvideokit.nav;

import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvvideokit.nav.item.AbsTVNavItemView;

public interface NavRenderStrategy {

    void renderTextSleep(FrameLayout focusBg, TextView textview);
    void renderTextWake(FrameLayout focusBg, TextView textview);
    void renderTextSelect(AbsTVNavItemView.Data data, FrameLayout focusBg, TextView textview);
    void renderTextFocus(FrameLayout focusBg, TextView textview);


    void renderImageSleep(FrameLayout bg);
    void renderImageWake(FrameLayout bg);
    void renderImageSelect(FrameLayout bg);
    void renderImageFocus(FrameLayout bg);

    Drawable getFocusBackground(AbsTVNavItemView.Data data);
    Drawable getNormalBackground(AbsTVNavItemView.Data data);



    int itemLayoutId();

    void processButtonParam(AbsTVNavItemView itemView, LinearLayout.LayoutParams params);
}
