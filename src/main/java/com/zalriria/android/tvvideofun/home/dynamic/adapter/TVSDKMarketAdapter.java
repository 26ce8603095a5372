/*
 * Adds this app's item views and layout params to the market adapter. getCompBuilder supplies
 * TVSDKViewsData as the builder of item data. onCreateView maps four view-type codes to concrete
 * views and passes any other code to the parent. inflateItemLayoutParams gives type 20006 its own
 * left and bottom margins and leaves other types to the parent.
 */
package com.zalriria.android.tvvideofun.home.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvvideofun.home.dynamic.comp.TVSDKGoodCardView;
import com.zalriria.android.tvvideokit.adapter.TVCompBuilder;
import com.zalriria.android.tvvideokit.adapter.TVMarketAdapter;
import com.zalriria.android.tvvideokit.view.TVReadMoreGoodView;
import com.zalriria.android.tvvideokit.view.TVSDKDetailGoodView;
import com.zalriria.android.tvvideokit.view.TVSDKShopTitleView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class TVSDKMarketAdapter extends TVMarketAdapter {

    @Override
    public TVCompBuilder getCompBuilder() {
        return new TVSDKViewsData();
    }

    @Override
    public View onCreateView(Context context, int fixViewType) {
        switch (fixViewType) {
            case 20006: {
                // The views in this switch are built from the mContext field, not the context
                // argument; the argument is only passed on to the parent for unmatched types.
                return new TVSDKShopTitleView(mContext);
            }
            case 20018: {
                return new TVSDKGoodCardView(mContext);
            }
            case -107: {
                return new TVReadMoreGoodView(mContext);
            }
            case 20027: {
                TVSDKDetailGoodView goodView = new TVSDKDetailGoodView(mContext);
                return goodView;
            }
            default:
                break;
        }

        return super.onCreateView(context, fixViewType);
    }

    @Override
    public ViewGroup.LayoutParams inflateItemLayoutParams(ViewGroup.LayoutParams params, int fixViewType) {
        // Params that are not margin params are replaced with full width and wrap-content height,
        // so the margin cast below cannot fail; the replacement also reaches the parent call for
        // other types.
        if(!(params instanceof ViewGroup.MarginLayoutParams)) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        switch (fixViewType){
            case 20006:
                ((ViewGroup.MarginLayoutParams) params).leftMargin = ViewsUtil.getDimen(R.dimen.values_dp_10);
                ((ViewGroup.MarginLayoutParams) params).bottomMargin =ViewsUtil.getDimen(R.dimen.values_dp_7);
                return params;
        }
        return super.inflateItemLayoutParams(params, fixViewType);
    }


}
