/*
 * A parameterless MTOP request at version 1.0 with getNeedSession true. resolveResponse binds the
 * answer into ElemeGetUserInfoResponse, whose only field is the account id.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/***
 * 饿了么账号信息.
 */
public class ElemeGetUserInfoRequest extends BaseMtopRequest<ElemeGetUserInfoResponse> {

    public ElemeGetUserInfoRequest() {
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.ucc.getUserInfo";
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
    protected ElemeGetUserInfoResponse resolveResponse(JSONObject json) throws Exception {
        // fastjson parses the answer's text and fills id from the key of the same name, ignoring
        // any other keys.
        return com.alibaba.fastjson.JSONObject.parseObject(json.toString(), ElemeGetUserInfoResponse.class);
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
