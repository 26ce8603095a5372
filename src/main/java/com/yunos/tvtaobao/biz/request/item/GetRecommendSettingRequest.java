package com.yunos.tvtaobao.biz.request.item;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Whether personalised recommendations are on for the user (the settings page's switch); the api
 * name is chosen beside the save call's, as the tree does not give it.
 */
public class GetRecommendSettingRequest extends BaseMtopRequest {
    private static final String API = "mtop.taobao.garvotra.userAgreement.getPersonalizedRecommendation";
    private static final String API_V = "1.0";

    @Override
    protected Boolean resolveResponse(JSONObject data) throws Exception {
        Boolean isOpen = null;
        if (data != null) {
            // A missing "result" counts as open. Only a null data object makes the result null.
            String open = data.optString("result", "true");
            isOpen = "true".equals(open);
        }
        return isOpen;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }

    @Override
    protected String getApi() {
        return API;
    }

    @Override
    protected String getApiVersion() {
        return API_V;
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

}
