package com.yunos.tvtaobao.biz.request.item;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.bo.GuessLikeGoodsData;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The goods of the home's exit-retention dialog: guess-you-like items mixed with promoted ones
 * (type ITEM or ZTC). SHOW_AD keeps whether the last answer allows the advert mark on promoted
 * goods.
 */
public class GetLikesWithKM extends BaseMtopRequest<List<GuessLikeGoodsData>> {

    private static final String API = "mtop.taobao.garvotra.guessKmService.guess";

    public static boolean SHOW_AD = false;

    public GetLikesWithKM(Context context) {
        addParams("appkey", Config.getChannel());
        addParams("business", "detainment");
    }

    /** The guess-you-like goods that another page shows: its business, activity code and slot. */
    public GetLikesWithKM(String business, String activityCode, int position) {
        addParams("appkey", Config.getChannel());
        addParams("business", business);
        addParams("activityCode", activityCode);
        addParams("position", String.valueOf(position));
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
    protected List<GuessLikeGoodsData> resolveResponse(JSONObject data) throws Exception {
        SHOW_AD = data.optBoolean("showAd", false);
        if (data.isNull("result")) {
            return null;
        }
        return JSON.parseArray(data.getString("result"), GuessLikeGoodsData.class);
    }
}
