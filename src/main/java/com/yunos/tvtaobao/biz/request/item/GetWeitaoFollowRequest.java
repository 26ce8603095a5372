package com.yunos.tvtaobao.biz.request.item;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.bo.WeitaoFollowBean;

import org.json.JSONObject;

import java.util.Map;

/**
 * The follow detail of a public account (accountType "1" with a seller id is a shop), asked as
 * the shop pages of tvshop_full ask it; needs a logged-in user.
 */
public class GetWeitaoFollowRequest extends BaseMtopRequest<WeitaoFollowBean> {

    public GetWeitaoFollowRequest(String accountType, String pubAccountId) {
        addParams("accountType", accountType);
        addParams("pubAccountId", pubAccountId);
    }

    @Override
    protected String getApi() {
        return "mtop.cybertron.follow.detail";
    }

    @Override
    protected String getApiVersion() {
        return "2.0";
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
    protected WeitaoFollowBean resolveResponse(JSONObject data) throws Exception {
        WeitaoFollowBean bean = new WeitaoFollowBean();
        bean.setFollow(data != null && data.optBoolean("follow"));
        return bean;
    }
}
