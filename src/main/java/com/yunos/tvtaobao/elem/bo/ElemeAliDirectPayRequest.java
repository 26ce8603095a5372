package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 支付宝免密扣款: pays the given takeout orders through the signed Alipay agreement (the api name
 * is chosen here: the tree does not give it). The answer tells "success" and "msg".
 */
public class ElemeAliDirectPayRequest extends BaseMtopRequest<JSONObject> {

    public ElemeAliDirectPayRequest(List<String> orderIds) {
        addParams("orderIds", orderIds == null ? "[]" : new JSONArray(orderIds).toString());
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.alipay.directPay";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    protected JSONObject resolveResponse(JSONObject json) throws Exception {
        return json;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
