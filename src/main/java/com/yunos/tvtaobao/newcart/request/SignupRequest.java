package com.yunos.tvtaobao.newcart.request;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/** Signs the user up for the cart promotion's draw; the answer is the result dialog's data. */
public class SignupRequest extends BaseMtopRequest<com.zalriria.android.tvviews.json.JSONObject> {

    public SignupRequest() {
        setNeedEcode(true);
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.hermes.paycart.number.pull";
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
    protected com.zalriria.android.tvviews.json.JSONObject resolveResponse(JSONObject data) throws Exception {
        return new com.zalriria.android.tvviews.json.JSONObject(data.toString());
    }
}
