package com.yunos.tvtaobao.elem.bo;

import com.yunos.zalriria.elem.bo.entity.RecommendRestaurant;

import java.io.Serializable;
import java.util.List;

/**
 * A page of recommended shops, the rank id that asks for the next page and whether there is one.
 */
public class ElemeGetRecommendResponse implements Serializable {

    private String rankId;
    private boolean hasNext;
    private List<RecommendRestaurant> recommendRestaurantList;

    public String getRankId() {
        return rankId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<RecommendRestaurant> getRecommendRestaurantList() {
        return recommendRestaurantList;
    }

    public void setRecommendRestaurantList(List<RecommendRestaurant> recommendRestaurantList) {
        this.recommendRestaurantList = recommendRestaurantList;
    }
}
