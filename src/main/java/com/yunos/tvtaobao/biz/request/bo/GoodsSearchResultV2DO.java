package com.yunos.tvtaobao.biz.request.bo;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * One page of a keyword search answer. The keyword, sort and Tmall filter are those the page was
 * asked with, so a screen can drop answers of an older query.
 */
public class GoodsSearchResultV2DO {

    private String keyword;
    private String sort;
    private boolean isTmall;
    private int currentPageNo;
    private boolean hasNextPage;
    private boolean needLogin;
    private SearchedGoods[] goodList;
    private RecommendShop recommendShop;

    /**
     * Reads the answer's data: currentPageNo, hasNextPage, needLogin, the goodList array and an
     * optional recommendShop object.
     */
    public static GoodsSearchResultV2DO resolveFromJson(JSONObject data, String keyword, String sort, boolean isTmall) {
        GoodsSearchResultV2DO result = new GoodsSearchResultV2DO();
        result.keyword = keyword;
        result.sort = sort;
        result.isTmall = isTmall;
        result.currentPageNo = data.optInt("currentPageNo", 1);
        result.hasNextPage = data.optBoolean("hasNextPage");
        result.needLogin = data.optBoolean("needLogin");
        JSONArray goods = data.optJSONArray("goodList");
        if (goods != null) {
            List<SearchedGoods> list = JSON.parseArray(goods.toString(), SearchedGoods.class);
            result.goodList = list.toArray(new SearchedGoods[0]);
        } else {
            result.goodList = new SearchedGoods[0];
        }
        JSONObject shop = data.optJSONObject("recommendShop");
        if (shop != null) {
            result.recommendShop = RecommendShop.resolveFromJson(shop);
        }
        return result;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getSort() {
        return sort;
    }

    public boolean isTmall() {
        return isTmall;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public boolean hasNextPage() {
        return hasNextPage;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public SearchedGoods[] getGoodList() {
        return goodList;
    }

    public RecommendShop getRecommendShop() {
        return recommendShop;
    }
}
