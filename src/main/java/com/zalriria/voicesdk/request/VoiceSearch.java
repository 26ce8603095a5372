package com.zalriria.voicesdk.request;

import android.text.TextUtils;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.zalriria.voicesdk.bean.SearchObject;

import org.json.JSONObject;

import java.util.Map;

/**
 * The voice goods search: a keyword and the range of results wanted. The answer (spoken reply,
 * tips, goods and tip cards) is handed on whole.
 */
public class VoiceSearch extends BaseMtopRequest<JSONObject> {

    /** Name chosen here: the tree gives none for the voice goods search. */
    private static final String API = "mtop.taobao.garvotra.voice.goodsSearch";

    public VoiceSearch(SearchObject searchObject, String tvOptions) {
        addParams("keyword", searchObject.keyword);
        addParams("startIndex", String.valueOf(searchObject.startIndex));
        addParams("endIndex", String.valueOf(searchObject.endIndex));
        addParams("needJinnang", String.valueOf(searchObject.needJinnang));
        if (!TextUtils.isEmpty(tvOptions)) {
            addParams("tvOptions", tvOptions);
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
