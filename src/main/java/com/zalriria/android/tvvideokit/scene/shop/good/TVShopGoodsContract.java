/*
 * Declares what a shop-goods view must offer its view model. The view model can render it from
 * cached response text or from fresh shop and ad data, and can append goods or videos. The view
 * also supplies a root for toasts and the current play position.
 */
package com.zalriria.android.tvvideokit.scene.shop.good;

import android.view.ViewGroup;

import com.zalriria.android.tvvideokit.core.IDynamicViews;
import com.zalriria.android.tvvideokit.model.TVGoodInfo;
import com.zalriria.android.tvvideokit.model.TVShopInfo;
import com.zalriria.android.tvvideokit.model.TVVideoItem;

import java.util.List;

public interface TVShopGoodsContract {

    interface View extends IDynamicViews {

        void renderCacheShopGoodsScene(String cacheResponse);

        void renderADInfo(TVShopInfo adInfo);

        void renderShopScene(TVShopInfo shopInfo);

        void addLiveGoodsMore(List<TVGoodInfo> goodInfos);

        void addLiveDarenVideoMore(List<TVVideoItem> videoFullItems);

        void checkLiveGoodsRefresh(TVShopInfo shopInfo);

        ViewGroup getToastRoot();

        int getCrtPlayPosition();
    }
}
