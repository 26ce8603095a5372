/*
 * Extends LiveGiftShopInfo with five lists: benefits, video items, reduce items, shop items and
 * recommended items. Three of the lists share the element type LiveGiftVideoItemInfo and differ
 * only by which field holds them. Each getter returns the stored list itself, and an unset list
 * reads as null.
 */
package com.zalriria.tvvideofun.livegift.model;

import java.util.List;

/**
 * 商家信息及商品列表
 */
public class LiveGiftGoodsInfo extends LiveGiftShopInfo{

    private List<LiveGiftBenefitInfo> benefitList;
    private List<LiveGiftVideoItemInfo> videoItemList;
    private List<LiveGiftReduceItem> reduceItemList;
    /**
     * Same element type as videoItemList and recommendItemList, but a separate field. Setting one
     * list leaves the others untouched unless the same list object is passed to more than one
     * setter.
     */
    private List<LiveGiftVideoItemInfo> shopItemList;
    private List<LiveGiftVideoItemInfo> recommendItemList;

    public List<LiveGiftBenefitInfo> getBenefitList() {
        return benefitList;
    }

    public void setBenefitList(List<LiveGiftBenefitInfo> benefitList) {
        this.benefitList = benefitList;
    }

    public List<LiveGiftVideoItemInfo> getVideoItemList() {
        return videoItemList;
    }

    public void setVideoItemList(List<LiveGiftVideoItemInfo> videoItemList) {
        this.videoItemList = videoItemList;
    }

    public List<LiveGiftReduceItem> getReduceItemList() {
        return reduceItemList;
    }

    public void setReduceItemList(List<LiveGiftReduceItem> reduceItemList) {
        this.reduceItemList = reduceItemList;
    }

    public List<LiveGiftVideoItemInfo> getShopItemList() {
        return shopItemList;
    }

    public void setShopItemList(List<LiveGiftVideoItemInfo> shopItemList) {
        this.shopItemList = shopItemList;
    }

    public List<LiveGiftVideoItemInfo> getRecommendItemList() {
        return recommendItemList;
    }

    public void setRecommendItemList(List<LiveGiftVideoItemInfo> recommendItemList) {
        this.recommendItemList = recommendItemList;
    }
}
