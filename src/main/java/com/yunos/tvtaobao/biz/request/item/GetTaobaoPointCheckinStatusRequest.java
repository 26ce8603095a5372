/*
 * Session-bound request for the point check-in state: the user id is its only parameter, and
 * resolveResponse maps the whole data object onto TaobaoPointCheckinStatusBo, or gives null when
 * there is no data.
 */
package com.yunos.tvtaobao.biz.request.item;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.core.common.User;
import com.yunos.tvtaobao.biz.request.bo.TaobaoPointCheckinStatusBo;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Whether the user has checked in for points today, and the days and points of the check-in run.
 */
public class GetTaobaoPointCheckinStatusRequest extends BaseMtopRequest<TaobaoPointCheckinStatusBo> {
    private static final String API = "mtop.taobao.garvotra.tvtaopointservice.checkinStatus";

    public GetTaobaoPointCheckinStatusRequest() {
        // The user id is read once, when the request is built, so a request made before login
        // keeps whatever id User held at that moment.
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
    protected TaobaoPointCheckinStatusBo resolveResponse(JSONObject data) throws Exception {
        return data == null ? null : JSON.parseObject(data.toString(), TaobaoPointCheckinStatusBo.class);
    }
}
