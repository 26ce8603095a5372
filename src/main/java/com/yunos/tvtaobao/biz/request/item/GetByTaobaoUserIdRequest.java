package com.yunos.tvtaobao.biz.request.item;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.bo.ElemBindBo;

import java.util.Map;

import org.json.JSONObject;

/**
 * Looks up the takeout (Eleme) account bound to the logged-in Taobao user. The api name is chosen
 * here: the tree does not give it.
 */
public class GetByTaobaoUserIdRequest extends BaseMtopRequest {
    private static final String API = "mtop.taobao.garvotra.elenew.ucc.getByTaobaoUserId";

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedEcode() {
        return true;
    }

    @Override
    protected ElemBindBo resolveResponse(JSONObject data) throws Exception {
        return data == null ? null : JSON.parseObject(data.toString(), ElemBindBo.class);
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
        return true;
    }
}
