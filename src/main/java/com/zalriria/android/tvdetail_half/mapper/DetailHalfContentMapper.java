/*
 * Declares the page, cart and coupon operations that callers invoke on the half-screen detail
 * flow, each of which takes a Context. Mapper$$Config maps this interface's full name to
 * DetailHalfContentMapperImpl, which forwards each call to the DetailHalfWrapper for that context.
 */
package com.zalriria.android.tvdetail_half.mapper;

import android.content.Context;
import android.os.Bundle;

import com.zalriria.android.tvcommon.bean.ADVBean;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;

public interface DetailHalfContentMapper {
    void backToGoodDetailPage(Context context);

    void backToGoodSkuPage(Context context);

    void showAuthTaoBaoPage(Context context, Bundle bundle);

    /**
     * Same as the two-argument form, but also passes a request code to the wrapper.
     */
    void showAuthTaoBaoPage(Context context, Bundle bundle, int requestCode);

    /**
     * The implementation acts only when data is a GoodItem or a TBOpenDetailResult; any other
     * value, including null, does nothing.
     */
    void showGoodDetailPage(Context context, Object data, Bundle extData);

    public void showGoodDetailPage(Context context, GoodItem itemBean, boolean hasMainPic, String elementId);

    void showGoodsDetailData(Context context, String itemId, String title,
                                    String price, String elementId, String pageCode,
                                    String shopId);

    void showGoodsDetailData(Context context, String shopItemId, String itemId,
                                    String itemName, String itemType, String itemPic,
                                    String price, String elementId, String pageCode,
                                    String shopId);

    void showGoodsList(Context context, ADVBean data, String type);

    /**
     * The implementation loads item details before showing the card and reports failures through
     * uiStatusListener, which it checks for null.
     */
    public void showShortVideoGoodsCard(Context context, String shopItemId, String itemLink, final String videoId, final String videoName, String spmCode, boolean isOnlyShow, boolean isVerticleVideo, GarvoTraUIStatusListener uiStatusListener);

    public void setShortVideoGoodsCardShowStyle(Context context, boolean isOnlyShow);

    public void showShortVideoGoodsCardToDetailPage(Context context);

    void businessOneKeyAddBag(Context context, String shopItemId, String skuId, boolean isNetworkData);

    void businessAddBag(Context context, String shopItemId, int amount, String skuId, String group, boolean isNetworkData);

    void showCoupons(Context context, String itemId, boolean autoPlay, String url);

    /**
     * Returns the wrapper's current card state for the given context.
     */
    boolean isShowShortVideoGoodsCard(Context context);
}
