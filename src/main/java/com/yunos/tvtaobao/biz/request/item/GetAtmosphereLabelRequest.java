/*
 * Builds a batch query for label styles shown on items, filling request parameters from TV
 * options, port parameters, the channel, two flags, trace routes and extra params, with the scene
 * always set to SEARCH. fastjson parses the response's result field into a list of label objects.
 */
package com.yunos.tvtaobao.biz.request.item;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.bo.AtmosphereLabelBo;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAtmosphereLabelRequest extends BaseMtopRequest {

    private static final String API = "mtop.taobao.garvotra.tag.batchquerytagstyle";
    private static final String TAG = "GetRebateMoneyRequest";

    public GetAtmosphereLabelRequest(String tvPorts, List<String> traceRoutes, boolean tvDetailReturn, boolean isHxFast, boolean from, String ext) {
        String tvOptions = TvOptionsConfig.getTvOptions();
        if (!TextUtils.isEmpty(tvOptions)) {
            if (tvDetailReturn) {
                // When tvDetailReturn is set, the last character of the options string is replaced
                // with "1", so options "0100" are sent as "0101". Without the flag the options go
                // out unchanged.
                String temp1 = tvOptions.substring(0, tvOptions.length() - 1) + "1";
                addParams("tvOptions", temp1);
                ZpLogger.v(TAG, "tvOptions = " + temp1);
            } else {
                addParams("tvOptions", tvOptions);
                ZpLogger.v(TAG, "tvOptions = " + tvOptions);
            }
        }

        if (!TextUtils.isEmpty(tvPorts)) {
            ZpLogger.v(TAG, "params = " + tvPorts);
            addParams("params", tvPorts);
        }
        String appKey = Config.getChannel();
        if (!TextUtils.isEmpty(appKey)) {
            ZpLogger.e(TAG, "appKey = " + appKey);
            addParams("appKey", appKey);
        }

        // The from key is sent, as build_order, only when isHxFast is set. The boolean from
        // argument goes out separately as mjf, either "true" or "false".
        if (isHxFast) {
            String buildOrder = "build_order";
            addParams("from", buildOrder);
        }

        String mjf = String.valueOf(from);
        addParams("mjf", mjf);
        // Routes are packed into a JSON array in list order and sent as its text, for example
        // ["a","b"].
        JSONArray array = new JSONArray();
        for (int i = 0; i < traceRoutes.size(); i++) {
            String route = traceRoutes.get(i);
            array.put(route);
        }
        ZpLogger.v(TAG, "traceRoutes =" + array);
        addParams("traceRoutes", array.toString());

        addParams("extParams", ext);

        String scene = "SEARCH";
        addParams("scene", scene);
    }

    @Override
    public boolean getNeedSession() {
        return false;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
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
    protected Map<String,String> getAppData() {
        return null;
    }

    @Override
    protected List<AtmosphereLabelBo> resolveResponse(JSONObject data) throws Exception {
        // A missing or JSON-null result gives null rather than an empty list.
        if (!data.isNull("result")) {
            ZpLogger.v(TAG, data.toString());
            return JSON.parseArray(data.getString("result"), AtmosphereLabelBo.class);
        }
        return null;
    }
}
