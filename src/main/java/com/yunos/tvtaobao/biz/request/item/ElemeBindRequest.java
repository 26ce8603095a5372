package com.yunos.tvtaobao.biz.request.item;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * One call of the takeout (Eleme) account bind flow (oauth check, recommended accounts, Taobao
 * phone, register-and-bind) with its one parameter; the answer is bound to the given bean. The api
 * names are chosen in BusinessRequest: the tree does not give them.
 */
public class ElemeBindRequest<T> extends BaseMtopRequest<T> {
    private final String api;
    private final Class<T> answerClass;

    public ElemeBindRequest(String api, String key, String value, Class<T> answerClass) {
        this.api = api;
        this.answerClass = answerClass;
        addParams(key, value);
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedEcode() {
        return true;
    }

    @Override
    protected T resolveResponse(JSONObject data) throws Exception {
        return data == null ? null : JSON.parseObject(data.toString(), answerClass);
    }

    @Override
    protected String getApi() {
        return api;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
