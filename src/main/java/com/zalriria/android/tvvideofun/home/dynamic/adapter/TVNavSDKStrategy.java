/*
 * Styles nav items by fading a background frame and switching fake bold on the label as an item
 * moves between sleep, wake, select and focus. Text and image items share the same alpha steps:
 * 0.25 asleep, 0.7 awake, and 1.0 when selected or focused. Only select and focus draw the label
 * bold. Each render method returns early when a view it needs is null, and the remaining hooks
 * supply no custom layout, background drawables or layout-param changes.
 */
package com.zalriria.android.tvvideofun.home.dynamic.adapter;

import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvvideokit.nav.NavRenderStrategy;
import com.zalriria.android.tvvideokit.nav.item.AbsTVNavItemView;

public class TVNavSDKStrategy implements NavRenderStrategy {
    @Override
    public void renderTextSleep(FrameLayout bgView, TextView textview) {
        // Both views are needed, so a null in either skips the whole update and leaves the alpha
        // and boldness as they were.
        if (bgView == null || textview == null)return;
        bgView.setAlpha(0.25f);
        // Clears any bold left on this label by an earlier select or focus render.
        textview.getPaint().setFakeBoldText(false);
    }

    @Override
    public void renderTextWake(FrameLayout bgView, TextView textview) {
        if (bgView == null || textview == null)return;
        bgView.setAlpha(0.7f);
        textview.getPaint().setFakeBoldText(false);
    }

    /**
     * The data argument is not read, so select renders exactly like focus.
     */
    @Override
    public void renderTextSelect(AbsTVNavItemView.Data data, FrameLayout focusBg, TextView textview) {
        if (focusBg == null || textview == null)return;
        focusBg.setAlpha(1.0f);
        textview.getPaint().setFakeBoldText(true);
    }

    @Override
    public void renderTextFocus(FrameLayout focusBg, TextView textview) {
        if (focusBg == null || textview == null)return;
        focusBg.setAlpha(1.0f);
        textview.getPaint().setFakeBoldText(true);
    }

    @Override
    public void renderImageSleep(FrameLayout bgview) {
        if (bgview == null)return;
        bgview.setAlpha(0.25f);
    }

    @Override
    public void renderImageWake(FrameLayout bgview) {
        if (bgview == null)return;
        bgview.setAlpha(0.7f);
    }

    @Override
    public void renderImageSelect(FrameLayout bgview) {
        if (bgview == null)return;
        bgview.setAlpha(1.0f);
    }

    @Override
    public void renderImageFocus(FrameLayout bgview) {
        if (bgview == null)return;
        bgview.setAlpha(1.0f);
    }

    @Override
    public int itemLayoutId() {
        return -1;
    }

    /**
     * Returns without touching params, so items keep the layout params the caller built.
     */
    @Override
    public void processButtonParam(AbsTVNavItemView itemView, LinearLayout.LayoutParams params) {

    }

    @Override
    public Drawable getFocusBackground(AbsTVNavItemView.Data data) {
        return null;
    }

    @Override
    public Drawable getNormalBackground(AbsTVNavItemView.Data data) {
        return null;
    }
}
