/*
 * Builds the row views of a goods list for a TV recycler view. Each row's view type, read from the
 * item in the inherited data list, picks either a goods card or a section title view.
 */
package com.zalriria.android.tvshop_full.shopvideo.adapter;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvshop_full.shopvideo.view.TVGoodsTitleView;
import com.zalriria.android.tvviews.comb.TVGoodsCardViewRealFocus;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.rv.TVRViewAdapter;

public class TVGoodsAdapter extends TVRViewAdapter<ViewsData> {

    /**
     * Negative, so it can never equal the card type 20003 checked in onCreateView; any type other
     * than these two gets no view from this method.
     */
    public static final int TYPE_TITLE = -1;

    @Override
    public View onCreateView(Context parent, int viewType) {
        // 商品卡片类型
        if (viewType == 20003) {
            return new TVGoodsCardViewRealFocus(parent);
        }
        if (viewType == TYPE_TITLE) {
            return new TVGoodsTitleView(parent);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getViewType();
    }


}
