/*
 * Holds one item's display values as public, mutable fields with no logic: prices and their
 * titles, sales, promotions, trade state, delivery, services, and shop and seller identity.
 * tbDetailResult links back to the parsed answer, and TBOpenDetailResult keeps a DetailPanelData
 * in parsedDetailPanelData, so the two objects can point at each other.
 * TBOpenDetailResult.validItem reads three of these fields to decide whether an item counts as
 * valid.
 */
package com.zalriria.android.tvdetail.bean;

import com.zalriria.android.tvdetail.util.DetailModleType;
import com.zalriria.android.tvdetail.util.DetailShopType;
import com.zalriria.android.tvdetail.util.ResolveResult;

import java.io.Serializable;
import java.util.List;

/**
 * The detail page's display data, filled field by field by the resolvers (TaoBaoOpenDetailResolve ...).
 * Texts stay as the server sends them; a field the answer lacks stays null.
 */
public class DetailPanelData implements Serializable {

    public TBOpenDetailResult tbDetailResult;
    public ResolveResult resolveResult;
    public DetailModleType detailModleType;
    public DetailShopType detailShopType;

    public String itemId;
    public String goodTitle;
    public String title;
    public List<String> goodsImages;
    /**
     * validItem rejects the item when soldNum, goodTitle or nowPrice is null. A resolver that
     * leaves any one of these three unset therefore makes the whole item invalid, whatever the
     * other fields hold.
     */
    public String soldNum;
    public String monthsold;

    public String nowPrice;
    public String nowPriceTitle;
    public String oldPrice;
    public String oldPriceTitle;
    public String oldPriceLineThrough;
    public String presellPrice;
    public String presellPriceTitle;
    public String depositPriceDesc;
    public String depositText;
    public String deliverGoods;
    public String lastPriceTip;
    public String orderedItemAmount;
    public String activityPrice;
    public String originalPrice;
    public String prePrice;
    public String prePriceTip;
    public String tax;
    public String flayerTitle;
    public String mileageTitle;
    public String rightDesc;
    public String weight;

    public String salesPromotionTitle;
    public String salesPromotionIconText;
    public List<String> salesPromotionContent;
    /**
     * This is a primitive, so it reads false when nothing sets it, unlike the String fields, which
     * stay null.
     */
    public boolean hasCoupon;

    /** "true"/"false" from the trade block; null when the answer has none. */
    public String isSupportAddCart;
    public String isSupportBuy;
    public String buyText;
    public String status;
    public String typeTime;
    public String timerTip;

    public String postage;
    public String pressfee;
    public List<String> services;
    public String servicepromise;
    public List<String> showTagNames;
    public boolean hasHaierShareApp;

    public String shopId;
    public String shopName;
    public String shopType;
    public String sellerNick;
    public String sellerType;
    public String sellerId;
}
