/*
 * Declares the view side of the ad goods window: rendering the whole scene from shop data or from
 * a cached JSON string, and appending a further page of recommended goods.
 */
package com.zalriria.android.tvvideokit.scene.shop.ad;

import com.zalriria.android.tvvideokit.core.IDynamicViews;
import com.zalriria.android.tvvideokit.model.TVGoodInfo;
import com.zalriria.android.tvvideokit.model.TVShopInfo;

import java.util.List;

/**
*    广告商品橱窗
 */
public interface TVShopADContract {

    interface View extends IDynamicViews {

        void renderADGoodsScene(TVShopInfo shopInfo);
        void renderCacheADGoodsScene(String jsonData);
        void loadGoodsMore(List<TVGoodInfo> recommendItemList);

    }
}
