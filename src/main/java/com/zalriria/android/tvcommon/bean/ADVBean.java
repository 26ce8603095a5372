/*
 * Holds ad and search result data: four GoodItem lists (header, default, "more" and km), an ad
 * content DTO, a title and two flags. Besides plain accessors, it builds display lists by copying
 * these lists into a fresh ArrayList. Some builders also insert synthetic GoodItems of type
 * "sdk_recommend" or "sdk_loadmore" that mark where a section starts. Null and empty lists are
 * skipped in every builder. isEmpty and getFirstGoods look only at the default list.
 */
package com.zalriria.android.tvcommon.bean;

import java.util.ArrayList;
import java.util.List;

public class ADVBean {

    private boolean openAdTag ;
    private boolean registerUtPoint ;
    private List<GoodItem> headSearchPicItems;
    private List<GoodItem> defSearchPicItems;
    private List<GoodItem> kmItems;
    private List<GoodItem> moreSearchPicItems;
    private AdcContentDTO adcContentDTO;
    private String title;

    public boolean isOpenAdTag() {
        return openAdTag;
    }

    public void setOpenAdTag(boolean openAdTag) {
        this.openAdTag = openAdTag;
    }

    public boolean isRegisterUtPoint() {
        return registerUtPoint;
    }

    public void setRegisterUtPoint(boolean registerUtPoint) {
        this.registerUtPoint = registerUtPoint;
    }

    public List<GoodItem> getHeadSearchPicItems() {
        return headSearchPicItems;
    }

    public void setHeadSearchPicItems(List<GoodItem> headSearchPicItems) {
        this.headSearchPicItems = headSearchPicItems;
    }

    public List<GoodItem> getDefSearchPicItems() {
        return defSearchPicItems;
    }

    public void setDefSearchPicItems(List<GoodItem> defSearchPicItems) {
        this.defSearchPicItems = defSearchPicItems;
    }

    public List<GoodItem> getKmItems() {
        return kmItems;
    }

    public void setKmItems(List<GoodItem> kmItems) {
        this.kmItems = kmItems;
    }

    public List<GoodItem> getMoreSearchPicItems() {
        return moreSearchPicItems;
    }

    public void setMoreSearchPicItems(List<GoodItem> moreSearchPicItems) {
        this.moreSearchPicItems = moreSearchPicItems;
    }

    public AdcContentDTO getAdcContentDTO() {
        return adcContentDTO;
    }

    public void setAdcContentDTO(AdcContentDTO adcContentDTO) {
        this.adcContentDTO = adcContentDTO;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEmpty() {
        // Only the default list counts, so a bean holding header or km items but no default items
        // is still empty.
        if(defSearchPicItems == null || defSearchPicItems.isEmpty()){
            return true;
        }
        return false;
    }

    public List<GoodItem> getHeaderList(){
        // Always returns a new, non-null list, so callers can change it without touching the bean.
        List<GoodItem> list = new ArrayList<>();
        if(headSearchPicItems != null && !headSearchPicItems.isEmpty()){
            list.addAll(headSearchPicItems);
        }
        return list;
    }

    /**
     * Order is default, more, then km, with header items left out; for example default 3, more 2,
     * km 4 with the flag set gives 3 + 2 + 1 marker + 4 = 10 items.
     */
    public List<GoodItem> getTotalList(boolean isAddRecommendFlag){
        List<GoodItem> list = new ArrayList<>();
        if(defSearchPicItems != null && !defSearchPicItems.isEmpty()){
            list.addAll(defSearchPicItems);
        }
        if(moreSearchPicItems != null && !moreSearchPicItems.isEmpty()){
            list.addAll(moreSearchPicItems);
        }
        if(kmItems != null && !kmItems.isEmpty()) {
            if(isAddRecommendFlag) {
                // The recommend marker is added only when km items exist.
                GoodItem recommendGoodsHeader = new GoodItem();
                recommendGoodsHeader.setType("sdk_recommend");
                list.add(recommendGoodsHeader);
            }
            list.addAll(kmItems);
        }
        return list;
    }

    /**
     * Same order as getTotalList but with header items spliced in; for example default [d0..d4]
     * with header [h0,h1] gives d0, d1, h0, h1, d2, d3, d4, and a single default item gives d0,
     * h0, h1.
     */
    public List<GoodItem> getExternalTotalList(boolean isAddRecommendFlag){
        List<GoodItem> list = new ArrayList<>();
        if(defSearchPicItems != null && !defSearchPicItems.isEmpty()){
            list.addAll(defSearchPicItems);
        }
        if(headSearchPicItems != null && !headSearchPicItems.isEmpty()){
            // header items go in at the third position, or at the end of a shorter list
            list.addAll(Math.min(2, list.size()), headSearchPicItems);
        }
        if(moreSearchPicItems != null && !moreSearchPicItems.isEmpty()){
            list.addAll(moreSearchPicItems);
        }
        if(kmItems != null && !kmItems.isEmpty()) {
            if(isAddRecommendFlag) {
                GoodItem recommendGoodsHeader = new GoodItem();
                recommendGoodsHeader.setType("sdk_recommend");
                list.add(recommendGoodsHeader);
            }
            list.addAll(kmItems);
        }
        return list;
    }

    /**
     * "More" items are listed only when km is empty; otherwise they are replaced by a load-more
     * marker, e.g. default 2, more 3, km 1 gives d, d, sdk_loadmore, sdk_recommend, km = 5 items.
     */
    public List<GoodItem> getNormalGoodsList(){
        List<GoodItem> list = new ArrayList<>();
        if(defSearchPicItems != null && !defSearchPicItems.isEmpty()){
            list.addAll(defSearchPicItems);
        }
        if(kmItems != null && !kmItems.isEmpty()){
            if(moreSearchPicItems != null && !moreSearchPicItems.isEmpty()) {
                GoodItem loadMoreGoodsHeader = new GoodItem();
                loadMoreGoodsHeader.setType("sdk_loadmore");
                list.add(loadMoreGoodsHeader);
            }
            GoodItem recommendGoodsHeader = new GoodItem();
            recommendGoodsHeader.setType("sdk_recommend");
            list.add(recommendGoodsHeader);
            list.addAll(kmItems);
        }else if(moreSearchPicItems != null && !moreSearchPicItems.isEmpty()){
            list.addAll(moreSearchPicItems);
        }
        return list;
    }

    /**
     * Returns null exactly when isEmpty returns true.
     */
    public GoodItem getFirstGoods(){
        if(defSearchPicItems != null && !defSearchPicItems.isEmpty()){
            return defSearchPicItems.get(0);
        }
        return null;
    }

    @Override
    public String toString() {
        // Omits the header list, ad content and both flags.
        return "ADVBean{" +
                "defSearchPicItems=" + defSearchPicItems +
                ", moreSearchPicItems=" + moreSearchPicItems +
                ", kmItems=" + kmItems +
                ", title='" + title + '\'' +
                '}';
    }
}
