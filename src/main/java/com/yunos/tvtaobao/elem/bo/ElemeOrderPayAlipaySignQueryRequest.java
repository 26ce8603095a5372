/*
 * Builds an mtop call, version 1.0, that carries no parameters of its own and returns the answer's
 * JSON object as it arrived, without mapping it to a type.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/***
 * 查询支付宝免密签约状态.
 */
public class ElemeOrderPayAlipaySignQueryRequest extends BaseMtopRequest<JSONObject> {

    /**
     * No parameters are added here.
     */
    public ElemeOrderPayAlipaySignQueryRequest() {
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.alipay.signQuery";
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
        // No fields are read here, so the caller must find the sign state in the raw object.
        return json;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
