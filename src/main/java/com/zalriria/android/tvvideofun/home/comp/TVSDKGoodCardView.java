/*
 * Subclasses the good card view only to give the one-argument constructor this app's item layout.
 * It also returns a 1.11 scale factor, which is larger than the 1.06 used by the coupon and
 * cash-card views in this package.
 */
package com.zalriria.android.tvvideofun.home.comp;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.tvvideofun.R;
import com.zalriria.android.tvviews.comp.TVGoodCardView;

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
