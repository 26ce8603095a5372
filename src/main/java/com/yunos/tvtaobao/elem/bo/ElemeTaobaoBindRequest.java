/*
 * Builds the account bind or unbind call, version 1.0, from a bind type and an id, and returns the
 * answer's JSON object as received.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/***
 * 淘宝账号与饿了么账号的绑定或解绑.
 */
public class ElemeTaobaoBindRequest extends BaseMtopRequest<JSONObject> {

    /**
     * The constant names are sent as they stand, so renaming one changes the value the server
     * gets.
     */
    public enum BindType {
        bind, unbind
    }

    public ElemeTaobaoBindRequest(BindType bindType, String elemeId) {
        // bindType.name() gives "bind" or "unbind"; a null type throws a NullPointerException
        // here, before any call is made.
        addParams("bindType", bindType.name());
        addParams("elemeId", elemeId);
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.ucc.bind";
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
