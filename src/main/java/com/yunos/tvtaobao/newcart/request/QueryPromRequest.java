package com.yunos.tvtaobao.newcart.request;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.alibaba.fastjson.JSON;
import com.zalriria.android.cart.data.bean.CartPromInfo;

import java.util.Map;

import org.json.JSONObject;

/** The cart promotion's stage, texts, art and button of the user. */
public class QueryPromRequest extends BaseMtopRequest<CartPromInfo> {

    public QueryPromRequest() {
        setNeedEcode(true);
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.hermes.paycart.info.query";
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
    protected CartPromInfo resolveResponse(JSONObject data) throws Exception {
        return data == null ? null : JSON.parseObject(data.toString(), CartPromInfo.class);
    }
}
