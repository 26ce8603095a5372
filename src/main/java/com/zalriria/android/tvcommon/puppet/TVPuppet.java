package com.zalriria.android.tvcommon.puppet;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.business.IPuppetDelegate;
import com.zalriria.android.puppet.business.PuppetLoadInfo;
import com.zalriria.android.puppet.core.OnPluginCallback;
import com.zalriria.android.puppet.core.PuppetPlugin;
import com.zalriria.android.puppet.core.PuppetPluginManager;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvmeson.puppet.TVPuppetResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plugin entry of the home dynamic package: tvmeson's TVPuppet, plus load listeners, lookups
 * of installed (not only loaded) plugins, and installs whose results reach one caller.
 */
public class TVPuppet extends com.zalriria.android.tvmeson.puppet.TVPuppet {

    /**
     * The callback hears every plugin's INSTALL and LOAD results until it is removed.
     */
    public static void addLoadCallback(OnPluginCallback callback) {
        registerPluginCallback(callback);
    }

    public static void removeLoadCallback(OnPluginCallback callback) {
        unregisterPluginCallback(callback);
    }

    /**
     * True when the plugin is installed or being installed, loaded or not.
     */
    public static boolean hasPlugin(String pluginName) {
        return getInstalled(pluginName) != null;
    }

    public static boolean hasPlugin(String pluginName, String hash) {
        PuppetPlugin plugin = getInstalled(pluginName);
        return plugin != null && hash != null && hash.equals(plugin.getPluginHash());
    }

    private static PuppetPlugin getInstalled(String pluginName) {
        PuppetPluginManager pluginManager = Puppet.get().getPluginManager();
        return pluginManager == null ? null : pluginManager.getPluginByName(pluginName);
    }

    /**
     * Asks the server for the plugin list as requestPlugin(String) does; the list goes to the
     * callback first, and is installed as a whole unless the callback returns true.
     */
    public static void requestPlugin(String bizExtParams, final OnPluginRemoteCallback callback) {
        if (callback == null) {
            requestPlugin(bizExtParams);
            return;
        }
        if (TextUtils.isEmpty(bizExtParams) || !checkInit()) {
            return;
        }
        mBizExtParams = bizExtParams;
        Map<String, Serializable> postParam = new HashMap<>();
        postParam.put("bizExtParams", bizExtParams);
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .needLogin(false)
                        .needLoading(false)
                        .setParams(new ARequestParams("mtop.taobao.garvotra.tvtaoappservice.puppet", "1.0", postParam))
                        .setNetCallback(new ANetCallback<TVPuppetResult>() {
                            @Override
                            public void onResult(AResponse<TVPuppetResult> response) {
                                TVPuppetResult data = response.getData();
                                String list = data == null ? null : data.getResult();
                                if (!callback.onCallback(list) && !TextUtils.isEmpty(list)) {
                                    Puppet.get().installPlugin(list);
                                }
                            }
                        })
        );
    }

    /**
     * Installs (when needed) and loads the plugins of a load record (a JSON list of
     * PuppetLoadInfo) that the load filter allows. The callback gets their INSTALL and LOAD
     * results; an entry that is invalid or not allowed is reported as a failed INSTALL.
     */
    public static void installPlugin(String loadRecord, final OnPluginCallback callback) {
        if (!checkInit() || TextUtils.isEmpty(loadRecord)) {
            return;
        }
        List<PuppetLoadInfo> list = JSON.parseArray(loadRecord, PuppetLoadInfo.class);
        if (list == null) {
            return;
        }
        final IPuppetDelegate delegate = getDelegate();
        for (PuppetLoadInfo loadInfo : list) {
            if (loadInfo == null) {
                continue;
            }
            if (!loadInfo.isValidData() || !delegate.buildPuppetLoadFilter().isAllow(loadInfo)) {
                logE("data valid or not allow:" + loadInfo);
                if (callback != null) {
                    callback.onResult(loadInfo.getName(), "INSTALL", false, "not allow");
                }
                continue;
            }
            Puppet.get().getPluginManager().installPlugin(loadInfo, new OnPluginCallback() {
                @Override
                public void onResult(String pluginName, String optType, boolean result, String msg) {
                    delegate.buildPluginCallback().onResult(pluginName, optType, result, msg);
                    if (callback != null) {
                        callback.onResult(pluginName, optType, result, msg);
                    }
                }
            });
        }
    }
}
