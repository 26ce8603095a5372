/*
 * Installs, loads and hands out a home-screen plugin package through TVPuppet, taking its config
 * from either a bundled asset JSON or a network response. The constructor picks the plugin name
 * from isSDK, reads the asset config and restores the last installed record from local store. Both
 * install paths go through installDynamic, which blocks repeated or older installs and, when an
 * install succeeds, writes the config under the "home_dynamic_installed*" keys. When no plugin is
 * loaded yet but an earlier install record exists, the install methods wait on subject, which a
 * successful LOAD event of this plugin fires. requestNetDynamic stores a newer config that matches
 * the channel under a temp key, and installNetDynamic reads it from there.
 */
package com.zalriria.android.tvvideofun.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.business.PuppetLoadInfo;
import com.zalriria.android.puppet.core.OnPluginCallback;
import com.zalriria.android.tvcommon.puppet.TVPuppet;
import com.zalriria.android.tvmeson.dynamic.DynamicInfo;
import com.zalriria.android.tvmeson.dynamic.DynamicManager;
import com.zalriria.android.tvmeson.dynamic.IDynamicContainer;
import com.zalriria.android.tvmeson.dynamic.IDynamicManager;
import com.zalriria.android.tvmeson.dynamic.TVDynamic;
import com.zalriria.android.tvmeson.util.AssetUtils;
import com.zalriria.android.tvmeson.util.observer.TVComSubject;
import com.zalriria.android.tvmeson.util.observer.TVTimeOut;
import com.zalriria.android.tvmeson.util.observer.TimeOutObserver;
import com.zalriria.android.tvvideokit.dynamic.TVDynamicReport;

import java.util.ArrayList;
import java.util.List;

public class SDKDynamicManager extends DynamicManager {

    private static final String TAG = "SDKDynamicManager";
    /**
     * Local store key for the JSON of the latest network config that matches the channel;
     * requestNetDynamic writes it, and hasNetDynamic and installNetDynamic read it.
     */
    private static final String DYNAMIC_HOME_TEMP_TAG = "home_dynamic_temp_net";
    /**
     * Plugin name, also used as the base name of the asset files "<name>.apk" and "<name>.json";
     * the constructor replaces this initial value in both branches.
     */
    private String dynamicName = "dynamic_package";
    /**
     * Class inside the plugin that loadDynamicContainer creates as the container view.
     */
    private static final String dynamicClassName = "com.zalriria.android.tvvideofun.home.dynamic.TVMarketContainer";

    private boolean isSDK = false;

    /**
     * Config of the install started last; installDynamic uses it to skip repeated or older
     * requests, and it is cleared on failure and by reset.
     */
    private DynamicInfo currentInstallDynamic = null;
    /**
     * Last successfully installed config, restored from "home_dynamic_installed" at construction;
     * requestNetDynamic compares remote entries against it.
     */
    private DynamicInfo currentInstalledDynamic = null;
    /**
     * Config of the last successful LOAD, or the stored record from construction;
     * loadInstalledDynamicContainer needs it to be non-null.
     */
    private DynamicInfo currentLoadedDynamic = null;
    private IDynamicManager.OnDynamicLoadListener dynamicLoadListener;
    /**
     * Fired with true when the plugin is loaded; the install methods observe it to learn when a
     * previously installed package has loaded.
     */
    private final TVComSubject<Boolean> subject = new TVComSubject<>(true);

    public SDKDynamicManager(Context context, boolean isSDK, String channel) {
        super(context);

        this.channel = channel;
        this.isSDK = isSDK;
        // dynamicName must be set before generateDynamicConfig, which reads the asset file named
        // after it.
        if (isSDK) {
            dynamicName = "dynamic_sdk";
        }else {
            dynamicName = "dynamic_apk";
        }
        // Reads "<dynamicName>.json" from assets only while assetDynamicJson is still empty.
        assetDynamicJson = generateDynamicConfig();

        generateInstalledDynamic();
        // Registers the load callback, or notifies subject at once if the plugin is already
        // loaded.
        listenDynamicLoad();
    }

