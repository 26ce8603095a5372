/*
 * Requests one page of the user's awards from the dreamcity queryAwards api, version 1.0, with the
 * session. The caller picks the page by number and size, and fastjson binds the answer to
 * RewardsInfo.
 */
package com.yunos.tvtaobao.biz.request.dreamcity;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.data.RewardsInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One page of the awards that the user has won in the activity.
 */
public class LoadAwardsRequest extends BaseMtopRequest<RewardsInfo> {

    private String activityId;
    private int pageNo;
    private int pageSize;

    public LoadAwardsRequest(String activityId, int pageNo, int pageSize) {
        this.activityId = activityId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    protected RewardsInfo resolveResponse(JSONObject jsonObject) throws Exception {
        return JSON.parseObject(jsonObject.toString(), RewardsInfo.class);
    }

    @Override
    protected Map<String, String> getAppData() {
        Map<String, String> appData = new HashMap<>();
        appData.put("activityId", activityId);
        // The page numbers go out as decimal text: for example, pageNo 2 and pageSize 20 become
        // "2" and "20". No range check is made, so zero or negative values are sent as they are.
        appData.put("pageNo", String.valueOf(pageNo));
        appData.put("pageSize", String.valueOf(pageSize));
        return appData;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.hermes.dreamcity.queryAwards";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    public boolean getNeedSession() {
        return true;
    }
}
