package com.yunos.tvtaobao.search.model;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.base.BaseModel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the search page's hot words and for the suggestions of typed text. Both
 * answers carry their words in a "words" array.
 */
public class NewKeySearchModel extends BaseModel {

    /** Names chosen here: the tree gives none for these two calls. */
    static final String DISCOVERY_API = "mtop.taobao.garvotra.search.discovery";
    static final String SUGGEST_API = "mtop.taobao.garvotra.search.suggest";

    public void requestSearchDiscovery(String scene, RequestListener<JSONObject> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("scene", scene);
        mBusinessRequest.requestCustom(DISCOVERY_API, "1.0", params, JSONObject.class, false, listener);
    }

    public void requestAssociateWord(String utdid, String keyword, RequestListener<JSONObject> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("utdid", utdid);
        params.put("q", keyword);
        mBusinessRequest.requestCustom(SUGGEST_API, "1.0", params, JSONObject.class, false, listener);
    }
}
