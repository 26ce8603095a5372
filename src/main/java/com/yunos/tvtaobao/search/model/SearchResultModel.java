package com.yunos.tvtaobao.search.model;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.base.BaseModel;
import com.yunos.tvtaobao.biz.request.bo.AtmosphereLabelBo;
import com.yunos.tvtaobao.biz.request.item.GetAtmosphereLabelRequest;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Asks the server for one page of goods of a keyword, and for the atmosphere labels of the
 * items a page holds.
 */
public class SearchResultModel extends BaseModel {

    /** Name chosen here: the tree gives none for the keyword search. */
    static final String SEARCH_API = "mtop.taobao.garvotra.search.goodsSearch";

    public void requestSearchProduct(Map<String, String> params, RequestListener<JSONObject> listener) {
        mBusinessRequest.requestCustom(SEARCH_API, "1.0", params, JSONObject.class, false, listener);
    }

    public void requestAtmosphereLabel(String itemParams, List<String> traceRoutes, boolean tvDetailReturn, boolean isHxFast,
                                       RequestListener<List<AtmosphereLabelBo>> listener) {
        mBusinessRequest.baseRequest(new GetAtmosphereLabelRequest(itemParams, traceRoutes, tvDetailReturn, isHxFast, false, null),
                listener, false);
    }
}
