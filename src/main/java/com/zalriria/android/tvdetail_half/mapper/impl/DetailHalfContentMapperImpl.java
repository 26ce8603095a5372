/*
 * Implements the detail mapper by getting the DetailHalfWrapper for the given Context on each call
 * and forwarding to it, sometimes under a different method name or with a derived flag.
 * showGoodDetailPage chooses a wrapper method by the runtime type of its data.
 * showShortVideoGoodsCard first requests item details over the network and parses them, opens the
 * card only when an item is present, and reports other outcomes to an optional listener.
 */
package com.zalriria.android.tvdetail_half.mapper.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.tvcommon.bean.ADVBean;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;
import com.zalriria.android.tvcommon.request.OpenDetailRequest;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;
import com.zalriria.android.tvdetail_half.mapper.DetailHalfContentMapper;

public class DetailHalfContentMapperImpl implements DetailHalfContentMapper {
    @Override
    public void backToGoodDetailPage(Context context) {
        DetailHalfWrapper.getInstance(context).backToGoodDetailPage();
    }

    @Override
    public void backToGoodSkuPage(Context context) {
        DetailHalfWrapper.getInstance(context).backToGoodSkuPage();
    }

    @Override
    public void showAuthTaoBaoPage(Context context, Bundle extData) {
        DetailHalfWrapper.getInstance(context).showAuthTaoBaoPage(extData);
    }

    @Override
    public void showAuthTaoBaoPage(Context context, Bundle extData, int requestCode) {
        DetailHalfWrapper.getInstance(context).showAuthTaoBaoPage(extData, requestCode);
    }

    /**
     * Dispatches on runtime type. A GoodItem opens the new detail page with hasMainPic false and
     * an empty element id. A TBOpenDetailResult opens the detail view page with extData and a null
     * third argument. Any other value, or null, falls through and does nothing.
     */
    @Override
    public void showGoodDetailPage(Context context, Object data, Bundle extData) {
        if (data instanceof GoodItem) {
            DetailHalfWrapper.getInstance(context).showNewGoodsDetailPage((GoodItem) data, false, "");
        } else if (data instanceof TBOpenDetailResult) {
            DetailHalfWrapper.getInstance(context).showGoodsDetailViewPage((TBOpenDetailResult) data, extData, null, "");
        }
    }

    @Override
    public void showGoodDetailPage(Context context, GoodItem itemBean, boolean hasMainPic, String elementId) {
        DetailHalfWrapper.getInstance(context).showNewGoodsDetailPage(itemBean, hasMainPic, elementId);
    }

    /**
     * Arguments match the interface by position, not by name. The hasShopItemId flag is true
     * exactly when the fifth string argument, named elementId here, is non-empty. For example, ""
     * or null gives false, while "e1" gives true.
     */
    @Override
    public void showGoodsDetailData(Context context, String itemId, String itemType,
                                    String itemName, String itemPic, String elementId,
                                    String pageCode) {
        boolean hasShopItemId = !TextUtils.isEmpty( elementId );
        DetailHalfWrapper.getInstance(context).getNewGoodsDetailData(itemId, itemType,
                itemName, itemPic, elementId, hasShopItemId, pageCode);
    }

    /**
     * Derives the flag the same way, this time from the fifth string argument, named itemPic here.
     * The wrapper then receives the strings in the order declared here, with the flag inserted
     * after itemPic.
     */
    @Override
    public void showGoodsDetailData(Context context, String shopItemId, String itemId,
                                    String itemName, String itemType, String itemPic,
                                    String price, String elementId, String pageCode,
                                    String shopId) {
        boolean hasShopItemId = !TextUtils.isEmpty( itemPic );
        DetailHalfWrapper.getInstance(context).getNewGoodsDetailData(shopItemId, itemId,
                itemName, itemType, itemPic, hasShopItemId, price, elementId, pageCode,
                shopId);
    }

    @Override
    public void showGoodsList(Context context, ADVBean data, String type) {
        DetailHalfWrapper.getInstance(context).showGoodsList(data, type);
    }

    @Override
    public void showShortVideoGoodsCard(final Context context, String shopItemId, final String itemLink, final String videoId, final String videoName, final String spmCode, final boolean isOnlyShow, final boolean isVerticleVideo, final GarvoTraUIStatusListener uiStatusListener) {
        // Records the video id and name before the request is sent, so this happens whether or not
        // the item later loads.
        TvCommonUT.setVideoInfo(videoId, videoName, "");
        OpenDetailRequest openDetailRequest = new OpenDetailRequest(shopItemId);
        NetworkClient.NetworkRequestListener rCallback = new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int code, NetworkResponse response) {
                // A parsed result with no item is reported as item-not-found with code -1. A null
                // parse reports the same request-failed, try-again-later message with code -1 as a
                // transport error. Only a result that contains an item opens the card.
                TBOpenDetailResult tbOpenDetailResult = TaoBaoOpenDetailResolve.resolveTBDetailResultOpen(response.jsonData);
                if (tbOpenDetailResult != null) {
                    if (tbOpenDetailResult.getItem() == null) {
                        if (uiStatusListener != null) {
                            uiStatusListener.onError(-1, "商品不存在");
                        }
                        return;
                    }
                    DetailHalfWrapper.getInstance(context).showShortVideoGoodsCard(tbOpenDetailResult, itemLink, spmCode, isOnlyShow, isVerticleVideo);
                } else {
                    if (uiStatusListener != null) {
                        uiStatusListener.onError(-1, "请求失败，稍后再试！");
                    }
                }
            }

            @Override
            public void onError(int code, NetworkResponse response) {
                if (uiStatusListener != null) {
                    uiStatusListener.onError(-1, "请求失败，稍后再试！");
                }
            }
        };
        AlibcMtop.getInstance().sendRequest(rCallback, openDetailRequest);
    }

    @Override
    public void setShortVideoGoodsCardShowStyle(Context context, boolean isOnlyShow) {
        DetailHalfWrapper.getInstance(context).setOnlyShowStyle(isOnlyShow);
    }

    @Override
    public void showShortVideoGoodsCardToDetailPage(Context context) {
        DetailHalfWrapper.getInstance(context).showShortVideoGoodsCardToDetailPage();
    }

    /**
     * The interface's shopItemId and skuId arrive here as paramStr and shopId and reach the
     * wrapper in the same order.
     */
    @Override
    public void businessOneKeyAddBag(Context context, String paramStr, String shopId,
                                     boolean isNetworkData) {
        DetailHalfWrapper.getInstance(context).businessOneKeyAddBag(paramStr, shopId, isNetworkData);
    }

    /**
     * Forwards by position to businessAddBagExt, so the interface's skuId and group arrive here as
     * shopId and jsonPropInfo.
     */
    @Override
    public void businessAddBag(Context context, String itemId, int quanity, String shopId,
                               String jsonPropInfo, boolean isNetworkData) {
        DetailHalfWrapper.getInstance(context).businessAddBagExt(itemId, quanity, shopId,
                jsonPropInfo, isNetworkData);

    }

    /**
     * The interface's itemId, autoPlay and url arrive as shopId, isNetworkData and spm and go to
     * the wrapper unchanged.
     */
    @Override
    public void showCoupons(Context context, String shopId, boolean isNetworkData, String spm) {
        DetailHalfWrapper.getInstance(context).showCoupons(shopId, isNetworkData, spm);
    }

    @Override
    public boolean isShowShortVideoGoodsCard(Context context) {
        return DetailHalfWrapper.getInstance(context).isShowShortVideoGoodsCard();
    }
}
