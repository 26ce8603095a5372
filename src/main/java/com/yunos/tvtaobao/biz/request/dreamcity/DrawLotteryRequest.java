/*
 * Builds the session-bound mtop call that draws the final prize of an activity and parses the
 * reply into LotteryInfo. The index is optional and must be set through setIndex before the
 * request data is collected to be included.
 */
package com.yunos.tvtaobao.biz.request.dreamcity;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.zalriria.biz.request.dreamcity.data.LotteryInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DrawLotteryRequest extends BaseMtopRequest<LotteryInfo>{

    private String activityId;
    private String index;

    public DrawLotteryRequest(String activityId){
        this.activityId = activityId;
    }

    public void setIndex(String index){
        this.index = index;
    }

    @Override
    protected LotteryInfo resolveResponse(JSONObject jsonObject) throws Exception {
        return JSON.parseObject(jsonObject.toString(),LotteryInfo.class);
    }

    @Override
    protected Map<String, String> getAppData() {
        Map<String,String> appData = new HashMap<>();
        // userId goes into the returned map only when the Ju login helper reports a login; a
        // logged-out user sends no userId entry.
        if (LoginHelperImpl.getJuLoginHelper().isLogin()){
            appData.put("userId",LoginHelperImpl.getJuLoginHelper().getUserId());
        }
        // index and activityId are passed through the inherited addParams instead of the map
        // returned here, so whatever addParams does with a null index applies when setIndex was
        // never called.
        addParams("index",index);
        addParams("activityId",activityId);
        return appData;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.hermes.dreamcity.ultimatePrize";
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
