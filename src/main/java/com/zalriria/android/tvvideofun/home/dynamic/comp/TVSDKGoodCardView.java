/*
 * A good card view that inflates its own item layout when built from just a context, and uses the
 * parent's constructors otherwise. It reports a scale factor of 1.11 through scaleFactorSize.
 */
package com.zalriria.android.tvvideofun.home.dynamic.comp;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.tvviews.comp.TVGoodCardView;

import rca.rc.zalriria.R;

public class TVSDKGoodCardView extends TVGoodCardView {

    public TVSDKGoodCardView(Context context) {
        super(context, R.layout.tvvideofun_view_good_card_item);
    }

    public TVSDKGoodCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVSDKGoodCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float scaleFactorSize() {
        return 1.11f;
    }
}
