/*
 * Reinstalls the home plugin at startup from the config installed last, with no network or asset
 * lookup. It compares the network and asset records in local store, takes the network one when its
 * version is equal or newer, and installs it in the background. Before that, it hooks the Puppet
 * load filter so a filter entry matches only when its extra info matches "SUPPORT".
 */
package com.zalriria.android.tvvideofun.home;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.puppet.business.IPuppetDelegate;
import com.zalriria.android.puppet.business.IPuppetLoadFilter;
import com.zalriria.android.puppet.business.PuppetLoadInfo;
import com.zalriria.android.tvcommon.puppet.PuppetLoadFilterImpl;
import com.zalriria.android.tvcommon.puppet.TVPuppet;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvmeson.dynamic.TVDynamic;

import java.util.ArrayList;
import java.util.List;

public class TVDynamicPre {

    private static final String DYNAMIC_ARCH = "SUPPORT";

    /**
     * 启动预安装动态化
     */
    public static void preInstall() {
        // The filter hook is set before the async install so that it applies to that install.
        checkExtraInfo();

        AsyncUtil.get().runAsync(new Runnable() {
            @Override
            public void run() {
                String dynamicInfoNet = TVDynamic.localStore().getString("home_dynamic_installed_net", "");
                String dynamicInfoAsset = TVDynamic.localStore().getString("home_dynamic_installed_asset", "");
                PuppetLoadInfo puppetLoadInfo = null;
                PuppetLoadInfo puppetLoadInfo1 = JSON.parseObject(dynamicInfoNet, PuppetLoadInfo.class);
                PuppetLoadInfo puppetLoadInfo2 = JSON.parseObject(dynamicInfoAsset, PuppetLoadInfo.class);
                if (puppetLoadInfo1 != null && puppetLoadInfo2 != null) {
                    // On equal versions the network record wins; when only one record exists, that
                    // one is used.
                    if (TVDynamic.compareVersion(puppetLoadInfo1.getVersion(), puppetLoadInfo2.getVersion()) >= 0) {
                        puppetLoadInfo = puppetLoadInfo1;
                    } else {
                        puppetLoadInfo = puppetLoadInfo2;
                    }
                } else {
                    if (puppetLoadInfo1 != null) {
                        puppetLoadInfo = puppetLoadInfo1;
                    } else if (puppetLoadInfo2 != null) {
                        puppetLoadInfo = puppetLoadInfo2;
                    }
                }
                // With no stored record nothing is installed.
                if (puppetLoadInfo != null) {
                    TVPuppet.installPlugin(wrapperJson(puppetLoadInfo), null);
                }
            }
        });
    }

    private static void checkExtraInfo() {
        IPuppetDelegate puppetDelegate = TVPuppet.getDelegate();
        if (puppetDelegate != null) {
            IPuppetLoadFilter puppetLoadFilter = puppetDelegate.buildPuppetLoadFilter();
            // The hook is set only when the delegate builds a PuppetLoadFilterImpl; other filters
            // are left as they are.
            if (puppetLoadFilter instanceof PuppetLoadFilterImpl) {
                ((PuppetLoadFilterImpl) puppetLoadFilter).setOnFilterCallback(new PuppetLoadFilterImpl.OnFilterCallback() {
                    @Override
                    public boolean onExtraFilter(PuppetLoadInfo loadInfo, PuppetLoadInfo.Filter filter) {
                        return filter.isExtraInfoMatch(DYNAMIC_ARCH);
                    }
                });
            }
        }
    }

    /**
     * installPlugin takes a JSON array, so the single config is wrapped in a one-element list.
     */
    private static String wrapperJson(PuppetLoadInfo puppetLoadInfo) {
        List<PuppetLoadInfo> result = new ArrayList<>();
        result.add(puppetLoadInfo);
        return JSON.toJSONString(result);
    }
}
