/*
 * Request for the banner of activity code "apk_mysign": the constructor sets that code and the
 * channel, and resolveResponse maps the data object onto a BannerBo, or gives null when there is
 * none.
 */
package com.yunos.tvtaobao.biz.request.item;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.request.bo.BannerBo;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * The My Taobao page's banner (its picture and the uri it opens), for this app's channel.
 */
public class GetMyBanner extends BaseMtopRequest<BannerBo> {
    private static final String API = "mtop.taobao.garvotra.tvbuyvodservice.getBannerInfo";

    public GetMyBanner() {
        addParams("activityCode", "apk_mysign");
        // The channel is read from Config when the request is built, not when it is sent.
        addParams("appkey", Config.getChannel());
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
        // The banner is asked for without a session, unlike the counts and orders requested beside
        // it.
        return false;
    }

    @Override
    protected BannerBo resolveResponse(JSONObject data) throws Exception {
        return data == null ? null : JSON.parseObject(data.toString(), BannerBo.class);
    }
}
