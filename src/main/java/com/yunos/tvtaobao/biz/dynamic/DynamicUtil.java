/*
 * Loads runtime plugins and redirects page launches into them. init starts Puppet, parses the
 * plugin list from the global config, keeps only the entries that pass GrayStrategy, and downloads
 * each one. A download whose MD5 matches is loaded by Puppet, and a successful load stores that
 * plugin's page mappings under its name. onIntercept looks a target page up in those mappings and
 * builds an Intent for PuppetContainerActivity. Because downloads and loads finish asynchronously,
 * intercepts made before then find no mapping and return null.
 */
package com.yunos.tvtaobao.biz.dynamic;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.framework.PuppetContainerActivity;
import com.zalriria.android.puppet.manager.OnPluginCallback;
import com.zalriria.android.puppet.manager.PluginInfo;
import com.zalriria.android.puppet.util.FileUtil;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.download.DownloadRequest;
import com.zalriria.android.tvanet.download.IDownloadCallback;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.payment.request.GlobalConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicUtil {
    private final static String TAG = "DynamicUtil";
    /**
     * Keyed by plugin name. Entries are added when a load succeeds and removed when it fails.
     */
    private Map<String, List<PluginPageMapped>> pluginPageMappedMap = new HashMap<>();
    /**
     * Kept so the load callbacks can show debug toasts.
     */
    private Application application;

    private DynamicUtil() {
    }

    public void init(Application application) {
        try {
            this.application = application;
            Puppet.get().setDebug(true);
            Puppet.get().init(application);
            GlobalConfig globalConfig = GlobalConfigInfo.getInstance().getGlobalConfig();
            if (null != globalConfig) {
                String dynamic = globalConfig.getPlugins();
                try {
                    // If the config yields no list, list.size() throws, the catch below runs, and
                    // no plugin is downloaded.
                    List<PluginBean> list = JSON.parseArray(dynamic, PluginBean.class);
                    for (int i = 0; i < list.size(); i++) {
                        if (!GrayStrategy.match(list.get(i))) {
                            // The i-- makes the next pass look again at slot i, which now holds
                            // the element that shifted down. For example, with [A,B,C] where A
                            // fails, A is removed, i goes to -1 and then 0, and B is checked at
                            // index 0.
                            list.remove(i--);
                        }
                    }
                    downloadPlugin(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each bean gets its own download, and each callback captures only its own bean, so results
     * are matched to the right plugin whatever order they finish in.
     */
    private void downloadPlugin(final List<PluginBean> beanList) {
        for (final PluginBean pluginBean : beanList) {
            TVANet.getInstance().request(
                    DownloadRequest.createDownload(pluginBean.getPluginPath())
                            .setCallback(new IDownloadCallback() {
                                @Override
                                public void onProgress(DownloadRequest request, long bytes, long bytesTotal) {

                                }

                                @Override
                                public void onCompleted(DownloadRequest request) {
                                    // A file that does not match the bean's MD5 is ignored as a failed download.
                                    if (pluginBean.getMd5() == null || !pluginBean.getMd5().equalsIgnoreCase(FileUtil.getFileMd5(new File(request.getSavePath())))) {
                                        return;
                                    }
                                    PluginInfo pluginInfo = new PluginInfo();
                                    pluginInfo.setName(pluginBean.getName());
                                    // The bean's MD5 is passed as the hash that Puppet stores to
                                    // tell whether the plugin changed.
                                    pluginInfo.setHash(pluginBean.getMd5());
                                    pluginInfo.setLocalPath(request.getSavePath());
                                    attachPlugin(pluginBean, pluginInfo);
                                }

                                @Override
                                public void onError(DownloadRequest request, String error) {

                                }
                            })
            );
        }
    }

    /**
     * Any result other than TYPE_LOAD_SUC removes a mapping stored earlier under the same name, so
     * a plugin that fails to reload stops intercepting pages.
     */
    private void attachPlugin(final PluginBean pluginBean, final PluginInfo pluginInfo) {
        Puppet.get().loadPlugin(pluginInfo, new OnPluginCallback() {
            @Override
            public void onResult(int type, String msg) {
                Log.i(TAG, "attachPlugin onResult i:" + type + " s:" + msg + " \n" + pluginInfo);
                if (type == OnPluginCallback.TYPE_LOAD_SUC) {
                    pluginPageMappedMap.put(pluginInfo.getName(), pluginBean.getPageMapper());
                    if (Config.isDebug()) {
                        Toast.makeText(application, "插件加载成功:" + pluginInfo.getName(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pluginPageMappedMap.remove(pluginInfo.getName());
                }
            }
        });
    }

    /**
     * targetPage must not be null, because equals is called on it. The break only leaves the inner
     * loop, so later plugins are still scanned; if two plugins map the same origin page, the one
     * reached last in HashMap order wins. The result is a copy of the intent sent to
     * PuppetContainerActivity with the plugin page under "PUPPET_ACTIVITY", or null when nothing
     * matched or building it failed.
     */
    public Intent onIntercept(String targetPage, Context context, Intent intent) {
        String pluginPage = null;
        for (Map.Entry<String, List<PluginPageMapped>> entry : pluginPageMappedMap.entrySet()) {
            List<PluginPageMapped> pluginPageMappedList = entry.getValue();
            if (pluginPageMappedList == null) {
                continue;
            }
            for (PluginPageMapped pluginPageMapped : pluginPageMappedList) {
                if (targetPage.equals(pluginPageMapped.getOriginPage())) {
                    pluginPage = pluginPageMapped.getPluginPage();
                    Log.i(TAG, "onIntercept " + pluginPageMapped.getOriginPage() + " >>" + pluginPageMapped.getPluginPage());
                    break;
                }
            }
        }
        // A mapping with an empty plugin page counts as no match.
        if (!TextUtils.isEmpty(pluginPage)) {
            try {
                Intent puppetIntent = new Intent(intent);
                puppetIntent.setComponent(new ComponentName(context, PuppetContainerActivity.class));
                puppetIntent.putExtra("PUPPET_ACTIVITY", pluginPage);
                return puppetIntent;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An empty value never matches, and a null or empty pattern list matches everything. Otherwise
     * the first matching pattern decides; for example, value "abc" with ["x*","a*"] is true
     * through "a*".
     */
    public boolean matchStrArray(String value, List<String> list) {
        if (isEmpty(value)) {
            return false;
        }
        if (null == list || list.size() == 0) {
            return true;
        }
        boolean result = false;
        for (String pattern : list) {
            if (matchStr(value, pattern)) {
                result = true;
                break;
            }
        }
        return result;
    }

    // Simple wildcard match: the first '*' decides whether to match suffix, prefix or both
    public boolean matchStr(String value, String pattern) {
        int isStartWithStar = pattern.indexOf("*");
        // split drops trailing empty strings, so "*" gives an empty array and matches any value
        // through the length check. "*tv" gives ["","tv"] and tests the suffix "tv"; a value that
        // ends in "tv" matches.
        String[] startLast = pattern.split("\\*");
        if (isStartWithStar == -1) {
            // Only this exact-match case ignores case; the prefix and suffix tests below are
            // case-sensitive.
            return pattern.equalsIgnoreCase(value);
        } else if (isStartWithStar == 0) {
            return startLast.length < 2 || value.endsWith(startLast[1]);
        } else if (isStartWithStar == pattern.length() - 1) {
            // "ab*" splits to ["ab"], so only the prefix is tested.
            return value.startsWith(startLast[0]);
        } else {
            // "a*b" splits to ["a","b"], so "axb" matches. With more stars, only the pieces before
            // the first star and right after it are checked.
            return value.startsWith(startLast[0]) && value.endsWith(startLast[1]);
        }
    }

    public boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * The instance is created on the first getInstance call, and class initialisation ensures only
     * one is built.
     */
    private static final class Holder {
        private static final DynamicUtil instance = new DynamicUtil();
    }

    public static DynamicUtil getInstance() {
        return Holder.instance;
    }

}
