/*
 * A parameterless MTOP request at version 1.0, with getNeedSession true and getNeedEcode false,
 * that hands back the answer's JSON object unchanged for the caller to pick out what it needs.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/***
 * 饿了么会话: the cookie domain and cookies for the h5 calls.
 */
public class ElemeGetSessionRequest extends BaseMtopRequest<JSONObject> {

    public ElemeGetSessionRequest() {
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.ucc.getSession";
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
        // No binding to a bean happens here, and the caller reads the fields straight from the
        // JSON object.
        return json;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
