/*
 * Recycler adapter that builds nav item views for the TYPE_NAV view type. Each new
 * TVNavVerticalItemView gets its own render strategy, created by reflection from the class bound
 * through bindRenderStrategy.
 */
package com.zalriria.android.tvvideokit.nav.view;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvvideokit.nav.item.TVNavVerticalItemView;
import com.zalriria.android.tvvideokit.nav.protocol.TVNavRenderStrategy;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.rv.TVRViewAdapter;

public class TVNavAdapter extends TVRViewAdapter<ViewsData> {
    public static final int TYPE_NAV = -1000;
    private Class<? extends TVNavRenderStrategy> renderStrategyClazz;

    @Override
    public View onCreateView(Context context, int type) {
        // Only TYPE_NAV yields a view; every other type returns null.
        if (type == TYPE_NAV) {
            TVNavVerticalItemView navItemView = new TVNavVerticalItemView(context);
            // Each item gets a fresh strategy instance, and the strategy is bound before
            // createLayout runs.
            navItemView.bindRenderStrategy(createRenderStrategy());
            navItemView.createLayout();
            return navItemView;
        }
        return null;
    }

    public void bindRenderStrategy(Class<? extends TVNavRenderStrategy> renderStrategyClazz) {
        this.renderStrategyClazz = renderStrategyClazz;
    }

    public TVNavRenderStrategy createRenderStrategy() {
        if (renderStrategyClazz == null) {
            return null;
        }
        try {
            // newInstance needs a public no-argument constructor. On any failure the stack trace
            // is printed and null is returned, so the item is bound to no strategy.
            return renderStrategyClazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
