/*
 * Builds the Mtop request that loads the game entry data and parses the result into
 * GameConfigResponse. The constructor fills the modules parameter and an extParams JSON string of
 * device and risk values read for the current top activity. The overrides supply the API name and
 * version and switch off the session and ecode requirements.
 */
package com.zalriria.android.games.dafuweng.bo;

import android.text.TextUtils;

import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameConfigRequest extends BaseMtopRequest{
    public static final String module_missions = "missions";
    public static final String module_awards = "awards";
    public static final String module_activity = "activity";

    /**
     * A null or empty modules string falls back to all three module names joined with ", "
     * (activity, missions, awards). Otherwise the caller's value is sent as given.
     */
    public GameConfigRequest(String modules){
        if(TextUtils.isEmpty(modules)) {
            addParams("modules", module_activity + ", " + module_missions + ", " + module_awards);
        }else{
            addParams("modules", modules);
        }

        LoginHelperImpl.getJuLoginHelper().isLogin();
        {
            // If building the JSON fails, the exception is printed and the request is sent without
            // extParams.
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
        return "mtop.taobao.garvotra.marketing.richman.loadEntry";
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
    protected GameConfigResponse resolveResponse(JSONObject data) throws Exception {
        try {
            return com.alibaba.fastjson.JSONObject.parseObject(data.toString(), GameConfigResponse.class);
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