    @Override
    public void reset() {
        super.reset();
        // Clears only the in-progress marker, so the next installDynamic call with the same hash
        // or version is no longer skipped.
        currentInstallDynamic = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        subject.clear();
        // Removes the callback that listenDynamicLoad may have registered.
        TVPuppet.removeLoadCallback(onPluginCallback);
    }

    @Override
    public boolean hasAssetDynamic() {
        if (context == null) {
            return false;
        }
        // An asset package counts only when both the apk and its json config are bundled.
        return AssetUtils.isAssetFileExists(context, dynamicName + ".apk") && AssetUtils.isAssetFileExists(context, dynamicName + ".json");
    }

    @Override
    public boolean hasNetDynamic() {
        // True once requestNetDynamic has stored a matching network config.
        return !TextUtils.isEmpty(TVDynamic.localStore().getString(DYNAMIC_HOME_TEMP_TAG, ""));
    }

    @Override
    public boolean hasInstalledDynamic() {
        return TVPuppet.hasLoadedPlugin(dynamicName);
    }

    @Override
    public DynamicInfo getInstalledDynamicInfo() {
        return currentInstalledDynamic;
    }

    @Override
    public void bindDynamicLoadListener(IDynamicManager.OnDynamicLoadListener listener) {
        this.dynamicLoadListener = listener;
    }

    @Override
    public boolean isAssetUpdateDynamic() {
        if(assetDynamicJson == null){
            return false;
        }
        // Finds the asset entry for this channel and compares it with the record stored after a
        // network install; the result is true only when compareVersion says the asset is newer,
        // and false when either side is missing.
        List<PuppetLoadInfo> puppetLoadInfoList=JSON.parseArray(assetDynamicJson,PuppetLoadInfo.class);
        PuppetLoadInfo puppetLoadInfo=findDynamicConfig(channel, puppetLoadInfoList);
        DynamicInfo dynamicInfo=transformDynamic(puppetLoadInfo);
        DynamicInfo installedDynamicInfo = formatDynamic("home_dynamic_installed_net");
        if(dynamicInfo!=null&&installedDynamicInfo!=null){
            return TVDynamic.compareVersion(dynamicInfo.getVersion(),installedDynamicInfo.getVersion()) > 0;
        }
        return false;
    }

    @Override
    public IDynamicContainer loadDynamicContainer(final DynamicInfo dynamicInfo) {
        TVLog.i(TAG, "loadDynamicContainer");
        // Returns null without notifying the listener when TVPuppet is not initialised or has no
        // plugin by this name.
        if (!TVPuppet.checkInit()) {
            return null;
        }
        if (!TVPuppet.hasPlugin(dynamicName)) {
            return null;
        }
        // The listener is told the load succeeded before the view is created, so it is called even
        // when creation below then fails.
        if (dynamicLoadListener != null) {
            dynamicLoadListener.onLoadSuc(dynamicInfo);
        }
        try {
            // Creates the plugin class as a View; a result that is not an IDynamicContainer falls
            // through to return null without a report.
            View container = Puppet.get().getPluginView(dynamicName, dynamicClassName);
            if (container instanceof IDynamicContainer) {
                IDynamicContainer realContainer = (IDynamicContainer) container;
                if (dynamicInfo != null) {
                    // Records the version the container reports on the info that is passed in.
                    dynamicInfo.setContainerVersion(realContainer.getDynamicVersion());
                }
                realContainer.printDynamicInfo(dynamicInfo);
                return realContainer;
            }
        } catch (Exception e) {
            TVLog.e(TAG, e);
            // Creation errors are logged and reported with code 2, and the method returns null.
            TVDynamicReport.reportLoadExceptionReset(e.getMessage(), 2, dynamicInfo);
        }
        return null;
    }

    @Override
    public IDynamicContainer loadInstalledDynamicContainer() {
        // Null until a stored record was found at construction or a LOAD event succeeded.
        if (currentLoadedDynamic == null) {
            return null;
        }
        return loadDynamicContainer(currentLoadedDynamic);
    }

