package com.yunos.tvtaobao.biz.request.item;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.bo.RebateBo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The TV-order rebates of a list of goods (tag.batchQuery, as tvpromotion asks it): the goods
 * ([{itemId, price}] as JSON text) with the page's flags and extra device values go in "params",
 * the page path in "traceRoutes"; the answer's "result" holds one RebateBo per item that has one.
 */
public class GetRebateRequest extends BaseMtopRequest<List<RebateBo>> {
    private static final String API = "mtop.taobao.garvotra.tag.batchQuery";

    public GetRebateRequest(String items, List<String> traceRoutes, boolean isDetail, boolean isCart, boolean isList,
                            String extraParameters) {
        JSONObject params = new JSONObject();
        try {
            params.put("items", new JSONArray(items));
            params.put("isDetail", isDetail);
            params.put("isCart", isCart);
            params.put("isList", isList);
            if (!TextUtils.isEmpty(extraParameters)) {
                params.put("extraParameters", new JSONObject(extraParameters));
            }
        } catch (Exception e) {
            // Goods or extras that are not JSON text go out as the server got them before: empty.
        }
        addParams("params", params.toString());
        addParams("tvOptions", TvOptionsConfig.getTvOptions());
        addParams("appKey", Config.getAppKey());
        if (traceRoutes != null) {
            addParams("traceRoutes", TextUtils.join(",", traceRoutes));
        }
    }

    @Override
    protected String getApi() {
        return API;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    protected List<RebateBo> resolveResponse(JSONObject data) throws Exception {
        JSONArray result = data == null ? null : data.optJSONArray("result");
        return result == null ? null : JSON.parseArray(result.toString(), RebateBo.class);
    }
}
