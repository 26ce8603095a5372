/*
 * Builds the Mtop request for one dice roll in a given activity and parses the result into
 * RollDiceResponse. It carries the activity id and the same extParams JSON of device and risk
 * values that GameConfigRequest sends, read for the current top activity. Neither session nor
 * ecode is required.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RollDiceRequest extends BaseMtopRequest{

    /**
     * activityId is passed to addParams without any check.
     */
    public RollDiceRequest(String activityId){
        addParams("activityId", activityId);

        LoginHelperImpl.getJuLoginHelper().isLogin();
        {
            // A JSON failure is only printed, and the request is then sent without extParams.
            try {
                JSONObject extParams = new JSONObject();
                extParams.put("umToken", Config.getUmtoken(TVActivityManager.get().getTopActivity()));
                extParams.put("wua", Config.getWua(TVActivityManager.get().getTopActivity()));
                extParams.put("isSimulator", Config.isSimulator(TVActivityManager.get().getTopActivity()));
                extParams.put("userAgent", Config.getAndroidSystem(TVActivityManager.get().getTopActivity()));
                addParams("extParams", extParams.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.marketing.richman.roll";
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
    protected RollDiceResponse resolveResponse(JSONObject data) throws Exception {
        try {
            return com.alibaba.fastjson.JSONObject.parseObject(data.toString(), RollDiceResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean getNeedSession() {
        return false;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }
}
