/*
 * Adds app, device and session fields to the SDK's order request JSON. It also exposes the session
 * id, channel check, app key, TV options and an optional trade patch to the SDK. buildOrder
 * changes the given object and returns that same object.
 */
package com.yunos.tvtaobao.tvbuildorder.apkdelegateimp;

import android.content.Context;

import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvcommon.delegate.RequestParamDelegate;
import com.ut.mini.internal.UTTeamWork;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.payment.request.GlobalConfig;
import com.yunos.tvtaobao.payment.utils.ChannelUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkRequestParamDelegate implements RequestParamDelegate {
    @Override
    public JSONObject buildOrder(JSONObject jsonObject, String comeFromType) {
        try {
            String appkey = SharePreferences.getString("device_appkey","");
            String deviceType = SharePreferences.getString("device_brandname","");
            // One stored app key and brand pair gets a fixed appKey; every other device sends the
            // configured channel.
            if (appkey.equals("10004416") && deviceType.equals("海尔")) {
                jsonObject.put("appKey", "2017092310");
            }else{
                jsonObject.put("appKey", Config.getChannel());
            }

            // For the HY tag this replaces the appKey chosen above and adds a subkey, so it must
            // stay after that block.
            if (ChannelUtils.isThisTag("HY")) {
                jsonObject.put("appKey", (String) RtEnv.get("APPKEY"));
                jsonObject.put("subkey", (String) RtEnv.get("SUBKEY"));
            }
            jsonObject.put("deviceId", DeviceUtil.getStbID());
            jsonObject.put("cartFlag", "cart".equals(comeFromType) ? "1" : "0");
            String tvOptions = TvOptionsConfig.getTvOptions();
            if ("cart".equals(comeFromType)) {
                // Cart orders keep the first five characters and set the sixth to "1", and
                // anything after that is dropped. For example, "0101001" becomes "010101".
                jsonObject.put("tvOptions", tvOptions.substring(0, 5) + "1");
            } else {
                jsonObject.put("tvOptions", tvOptions);
            }
            jsonObject.put("zp_session_id", UTTeamWork.getInstance().getUtsid());
            // Each order build takes the next value from a shared counter.
            jsonObject.put("zp_log_id", BaseConstant.zp_log_id.incrementAndGet());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    @Override
    public String getSid() {
        return CoreApplication.getLoginHelper(null).getSessionId();
    }

    @Override
    public boolean isThisChannel(String channel) {
        return ChannelUtils.isThisChannel(channel);
    }

    @Override
    public String getAppkey() {
        return Config.getAppKey();
    }

    @Override
    public String getTvOptions() {
        return TvOptionsConfig.getTvOptions();
    }

    @Override
    public boolean isTouch(Context context) {
        return false;
    }

    @Override
    public com.alibaba.fastjson.JSONObject getTradeUltronPatch() {
        // The stored patch string is parsed into a fastjson object. The result is null when there
        // is no config or no patch.
        GlobalConfig globalConfig = GlobalConfigInfo.getInstance().getGlobalConfig();
        if (globalConfig != null && globalConfig.getTradeUltronPatch() != null)
            return com.alibaba.fastjson.JSON.parseObject(globalConfig.getTradeUltronPatch());
        return null;
    }
}
