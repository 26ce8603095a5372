/*
 * Models one page of an award list response (page info plus items) and a nested cacher that merges
 * pages as they arrive. Each response passed to cache either replaces the stored response with the
 * same page number or is appended, and an append re-sorts the list by page so the last element
 * holds the highest page. allInOneList flattens the item lists in that order. hasMoreData and
 * lastPage read only the last element to decide whether another page exists and which page was
 * loaded last.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.zalriria.android.games.dafuweng.bo.entity.AwardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AwardsListResponse {

    /**
     * Keeps the loaded award pages, ordered by page number.
     */
    public static class AwardsResponsesCacher {
        /**
         * Public and mutable; the page order that hasMoreData and lastPage depend on holds only if
         * entries are added through cache.
         */
        public List<AwardsListResponse> responses = new ArrayList<>();

        /**
         * A null response is ignored. A match needs both page infos to be non-null, so a response
         * without page info is always appended. Replacing in place keeps the order, so sort runs
         * only after an append. For example, with pages 1 and 3 cached, page 2 is appended as
         * [1,3,2] and then sorted to [1,2,3].
         */
        public void cache(AwardsListResponse response){
            if(response == null) return;

            for(int i = 0; i < responses.size(); i++){
                AwardsListResponse oldResponse = responses.get(i);
                if(oldResponse != null && oldResponse.pageInfo != null && response.pageInfo != null
                        && oldResponse.pageInfo.page == response.pageInfo.page){
                    responses.set(i, response);
                    return;
                }
            }

            responses.add(response);
            sort();
        }

        public void sort(){
            Collections.sort(responses, new Comparator<AwardsListResponse>() {
                @Override
                public int compare(AwardsListResponse o1, AwardsListResponse o2) {
                    // Entries without page info compare as equal to everything, so page number
                    // does not decide where they end up.
                    if(o1 == null || o2 == null || o1.pageInfo == null || o2.pageInfo == null) return 0;
                    // Subtraction gives ascending order: page 2 against page 5 returns -3, so page
                    // 2 comes first.
                    return o1.pageInfo.page - o2.pageInfo.page;
                }
            });
        }

        /**
         * Builds a new list on each call and skips pages whose data is null. Items come out in
         * page order, and within a page in their original order.
         */
        public List<Item> allInOneList(){
            List<Item> allInOneList = new ArrayList<>();

            for(int i = 0; i < responses.size(); i++){
                AwardsListResponse response = responses.get(i);
                if(response != null && response.data != null){
                    allInOneList.addAll(response.data);
                }
            }

            return allInOneList;
        }

        /**
         * True while the last cached page number differs from totalPage: page 2 of 5 gives true,
         * and page 5 of 5 gives false. An empty cache or a last entry without page info gives
         * false.
         */
        public boolean hasMoreData() {
            if(responses == null || responses.size() <= 0) return false;
            AwardsListResponse lastResponse = responses.get(responses.size() - 1);
            if(lastResponse == null || lastResponse.pageInfo == null) return false;

            PageInfo pageInfo = lastResponse.pageInfo;
            if(pageInfo.page == pageInfo.totalPage){
                return false;
            }else{
                return true;
            }
        }

        /**
         * Falls back to 1 when nothing usable is cached, so callers get a page number even before
         * any load.
         */
        public int lastPage(){
            if(responses == null || responses.size() <= 0) return 1;
            AwardsListResponse lastResponse = responses.get(responses.size() - 1);
            if(lastResponse == null || lastResponse.pageInfo == null) return 1;

            PageInfo pageInfo = lastResponse.pageInfo;
            return pageInfo.page;
        }
    }

	/**
	 * The cacher reads page and totalPage from here to order, match and page through responses.
	 */
	public PageInfo pageInfo;
	public static class PageInfo{
		public int page;
		public int pageSize;
		public int totalPage;
	}
	
	public List<Item> data;
	
	public static class Item{
		public AwardItem award;
		public AwardVO awardVO;
	}
	
	public static class AwardVO {
		
		public String bg;//奖品图
		public String symbol;//奖品明细价格尺寸描述
		public String title;//奖品标题
		public String id;//奖品id
		public String caption;//奖品描述
		public String benefitType;//权益类型
		public String promotionId;//促销id
		public String unit;//单位
		public String value;//面额值
		public String typeIcon;//权益类型图标
		public String typeIconCode;//权益图标码值
		public String bgCode;//背景图码值
		public String targetUrl;//目标跳转 URL
		public String btnText;//按钮文案
		public String gmtCreate;

        // Appends the size suffix "_WxH" to the type icon url
        public String getTypeIcon(int width, int height){
            int actualWidth = width;
            int actualHeight = height;
            return typeIcon != null ? typeIcon + "_" + actualWidth + "x" + actualHeight : null;
        }
	}
}
