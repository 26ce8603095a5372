package com.zalriria.voicesdk.request;

import android.text.TextUtils;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * The voice takeout search: shops and dishes near a place (latitude,longitude) for a keyword, a
 * page from offset. The answer is handed on whole.
 */
public class TakeOutSearchRequest extends BaseMtopRequest<JSONObject> {

    /** Name chosen here: the tree gives none for the voice takeout search. */
    private static final String API = "mtop.taobao.garvotra.voice.takeoutSearch";

    public TakeOutSearchRequest(String keyword, String offset, int limit, String location, String ext) {
        addParams("keyword", keyword);
        addParams("offset", offset);
        addParams("limit", String.valueOf(limit));
        if (!TextUtils.isEmpty(location)) {
            addParams("location", location);
        }
        if (!TextUtils.isEmpty(ext)) {
            addParams("ext", ext);
        }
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
    protected JSONObject resolveResponse(JSONObject data) throws Exception {
        return data;
    }
}
