/*
 * A BaseMtopRequest subclass whose overrides name the api at version 4.1, ask for a session, and
 * turn the answer's data object into a MyTaoBaoModule. The constructor fills every request
 * parameter, so each pending-order count sent needs a new instance.
 */
package com.yunos.tvtaobao.biz.request.item;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.request.bo.MyTaoBaoModule;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * The My Taobao modules: favourite and followed-shop counts, and the logistics of the orders to
 * receive (whose number is sent along).
 */
public class GetCollectsAndFollowNumRequest extends BaseMtopRequest<MyTaoBaoModule> {
    private static final String API = "mtop.taobao.mclaren.index.data.get";

    public GetCollectsAndFollowNumRequest(int waitReceiveOrderCnt) {
        // The version name is read when the request is built, not when it is sent.
        addParams("mytbVersion", Config.getVersionName());
        addParams("moduleConfigVersion", "-1");
        addParams("dataConfigVersion", "-1");
        addParams("waitReceiveOrderCnt", String.valueOf(waitReceiveOrderCnt));
    }

    @Override
    protected String getApi() {
        return API;
    }

    @Override
    protected String getApiVersion() {
        return "4.1";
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
    protected MyTaoBaoModule resolveResponse(JSONObject data) throws Exception {
        // fastjson maps the whole data object onto MyTaoBaoModule; a null data object gives null
        // rather than an empty module.
        return data == null ? null : JSON.parseObject(data.toString(), MyTaoBaoModule.class);
    }
}
