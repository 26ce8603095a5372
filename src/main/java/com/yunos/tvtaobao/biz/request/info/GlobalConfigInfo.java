package com.yunos.tvtaobao.biz.request.info;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.yunos.CloudUUIDWrapper;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.config.AppInfo;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.dynamic.DynamicUtil;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.payment.request.GlobalConfig;

import org.json.JSONObject;

/**
 * Holds the global config fetched from the server this run (getZalririaSwitch). Each fetched
 * config is also saved (hasLocalData), with the values pages read from the preferences on their
 * own: the group-buy style ("jhs") and the video follow switch ("is_show_video_follow"); then the
 * "zalriria_global_update" local broadcast tells waiting pages, and DynamicUtil fetches the plugins it lists.
 */
public class GlobalConfigInfo {

    public static final String ACTION_GLOBAL_UPDATE = "zalriria_global_update";
    static final String KEY_LOCAL_CONFIG = "global_config";

    private static final GlobalConfigInfo INSTANCE = new GlobalConfigInfo();

    private volatile GlobalConfig mGlobalConfig;

    public static GlobalConfigInfo getInstance() {
        return INSTANCE;
    }

    /** The config fetched this run, or null before it arrives. */
    public GlobalConfig getGlobalConfig() {
        return mGlobalConfig;
    }

    /** Whether a config fetched on an earlier run is saved. */
    public boolean hasLocalData() {
        return !TextUtils.isEmpty(SharePreferences.getString(KEY_LOCAL_CONFIG));
    }

    /** Fetches the switches with the global config; a failed answer leaves the config as it was. */
    public void getZalririaSwitch(Context context) {
        final Context appContext = context.getApplicationContext();
        BusinessRequest.getBusinessRequest().requestGlobalConfig(new RequestListener<GlobalConfig>() {
            @Override
            public void onRequestDone(GlobalConfig data, int resultCode, String msg) {
                if (resultCode == 200 && data != null) {
                    setGlobalConfig(appContext, data);
                }
            }
        });
    }

    void setGlobalConfig(Context context, GlobalConfig config) {
        mGlobalConfig = config;
        SharePreferences.put(KEY_LOCAL_CONFIG, JSON.toJSONString(config));
        if (!TextUtils.isEmpty(config.getJhsConfig())) {
            SharePreferences.put("jhs", config.getJhsConfig());
        }
        SharePreferences.put("is_show_video_follow", config.is_show_video_follow);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_GLOBAL_UPDATE));
        DynamicUtil.getInstance().init((Application) context.getApplicationContext());
    }

    /** The device and app the switches are asked for, as JSON text. */
    public String getQueryParams(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("channel", Config.getChannel());
            params.put("versionName", AppInfo.getAppVersionName());
            params.put("versionCode", AppInfo.getAppVersionNum());
            params.put("uuid", CloudUUIDWrapper.getCloudUUID());
            params.put("model", Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /** The device's system, as JSON text. */
    public String getExtParams(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("sdkInt", Build.VERSION.SDK_INT);
            params.put("modelInfo", Config.getModelInfo(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }
}