    @Override
    public void requestNetDynamic() {
        super.requestNetDynamic();
        TVLog.i(TAG, "requestNetDynamic", isSDK);

        // Asks for the "SDK" or "APK" config; the callback gets a JSON array of plugin configs and
        // returns false on every path.
        TVPuppet.requestPlugin( isSDK ? "SDK" : "APK", new TVPuppet.OnPluginRemoteCallback() {
            @Override
            public boolean onCallback(String data) {
                if (TextUtils.isEmpty(data)) {
                    return false;
                }
                List<PuppetLoadInfo> result = JSON.parseArray(data, PuppetLoadInfo.class);
                for (int r = 0; r < result.size(); r++) {
                    PuppetLoadInfo item = result.get(r);
                    if (item == null) {
                        continue;
                    }
                    if (TextUtils.equals(dynamicName, item.getName())) {
                        // Accepts an entry when nothing is installed, or when its hash differs and
                        // its version is newer; for example, installed 1.2 with hash A and remote
                        // 1.3 with hash B passes, but remote 1.3 with hash A does not.
                        if (currentInstalledDynamic == null
                                || (!TextUtils.equals(currentInstalledDynamic.getHash(), item.getHash())
                                && TVDynamic.compareVersion(item.getVersion(), currentInstalledDynamic.getVersion()) > 0)
                        ) {
                            List<PuppetLoadInfo.Filter> filters = item.getFilterList();
                            for (int n = 0; filters != null && n < filters.size(); n++) {
                                PuppetLoadInfo.Filter filter = filters.get(n);
                                if (filter == null) {
                                    continue;
                                }
                                // The first filter that matches the channel wins: the listener
                                // gets the update, the config is stored under the temp key, and
                                // installNetDynamic then reads it back from that key.
                                if (filter.isChannelMatch(channel)) {
                                    if (dynamicLoadListener != null) {
                                        dynamicLoadListener.fetchUpdate(transformDynamic(item));
                                    }
                                    TVDynamic.localStore().put(DYNAMIC_HOME_TEMP_TAG, JSON.toJSONString(item));
                                    IDynamicManager.OnPluginLoadListener listener = new IDynamicManager.OnPluginLoadListener() {
                                        @Override
                                        public void onLoad(boolean suc, DynamicInfo dynamicInfo) {
                                            TVLog.i(TAG, "installedNetDynamic", suc);
                                        }
                                    };
                                    installNetDynamic(listener);
                                    // Stops after the first match, so later entries are ignored.
                                    return false;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void installAssetDynamic(IDynamicManager.OnPluginLoadListener onPluginLoadListener) {
        TVLog.i(TAG, "installAssetDynamic");
        // With no asset JSON the only action is to retry reading it, and the listener is not
        // called in that call.
        if (!TextUtils.isEmpty(assetDynamicJson)) {
            final List<PuppetLoadInfo> puppetLoadInfoList = JSON.parseArray(assetDynamicJson, PuppetLoadInfo.class);
            PuppetLoadInfo puppetLoadInfo = findDynamicConfig(channel, puppetLoadInfoList);
            DynamicInfo dynamicInfo = transformDynamic(puppetLoadInfo);
            if (dynamicInfo != null) {
                // Type 2 marks the asset source; installDynamic uses it to choose the "_asset"
                // store key.
                dynamicInfo.setDynamicType(2);
            }

            if (onPluginLoadListener != null && puppetLoadInfo != null) {
                // When this exact hash is already loaded, success is reported at once without
                // reinstalling.
                if (TVPuppet.hasLoadedPlugin(dynamicName, puppetLoadInfo.getHash())) {
                    onPluginLoadListener.onLoad(true, dynamicInfo);
                    return;
                }
            }

            // Plugin is present with this hash: the listener hears the outcome through
            // installDynamic's callback, which fires on an INSTALL failure or on LOAD. If
            // installDynamic returns early (null input, duplicate or older), the listener is not
            // called.
            if (puppetLoadInfo != null && TVPuppet.hasPlugin(dynamicName, puppetLoadInfo.getHash())) {
                installDynamic(dynamicInfo, puppetLoadInfo, 2, new OnPluginCallback() {
                    @Override
                    public void onResult(String name, String event, boolean suc, String msg) {
                        if (onPluginLoadListener != null) {
                            onPluginLoadListener.onLoad(suc, dynamicInfo);
                        }
                    }
                });
            } else {
                // Used only to log the time taken until subject fires.
                long start = System.currentTimeMillis();
                installDynamic(dynamicInfo, puppetLoadInfo, 2, null);
                // Install runs without a callback; if some version of the plugin is already
                // loaded, success is reported with the stored "home_dynamic_installed" record
                // instead of the asset info.
                if (TVPuppet.hasLoadedPlugin(dynamicName)) {
                    if (onPluginLoadListener != null) {
                        TVLog.i(TAG, "installAssetDynamic", "reload old dynamic package");
                        onPluginLoadListener.onLoad(true, formatDynamic("home_dynamic_installed"));
                    }
                } else {
                    // When an earlier install record exists, the result waits for subject's load
                    // notification, with 3000 passed as the timeout, and the timeout reports
                    // failure; with no record, failure is reported at once.
                    if (TVDynamic.localStore().container("home_dynamic_installed")) {
                        subject.observe(new TimeOutObserver<Boolean>(true) {
                            @Override
                            public void update(Boolean aBoolean) {
                                super.update(aBoolean);
                                TVLog.i(TAG, "installAssetDynamic", "update", aBoolean);
                                TVLog.i(TAG, "installAssetDynamic", "update", (System.currentTimeMillis() - start));
                                if (onPluginLoadListener != null) {
                                    onPluginLoadListener.onLoad(true, dynamicInfo);
                                }
                            }
                        }.timeOut(new TVTimeOut() {
                            @Override
                            public void onTimeOut() {
                                TVLog.i(TAG, "installAssetDynamic", "timeOut");
                                if (onPluginLoadListener != null) {
                                    onPluginLoadListener.onLoad(false, dynamicInfo);
                                }
                            }
                        }, 3000));
                    } else {
                        if (onPluginLoadListener != null) {
                            onPluginLoadListener.onLoad(false, dynamicInfo);
                        }
                    }
                }
            }
        } else {
            // Retries reading the asset config so that a later call can use it.
            assetDynamicJson = generateDynamicConfig();
        }
    }

    @Override
    public void installNetDynamic(IDynamicManager.OnPluginLoadListener onPluginLoadListener) {
        TVLog.i(TAG, "installNetDynamic");
        // Empty when requestNetDynamic has stored nothing, and then hash stays empty too.
        String info = TVDynamic.localStore().getString(DYNAMIC_HOME_TEMP_TAG, "");
        PuppetLoadInfo puppetLoadInfo = null;
        String hash = "";
        if (!TextUtils.isEmpty(info)) {
            puppetLoadInfo = JSON.parseObject(info, PuppetLoadInfo.class);
            if (puppetLoadInfo != null) {
                hash = puppetLoadInfo.getHash();
            }
        }
        DynamicInfo dynamicInfo = transformDynamic(puppetLoadInfo);
        if (dynamicInfo != null) {
            // Type 3 marks the network source; installDynamic uses it to choose the "_net" store
            // key.
            dynamicInfo.setDynamicType(3);
        }
        // An empty hash skips this shortcut, because it would otherwise match any loaded version.
        if (!TextUtils.isEmpty(hash) && TVPuppet.hasLoadedPlugin(dynamicName, hash)) {
            if (onPluginLoadListener != null) {
                onPluginLoadListener.onLoad(true, dynamicInfo);
            }
            return;
        }
        // The rest mirrors installAssetDynamic: install with a callback when the hash is present,
        // otherwise fall back to an already loaded plugin or wait on subject.
        if (puppetLoadInfo != null && TVPuppet.hasPlugin(dynamicName, hash)) {
            installDynamic(dynamicInfo, puppetLoadInfo, 3, new OnPluginCallback() {
                @Override
                public void onResult(String name, String event, boolean suc, String msg) {
                    if (onPluginLoadListener != null) {
                        onPluginLoadListener.onLoad(suc, dynamicInfo);
                    }
                }
            });
        } else {
            // Does nothing when no temp config was stored, since installDynamic rejects a null
            // config.
            installDynamic(dynamicInfo, puppetLoadInfo, 3, null);
            if (TVPuppet.hasLoadedPlugin(dynamicName)) {
                if (onPluginLoadListener != null) {
                    TVLog.i(TAG, "installNetDynamic", "reload old dynamic package");
                    onPluginLoadListener.onLoad(true, formatDynamic("home_dynamic_installed"));
                }
            } else {
                if (TVDynamic.localStore().container("home_dynamic_installed")) {
                    subject.observe(new TimeOutObserver<Boolean>(true) {
                        @Override
                        public void update(Boolean aBoolean) {
                            super.update(aBoolean);
                            TVLog.i(TAG, "installNetDynamic", "update", aBoolean);
                            if (onPluginLoadListener != null) {
                                onPluginLoadListener.onLoad(true, dynamicInfo);
                            }
                        }
                    }.timeOut(new TVTimeOut() {
                        @Override
                        public void onTimeOut() {
                            TVLog.i(TAG, "installNetDynamic", "timeOut");
                            if (onPluginLoadListener != null) {
                                onPluginLoadListener.onLoad(false, dynamicInfo);
                            }
                        }
                    }, 3000));
                } else {
                    if (onPluginLoadListener != null) {
                        onPluginLoadListener.onLoad(false, dynamicInfo);
                    }
                }
            }
        }
    }

    @Override
    protected String generateDynamicConfig() {
        // Returns the cached JSON when it is set; otherwise reads the asset, or returns the empty
        // value when the asset is missing.
        if (TextUtils.isEmpty(assetDynamicJson) && AssetUtils.isAssetFileExists(context, dynamicName + ".json")) {
            return AssetUtils.readTextAssetFile(context, dynamicName + ".json");
        } else {
            return assetDynamicJson;
        }
    }

    /**
     * 生成本地动态化的对象
     */
    private void generateInstalledDynamic() {
        String info = TVDynamic.localStore().getString("home_dynamic_installed");
        // Parsing twice gives two separate objects, so setContainerVersion on the loaded info does
        // not change the installed one.
        currentInstalledDynamic = JSON.parseObject(info, DynamicInfo.class);
        currentLoadedDynamic = JSON.parseObject(info, DynamicInfo.class);
    }

    /**
     * 查找匹配的动态化渠道
     */
    private PuppetLoadInfo findDynamicConfig(String channel, List<PuppetLoadInfo> puppetLoadInfoList) {
        // Returns the first entry whose name equals dynamicName and that has any filter matching
        // the channel; an empty channel or a null list gives null.
        if (TextUtils.isEmpty(channel) || puppetLoadInfoList == null) {
            return null;
        }
        for (int n = 0; n < puppetLoadInfoList.size(); n++) {
            PuppetLoadInfo item = puppetLoadInfoList.get(n);
            if (dynamicName.equals(item.getName())) {
                if (item.getFilterList() != null) {
                    for (int m = 0; m < item.getFilterList().size(); m++) {
                        PuppetLoadInfo.Filter filter = item.getFilterList().get(m);
                        if (filter.isChannelMatch(channel)) {
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * TVPuppet.installPlugin takes a JSON array, so the single config is wrapped in a one-element
     * list.
     */
    private String wrapperJson(PuppetLoadInfo puppetLoadInfo) {
        List<PuppetLoadInfo> result = new ArrayList<>();
        result.add(puppetLoadInfo);
        return JSON.toJSONString(result);
    }

    /**
     * 把Puppet的配置转换为动态化协议
     */
    private DynamicInfo transformDynamic(PuppetLoadInfo puppetLoadInfo) {
        // The JSON round trip copies fields with matching names from the Puppet config into a
        // DynamicInfo.
        if (puppetLoadInfo == null) {
            return null;
        } else {
            return JSON.parseObject(JSON.toJSONString(puppetLoadInfo), DynamicInfo.class);
        }
    }

    /**
     * 把通过本地存储的信息转换为动态化协议
     */
    private DynamicInfo formatDynamic(String key) {
        // Any parse error gives null, so callers get null for a missing or corrupt record.
        try {
            PuppetLoadInfo puppetLoadInfo = JSON.parseObject(TVDynamic.localStore().getString(key, ""), PuppetLoadInfo.class);
            return JSON.parseObject(JSON.toJSONString(puppetLoadInfo), DynamicInfo.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    private void listenDynamicLoad() {
        if (TVPuppet.hasLoadedPlugin(dynamicName)) {
            subject.notifyObservers(true);
        } else {
            TVPuppet.addLoadCallback(onPluginCallback);
        }
    }

    /**
     * Starts a TVPuppet install and keeps the shared install state up to date; callback is called
     * only for INSTALL failures and for LOAD results.
     */
    private void installDynamic(DynamicInfo dynamicInfo, final PuppetLoadInfo puppetLoadInfo, final int type, final OnPluginCallback callback) {
        // Without both configs nothing happens and callback is never called.
        if (puppetLoadInfo == null || dynamicInfo == null) {
            return;
        }
        TVLog.i(TAG, "installDynamic", "dynamicInfo: " + dynamicInfo, "pluginData: " + puppetLoadInfo, "type: " + type, "callback: " + callback);
        // Skips a request equal to the one in progress, with the same hash, or whose version is
        // not newer; for example, with 2.0 in progress a request for 1.9 or 2.0 is skipped.
        if (currentInstallDynamic != null) {
            if (currentInstallDynamic.equals(dynamicInfo)) {
                return;
            }
            if (TextUtils.equals(currentInstallDynamic.getHash(), dynamicInfo.getHash())) {
                return;
            }
            if (TVDynamic.compareVersion(dynamicInfo.getVersion(), currentInstallDynamic.getVersion()) <= 0) {
                return;
            }
        }
        // Set before installPlugin so that repeated calls made while this install runs are blocked
        // by the checks above.
        currentInstallDynamic = dynamicInfo;
        TVPuppet.installPlugin(wrapperJson(puppetLoadInfo), new OnPluginCallback() {
            @Override
            public void onResult(String name, String event, boolean suc, String msg) {
                if ("INSTALL".equals(event)) {
                    if (suc) {
                        if (dynamicLoadListener != null) {
                            dynamicLoadListener.onInstallSuc(dynamicInfo);
                        }
                        // The source-specific key lets TVDynamicPre choose between asset and
                        // network at the next start; the general key stores whichever was
                        // installed last.
                        if (type == 2) {
                            TVDynamic.localStore().put("home_dynamic_installed_asset", JSON.toJSONString(puppetLoadInfo));
                        } else {
                            TVDynamic.localStore().put("home_dynamic_installed_net", JSON.toJSONString(puppetLoadInfo));
                        }
                        TVDynamic.localStore().put("home_dynamic_installed", JSON.toJSONString(puppetLoadInfo));
                        currentInstalledDynamic = dynamicInfo;
                    }
                    // A failure with msg "installing" counts as still in progress: the marker is
                    // kept and callback is not called. Other failures clear the marker so a retry
                    // can go ahead.
                    if (!suc && !"installing".equals(msg)) {
                        currentInstallDynamic = null;
                        if (callback != null) {
                            callback.onResult(name, event, false, msg);
                        }
                    }
                } else if ("LOAD".equals(event)) {
                    if (suc) {
                        if (dynamicLoadListener != null) {
                            dynamicLoadListener.onLoadSuc(dynamicInfo);
                        }
                        currentLoadedDynamic = dynamicInfo;
                    } else {
                        currentInstallDynamic = null;
                    }
                    if (callback != null) {
                        callback.onResult(name, event, suc, msg);
                    }
                }
            }
        });
    }

    /**
     * Global TVPuppet load callback; only a successful LOAD of this plugin's name fires subject,
     * and the install methods' waiting observers react to that.
     */
    private OnPluginCallback onPluginCallback = new OnPluginCallback() {
        @Override
        public void onResult(String name, String event, boolean suc, String msg) {
            TVLog.i(TAG, "onPluginCallback", name, event, suc, msg);
            if (suc) {
                if ("LOAD".equals(event)) {
                    if (dynamicName != null && dynamicName.equals(name)) {
                        subject.notifyObservers(true);
                    }
                }
            }
        }
    };
}
