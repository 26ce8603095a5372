package com.yunos.tvtaobao.newcart.request;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/** Claims the prize the user won in the cart promotion; the answer is the prize dialog's data. */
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
