/*
 * Pluggable rendering for nav items that supplies the item layout id and the focus and normal
 * backgrounds, and loads and draws text, image and logo from a TVNavItemModel. Sizes are passed in
 * as dimension resource ids, not pixels.
 */
package com.zalriria.android.tvvideokit.nav.protocol;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.zalriria.android.tvvideokit.nav.item.TVBaseNavItemView;
import com.zalriria.android.tvvideokit.nav.model.TVNavItemModel;

public interface TVNavRenderStrategy {
    int itemLayoutId();

    void onInflateFinish(View itemView);

    Drawable getFocusBackground(TVNavItemModel navItemModel);

    Drawable getNormalBackground(TVNavItemModel navItemModel);

    void loadText(Context context, TVNavItemModel navItemModel);

    void loadImage(Context context, TVNavItemModel navItemModel);

    void renderText(TVNavItemModel navItemModel, int dimenResId);

    void renderImage(Context context, TVNavItemModel navItemModel, int dimenResId);

    void renderLogo(Context context, TVNavItemModel navItemModel, int logoSizeDimenId);

    void renderBackground(Drawable focus, Drawable normal, int scaleSizeDimenId);

    /**
     * Gives the strategy the item view and its LinearLayout params so it can adjust the params for
     * items that act as buttons.
     */
    void processButtonParam(TVBaseNavItemView itemView, LinearLayout.LayoutParams layoutParams);
}
