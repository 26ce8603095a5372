/*
 * Defines the view of a promoted item that the promotion code and MicroDataHelper work with:
 * read-only getters for item, shop, price and tag data, plus three settable slots for rebate info,
 * the recommend id and a weakly held observer. Because it extends Serializable, every field an
 * implementation keeps must itself be serializable or marked transient.
 */
package com.zalriria.android.tvpromotion.data;

import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public interface ItemData extends Serializable {

    TBOpenDetailResult itemDetail();

    String taobaoItemId();

    String itemImage();

    String getShopName();

    String getSellerId();

    String getShopId();

    String itemName();

    String price();

    String promPrice();

    String allowanceAmount();

    String couponAmount();

    String allowanceId();

    String couponUUID();

    String itemType();

    String eurl();

    String sdkUrl();

    String shopIcon();

    RebateBo rebateInfo();

    void setRebateInfo(RebateBo rebateBo);

    String getSkuId();

    List<String> getImages();

    void setRecommendId(String recommendId);

    String recommendId();

    /**
     * ItemDTO keeps this reference in a transient field and notifies its target from
     * setRebateInfo.
     */
    void setObserver(WeakReference<RebateUpdateObserver> observerWeakReference);

    // 活动状态
    String getActivityStatus();

    // 原价
    String getOriginalPriceText();

    // 购买限制
    String getItemExtSoldLimit();

    //权益类目 (OFFICIAL_SUBSIDY `官方补贴)
    //JU_HIGH_PRICE_COMENSATION(高价赔)
    //JU_ONE_YUAN_TRADE(聚划算一元购)
    //OTHER(其他)
    String getItemExtType();

    //角标标签
    String getItemExtHeadTag();

    //图片标签
    String getItemExtSoldTagUrl();

    //文字标签
    String getItemExtSoldTagText();

    String getPriceAfterAllowanceText();

    String getOfficialSubsidyAmountText();

    //积分
    String getItemBenefitPoints();

    String getPriceText();

    /**
     * rebateInfo 更新的监听器
     */
    interface RebateUpdateObserver {
        /**
         * Receives the item whose rebate info has just been replaced by a different object.
         */
        void onRebateUpdate(ItemData itemData);
    }
}
