/*
 * Builds a request for a user-rule endpoint keyed by a scene, giving the base request class the
 * API name and version "1.0" with both its ecode and session flags false, and maps the response
 * into a Rules object.
 */
package com.yunos.tvtaobao.biz.request.item;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.bo.Rules;

import java.util.Map;

import org.json.JSONObject;

public class GeneralRulesRequest extends BaseMtopRequest {
    private static final String API = "mtop.taobao.garvotra.userAgreement.getUserRule";

    public GeneralRulesRequest(String scene) {
        addParams("scene", scene);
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
    protected Rules resolveResponse(JSONObject data) throws Exception {
        // Null data gives null; otherwise the JSON text is parsed again with fastjson, which binds
        // its fields to Rules by name.
        return data == null ? null : JSON.parseObject(data.toString(), Rules.class);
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
    public boolean getNeedSession() {
        return false;
    }

}
