/*
 * Session-bound check-in request sent with the app key; the answer is passed back as raw JSON text
 * for the caller to read.
 */
package com.yunos.tvtaobao.biz.request.item;

import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Checks the user in for today's points; the answer's text, empty when nothing was granted.
 */
public class TaobaoPointSignRequest extends BaseMtopRequest<String> {
    private static final String API = "mtop.taobao.garvotra.tvtaopointservice.checkInPoints";

    public TaobaoPointSignRequest() {
        addParams("appKey", Config.getAppKey());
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
        // A null data object and an empty one both give "", so the caller cannot tell them apart;
        // any other object comes back whole as its JSON text.
        return data == null || data.length() == 0 ? "" : data.toString();
    }
}
