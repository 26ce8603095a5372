package com.yunos.tvtaobao.newcart.request;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.zalriria.android.cart.data.bean.CartPromInfo;

import org.json.JSONObject;

import java.util.Map;

/**
 * The cart promotion's state for the user (progress, enrolment, prize, texts and button), as the
 * cart library's DataSetting asks it.
 */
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
        return JSON.parseObject(data.toString(), CartPromInfo.class);
    }
}
