package com.yunos.tvtaobao.newcart.request;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Draws the cart promotion's prize for an enrolled user; the answer is the result layer's page data.
 */
public class GetPrizeRequest extends BaseMtopRequest<com.zalriria.android.tvviews.json.JSONObject> {

    public GetPrizeRequest() {
        setNeedEcode(true);
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.hermes.paycart.deliver.pull";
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
