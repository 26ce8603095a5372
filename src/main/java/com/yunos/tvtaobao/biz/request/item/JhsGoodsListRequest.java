package com.yunos.tvtaobao.biz.request.item;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * One page of the goods of a group-buy floor: the "super choice" floor (JhsSuperChoiceGoodsBean,
 * goods under seaFeed) or a normal category (JhsNormalGoodsBean, goods under goods). The api names
 * are chosen, as the tree does not give them.
 */
public class JhsGoodsListRequest<T> extends BaseMtopRequest<T> {
    static final String SUPER_CHOICE_API = "mtop.taobao.garvotra.jhs.superChoice.list";
    static final String NORMAL_API = "mtop.taobao.garvotra.jhs.normal.list";

    private final String api;
    private final Class<T> cls;

    public JhsGoodsListRequest(boolean superChoice, int catId, int page, int size, boolean isSetCid, Class<T> cls) {
        this.api = superChoice ? SUPER_CHOICE_API : NORMAL_API;
        this.cls = cls;
        addParams("catId", String.valueOf(catId));
        addParams("page", String.valueOf(page));
        addParams("pageSize", String.valueOf(size));
        addParams("isSetCid", String.valueOf(isSetCid));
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
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    protected T resolveResponse(JSONObject data) throws Exception {
        return data == null ? null : JSON.parseObject(data.toString(), cls);
    }
}
