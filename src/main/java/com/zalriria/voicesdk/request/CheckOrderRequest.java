package com.zalriria.voicesdk.request;

import android.text.TextUtils;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * The voice logistics query: the logged-in user's parcels, narrowed by order, recipient or phone
 * when given; format names the answer's form. The answer is handed on whole.
 */
public class CheckOrderRequest extends BaseMtopRequest<JSONObject> {

    /** Name chosen here: the tree gives none for the voice logistics query. */
    private static final String API = "mtop.taobao.garvotra.voice.checkOrder";

    public CheckOrderRequest(String orderId, String recipient, String telno, String format) {
        putIfNotEmpty("orderId", orderId);
        putIfNotEmpty("recipient", recipient);
        putIfNotEmpty("telno", telno);
        putIfNotEmpty("format", format);
        setNeedSession(true);
    }

    private void putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            addParams(key, value);
        }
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
    protected JSONObject resolveResponse(JSONObject data) throws Exception {
        return data;
    }
}
