/*
 * Declares the factory that turns an untyped item object into the Data model of one specific view
 * component. TVMarketAdapter chooses which method to call from a view type string and passes in
 * its Context.
 */
package com.zalriria.android.tvvideokit.adapter;

import android.content.Context;

import com.zalriria.android.tvvideokit.view.TVAuthorCardView;
import com.zalriria.android.tvvideokit.view.TVEquityTitleView;
import com.zalriria.android.tvvideokit.view.TVLowPriceCouponView;
import com.zalriria.android.tvvideokit.view.TVNineCouponCardView;
import com.zalriria.android.tvvideokit.view.TVSDKShopTitleView;
import com.zalriria.android.tvvideokit.view.TVShortPlayItemView;
import com.zalriria.android.tvvideokit.view.TVVideoDetailView;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.comp.TVDaRenTitleView;
import com.zalriria.android.tvviews.comp.TVDetailGoodView;
import com.zalriria.android.tvviews.comp.TVTitleView;

/**
 * Every method receives the raw item as Object, so an implementation has to check or cast it
 * itself; TVMarketAdapter creates TVCommonViewsData as its default implementation.
 */
public interface TVCompBuilder {
    TVDaRenTitleView.Data buildDaRenTitleCardData(Context context, Object item);

    TVTitleView.Data buildTitleData(Context context, Object item);

    TVSDKShopTitleView.Data buildLiveDaRenTitleCardData(Context context, Object item);

    TVShortPlayItemView.Data buildShortPlayItem(Context context, Object item);

    TVEquityTitleView.Data buildEquityTitle(Context context, Object object);

    TVAuthorCardView.Data buildAuthorView(Context context, Object object);

    TVVideoDetailView.Data buildVideoDetailView(Context context, Object object);

    TVLowPriceCouponView.Data buildLowPriceCouponData(Context context, Object object);

    TVSDKShopTitleView.Data buildShopCardData(Context context, Object object);

    TVNineCouponCardView.Data buildNiceCouponCardView(Context context, Object object);

    TVDetailGoodView.Data buildTVDetailGoodViewItem(Context context, Object object);

    /**
     * Besides the item, this method takes corner and text color values that style the rebate tag.
     */
    TVRebateView.Data buildRebateTag(Context context, Object object, int endCorner, int textColor, int startCornerRes, int endCornerRes);
}
