/*
 * Session-bound request whose answer is reduced to one value: the user id goes out as the
 * parameter, and resolveResponse keeps only the "ct" field.
 */
package com.yunos.tvtaobao.biz.request.item;

import com.yunos.tv.core.common.User;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * The user's current Taobao points (tvtaopointservice.querycurrenttotal): the total "ct" as text.
 */
public class GetTaobaoPointRequest extends BaseMtopRequest<String> {
    private static final String API = "mtop.taobao.garvotra.tvtaopointservice.querycurrenttotal";

    public GetTaobaoPointRequest() {
        addParams("userId", User.getUserId());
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
    public boolean getNeedSession() {
        return true;
    }

    @Override
    protected String resolveResponse(JSONObject data) throws Exception {
        // optString gives text for any value, so a numeric ct of 120 comes back as "120"; a
        // missing ct or a null data object gives null.
        return data == null ? null : data.optString("ct", null);
    }
}
