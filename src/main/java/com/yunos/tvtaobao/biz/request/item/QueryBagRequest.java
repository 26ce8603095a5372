package com.yunos.tvtaobao.biz.request.item;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.bo.QueryBagRequestBo;

import org.json.JSONObject;

import java.util.Map;

/**
 * The user's cart (trade.queryBag); the answer stays the raw JSON text that the pages read the
 * cart's count and items from (data.allItemv2_1.fields.value, the itemv2 entries).
 */
public class QueryBagRequest extends BaseMtopRequest<String> {
    private static final String API = "mtop.trade.queryBag";

    public QueryBagRequest(QueryBagRequestBo bo) {
        addParams("exParams", "{\"version\":\"1.1.1\",\"mergeCombo\":true,\"globalSell\":\"1\"}");
        addParams("isPage", String.valueOf(bo.isPage()));
        addParams("countOnly", String.valueOf(bo.isCountOnly()));
        addParams("extStatus", "0");
    }

    @Override
    protected String getApi() {
        return API;
    }

    @Override
    protected String getApiVersion() {
        return "5.0";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }

    @Override
    protected String resolveResponse(JSONObject data) throws Exception {
        return data == null ? null : data.toString();
    }
}
