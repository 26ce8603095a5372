/*
 * Asks the server for one page of the player's awards in an activity. The activity id and page
 * number become request parameters, and the call needs a session. The reply's JSON is turned into
 * an AwardsListResponse.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * One page of the awards the player has won, from page 1.
 */
public class AwardsListRequest extends BaseMtopRequest<AwardsListResponse> {

    public AwardsListRequest(String activityId, int page) {
        addParams("activityId", activityId);
        // The page number goes out as decimal text, e.g. page 2 becomes "2".
        addParams("page", String.valueOf(page));
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.marketing.richman.awardList";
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
    protected AwardsListResponse resolveResponse(JSONObject data) throws Exception {
        // The org.json reply is printed back to text and parsed again with fastjson, which fills
        // the response's fields by name.
        return com.alibaba.fastjson.JSONObject.parseObject(data.toString(), AwardsListResponse.class);
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }
}
