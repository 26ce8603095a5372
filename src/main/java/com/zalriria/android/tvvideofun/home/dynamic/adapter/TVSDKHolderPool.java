/*
 * Builds views ahead of time into the inherited holder cache. loadEquityCache creates four coupon
 * views under type 20030, and loadGoodCache creates two title views under 10010 and three detail
 * good views under 20008. Each view has onAttach called before putCache stores it.
 */
package com.zalriria.android.tvvideofun.home.dynamic.adapter;

import android.content.Context;

import com.zalriria.android.tvvideokit.adapter.TVRecyclerHolderPool;
import com.zalriria.android.tvvideokit.view.TVLowPriceCouponView;
import com.zalriria.android.tvvideokit.view.TVSDKDetailGoodView;
import com.zalriria.android.tvviews.comp.TVTitleView;

public class TVSDKHolderPool extends TVRecyclerHolderPool {

    @Override
    public void loadEquityCache(Context context) {
        for (int i = 0; i < 4; i++) {
            TVLowPriceCouponView view1 = new TVLowPriceCouponView(context);
            view1.onAttach();
            putCache(view1, 20030);
        }
    }

    @Override
    public void loadGoodCache(Context context) {
        for (int i = 0; i < 2; i++) {
            TVTitleView titleView = new TVTitleView(context);
            titleView.onAttach();
            putCache(titleView, 10010);
        }
        for (int i = 0; i < 3; i++) {
            TVSDKDetailGoodView goodView = new TVSDKDetailGoodView(context);
            goodView.onAttach();
            putCache(goodView, 20008);
        }
    }

}
