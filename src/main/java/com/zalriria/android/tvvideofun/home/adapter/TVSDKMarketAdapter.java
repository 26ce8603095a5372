/*
 * Extends the market adapter with this app's card views. getCompBuilder supplies TVSDKViewsData,
 * which builds the display data for the cards, and onCreateView maps a view-type code to a card
 * view, passing any code it does not list to the base adapter.
 */
package com.zalriria.android.tvvideofun.home.adapter;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvvideofun.R;
import com.zalriria.android.tvvideofun.home.comp.TVSDKCashCardUnLoginView;
import com.zalriria.android.tvvideofun.home.comp.TVSDKCashCardView;
import com.zalriria.android.tvvideofun.home.comp.TVSDKCommonCouponView;
import com.zalriria.android.tvvideofun.home.comp.TVSDKExplainGoodView;
import com.zalriria.android.tvvideofun.home.comp.TVSDKGoodCardView;
import com.zalriria.android.tvvideofun.home.comp.TVSDKGoodCouponView;
import com.zalriria.android.tvvideofun.home.comp.TVSDKShopCouponView;
import com.zalriria.android.tvvideokit.adapter.TVCompBuilder;
import com.zalriria.android.tvvideokit.adapter.TVMarketAdapter;
import com.zalriria.android.tvviews.comb.TVShopTitleView;

public class TVSDKMarketAdapter extends TVMarketAdapter {

    @Override
    public TVCompBuilder getCompBuilder() {
        // A new builder is created on every call, so no builder state is shared between calls.
        return new TVSDKViewsData();
    }

    @Override
    public View onCreateView(Context ctx, int type) {
        // view types: -100 rebate, -102 rebate (not logged in), 200xx market panels
        switch (type){
            // These views are built with the inherited mContext, not the ctx argument; only the
            // default branch passes ctx on to the base adapter.
            case -100:
                return new TVSDKCashCardView(mContext);
            case -102:
                return new TVSDKCashCardUnLoginView(mContext);
            case 20017:
                return new TVSDKExplainGoodView(mContext);
            case 20018:
                return new TVSDKGoodCardView(mContext);
            case 20019:
                return new TVSDKGoodCouponView(mContext);
            case 20021:
                return new TVSDKShopCouponView(mContext);
            case 20023:
                return new TVSDKCommonCouponView(mContext);
            case 20006:
                // The shop title reuses the shared TVShopTitleView with this app's own layout
                // resource instead of a dedicated subclass.
                return new TVShopTitleView(mContext, R.layout.tvvideofun_view_shop_title);
            default:
                return super.onCreateView(ctx, type);
        }
    }
}
