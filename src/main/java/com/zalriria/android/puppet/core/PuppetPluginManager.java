/*
 * Keeps the registry of plugins in this process and drives their install, load and uninstall.
 * installPlugin uses stored fingerprints to decide whether a package must be downloaded or staged
 * again. installPluginAsync then creates the plugin record and queues a PuppetPluginLoader on one
 * background thread. On its results it updates stored fingerprints, calls the plugin application's
 * onCreate and removes the records of failed attempts. Lookup methods find a plugin by name, class
 * loader or component, and loadClass maps container component classes to real plugin classes; the
 * host's attr ids, read once at construction, let loaders retarget plugin ids.
 */
package com.zalriria.android.puppet.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.business.IPuppetDownload;
import com.zalriria.android.puppet.business.PuppetLoadInfo;
import com.zalriria.android.puppet.framework.PuppetComponentState;
import com.zalriria.android.puppet.framework.PuppetRuntimeStates;
import com.zalriria.android.puppet.framework.safe.AirActivity;
import com.zalriria.android.puppet.framework.safe.AirService;
import com.zalriria.android.puppet.runtime.PuppetApplication;
import com.zalriria.android.puppet.util.FileUtil;
import com.zalriria.android.puppet.util.PuppetConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PuppetPluginManager {

    /**
     * attr resource key ('attr ' plus field name) to id in hex text, shared with every loader.
     */
    private Map<String, String> hostResMap = new ConcurrentHashMap<>();
    /**
     * Plugin name to record; a record is added before its load starts and removed if that attempt
     * fails.
     */
    private Map<String, PuppetPlugin> loadedPluginMap = new ConcurrentHashMap<>();
    /**
     * Name to pending loader task; while an entry is present, another install of that name is
     * refused. This plain HashMap is written by installPluginAsync and cleared inside loader
     * results delivered on the main Handler.
     */
    private Map<String, Future> loadFutureMap = new HashMap<>();
    /**
     * Zero core threads, at most one thread and an unbounded queue: tasks run one at a time in
     * submission order, and the thread exits once the queue is empty.
     */
    private final ExecutorService executorService = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());


    public PuppetPluginManager() {
        loadHostR();
    }


    private void loadHostR() {
        hostResMap.clear();

        String packageName = PuppetConfig.getHostPackageName();
        // Only the R$attr class is read, and each declared field becomes an entry; e.g. field
        // colorX with value 2130771970 gives 'attr colorX' -> '0x7f010002'.
        List<String> classChart = Arrays.asList("attr");
        for (String chart : classChart) {
            try {
                Class<?> cla = Class.forName(packageName + ".R$" + chart);
                Field[] arr = cla.getDeclaredFields();
                for (Field field : arr) {
                    field.setAccessible(true);
                    int val = field.getInt(null);
                    String key = chart + " " + field.getName();
                    String id = "0x" + Integer.toHexString(val);
                    hostResMap.put(key, id);
                }
            } catch (Exception e) {
                // If the R class is missing, the map stays empty and loaders then find no ids to
                // patch.
                e.printStackTrace();
            }
        }
    }


    public void installPlugin(final PuppetLoadInfo puppetLoadInfo, final OnPluginCallback onPluginCallback) {

        final String pluginName = puppetLoadInfo.getName();
        final String pluginHash = puppetLoadInfo.getHash();
        Puppet.get().logI("installPlugin", puppetLoadInfo.toString());
        // The fingerprint ties the package hash to the host, so a host change forces a reinstall
        // even when the plugin hash is the same.
        String pluginFingerprint = pluginHash + Puppet.get().getHostFingerprint();

        String oldPluginFingerprint = PuppetConfig.getPluginFingerprint(pluginName);
        String oldPluginLoadFingerprint = PuppetConfig.getPluginLoadFingerprint(pluginName);
        String oldInstallPath = PuppetConfig.getPluginInstallPath(pluginName);

        boolean needReInstall;
        // With the same fingerprint, a reinstall happens only when no staged file exists and the
        // last successful load had another fingerprint. A staged file means load only, which moves
        // it into place. No staged file but a matching load fingerprint means loading the existing
        // source copy. A different fingerprint always reinstalls.
        if (pluginFingerprint.equals(oldPluginFingerprint)) {
            boolean hasInstall = !TextUtils.isEmpty(oldInstallPath) && new File(oldInstallPath).exists();
            boolean hasLoad = pluginFingerprint.equals(oldPluginLoadFingerprint);
            needReInstall = !hasInstall && !hasLoad;
        } else {
            needReInstall = true;
        }
        Puppet.get().logI("installPlugin", "needReInstall:" + needReInstall);
        Puppet.get().getLogRecorder().start(pluginName, "DOWNLOAD");
        if (needReInstall) {
            String path = puppetLoadInfo.getPath();
            // Paths starting with http are downloaded first; any other path is installed directly.
            if (path.startsWith("http")) {
                Puppet.get().getPuppetDelegate().buildPuppetDownload().download(path, new IPuppetDownload.OnCallback() {
                    @Override
                    public void onResult(String path) {
                        Puppet.get().getLogRecorder().end(pluginName, "DOWNLOAD");
                        // Download failures and hash mismatches are reported straight to the
                        // caller, and no loader task is queued.
                        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                            onPluginCallback.onResult(pluginName, "INSTALL", false, "download failed");
                        } else if (!pluginHash.equalsIgnoreCase(FileUtil.getFileMd5(new File(path)))) {
                            onPluginCallback.onResult(pluginName, "INSTALL", false, "hash mismatch");
                        } else {
                            PluginPath pluginPath = PluginPath.create(pluginName, puppetLoadInfo.getVersion(), pluginHash, path);
                            //下载新版本，更新并加载
                            installPluginAsync(pluginPath, true, onPluginCallback);
                        }
                    }
                });
            } else {
                PluginPath pluginPath = PluginPath.create(pluginName, puppetLoadInfo.getVersion(), pluginHash, path);
                //本地文件，更新并加载
                installPluginAsync(pluginPath, true, onPluginCallback);
            }
        } else {
            Puppet.get().getLogRecorder().end(pluginName, "DOWNLOAD");
            // The old staging path is passed but not read, because needInstall is false; the
            // loader uses its own resolved paths.
            PluginPath pluginPath = PluginPath.create(pluginName, puppetLoadInfo.getVersion(), pluginHash, oldInstallPath);
            //已安装过，不再安装，只加载
            installPluginAsync(pluginPath, false, onPluginCallback);
        }
    }


    private void installPluginAsync(final PluginPath pluginPath, final boolean needInstall, final OnPluginCallback onPluginCallback) {
        String name = pluginPath.getName();
        PuppetPlugin loadedPlugin = loadedPluginMap.get(name);

        // needLoad is false only when a record exists and is already loaded; then only a reinstall
        // is done, and the new package stays staged until a later load.
        final boolean needLoad = loadedPlugin == null || !loadedPlugin.isLoaded();

        // One task per name: a second request while one is pending fails with 'installing' and
        // creates no record.
        if (loadFutureMap.containsKey(name)) {
            onPluginCallback.onResult(name, "INSTALL", false, "installing");
            return;
        }

        if (needLoad) {
            // The record is created before the task runs so that loadPluginAPK can find and attach
            // it.
            loadedPluginMap.put(name, new PuppetPlugin(name, pluginPath.getVersion(), pluginPath.getHash()));
        } else if (!needInstall) {
            // Already loaded with nothing to install means there is no work.
            onPluginCallback.onResult(name, "INSTALL", false, "installed");
            return;
        }

        // Captured now so the stored fingerprints match the package this task handles.
        final String pluginFingerprint = pluginPath.getHash() + Puppet.get().getHostFingerprint();
        Puppet.get().logI("installPluginAsync", name);
        //异步安装插件
        Future future = executorService.submit(new PuppetPluginLoader(pluginPath, needInstall, needLoad, hostResMap) {
            @Override
            public void onResult(String pluginId, String optType, boolean optResult, String optMsg) {
                //失败、只安装不加载时安装结束、或加载结束时，移除进行中的任务记录
                if (!optResult
                        || ("INSTALL".equals(optType) && !needLoad)
                        || "LOAD".equals(optType)) {
                    // The task entry survives a successful INSTALL that LOAD will follow, and is
                    // cleared when the flow ends.
                    loadFutureMap.remove(pluginId);
                }
                // Stored fingerprints feed installPlugin's next decision: INSTALL success records
                // the install fingerprint and LOAD success records the load fingerprint.
                if ("INSTALL".equals(optType) && optResult) {
                    //安装成功，更新安装标志
                    PuppetConfig.setPluginFingerprint(pluginId, pluginFingerprint);
                } else if ("LOAD".equals(optType) && optResult) {
                    //加载成功，更新加载标志
                    PuppetConfig.setPluginLoadFingerprint(pluginId, pluginFingerprint);
                    try {
                        // Runs on the main Handler after the loader attached and initialised the
                        // application; if onCreate throws, the caller sees a failed LOAD instead
                        // of the loader's success.
                        firstApplicationInit(pluginPath.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (needLoad) {
                            //移除本次新建的插件记录
                            loadedPluginMap.remove(pluginId);
                        }
                        onPluginCallback.onResult(pluginId, optType, false, "plugin application on created error");
                        return;
                    }
                } else if (!optResult) {
                    //安装或加载失败
                    if (needLoad) {
                        //移除本次新建的插件记录
                        loadedPluginMap.remove(pluginId);
                    }
                }
                onPluginCallback.onResult(pluginId, optType, optResult, optMsg);
            }
        });
        // Stored after submit; removal happens from results posted to the main Handler.
        loadFutureMap.put(name, future);
    }

    private void firstApplicationInit(String pluginName) {
        // Goes through the Puppet singleton's manager, so it reads the registry that
        // installPluginAsync filled.
        PuppetPlugin plugin = Puppet.get().getPluginManager().getPluginByName(pluginName);
        if (plugin != null) {
            PuppetApplication application = plugin.getPluginApplication();
            application.onCreate();
        }
    }


    public void unInstallPlugin(String pluginName, OnPluginCallback onPluginCallback) {
        // Removes every entry with this name from the stored load record, then deletes the staged
        // package and the optimized file; loadedPluginMap and the source copy are not changed
        // here. Any exception is reported as a failed UNINSTALL.
        String pluginLoadRecord = PuppetConfig.getPluginLoadRecord();

        try {
            List<PuppetLoadInfo> puppetLoadInfos = JSON.parseArray(pluginLoadRecord, PuppetLoadInfo.class);
            if (puppetLoadInfos != null && puppetLoadInfos.size() > 0) {
                for (int i = 0; i < puppetLoadInfos.size(); i++) {
                    PuppetLoadInfo puppetLoadInfo = puppetLoadInfos.get(i);
                    if (puppetLoadInfo.getName().equals(pluginName)) {
                        puppetLoadInfos.remove(i);
                        // Steps back so the entry that shifted into index i is checked too.
                        i--;
                    }
                }
            }
            PuppetConfig.setPluginLoadRecord(JSON.toJSONString(puppetLoadInfos));

            String oldInstallPath = PuppetConfig.getPluginInstallPath(pluginName);
            if (!TextUtils.isEmpty(oldInstallPath)) {
                new File(oldInstallPath).delete();
            }

            String oldOptimizedPath = PuppetConfig.getPluginPathOptimized(pluginName);
            if (!TextUtils.isEmpty(oldOptimizedPath)) {
                new File(oldOptimizedPath).delete();
            }

            onPluginCallback.onResult(pluginName, "UNINSTALL", true, "success");
        } catch (Exception e) {
            onPluginCallback.onResult(pluginName, "UNINSTALL", false, e.getMessage());
        }
    }


    public PuppetPlugin getPluginByName(String pluginName) {
        return loadedPluginMap.get(pluginName);
    }

    public PuppetPlugin getPluginByClassLoader(ClassLoader classLoader) {
        for (PuppetPlugin puppetPlugin : loadedPluginMap.values()) {
            // Identity comparison: only the exact loader instance created for a plugin matches.
            if (puppetPlugin.getPluginClassLoader() == classLoader) {
                return puppetPlugin;
            }
        }
        return null;
    }


    public PuppetPlugin getPluginByComponent(String component) {
        // Returns the first match in the map's iteration order, which ConcurrentHashMap leaves
        // unspecified.
        for (PuppetPlugin puppetPlugin : loadedPluginMap.values()) {
            if (puppetPlugin.isMineComponent(component)) {
                return puppetPlugin;
            }
        }
        return null;
    }


    public Class<?> loadClass(String className) {
        PuppetRuntimeStates runtimeStates = Puppet.get().getRuntimeStates();
        // Only container component names are remapped; any other name returns null.
        if (runtimeStates != null && PuppetPluginLauncher.isContainerComponent(className)) {
            PuppetComponentState state = null;
            try {
                state = runtimeStates.getTargetComponentClassName(className);
                PuppetPlugin puppetPlugin = Puppet.get().getPluginManager().getPluginByName(state.getPluginName());

                if (puppetPlugin != null) {
                    // A missing plugin record falls through to null.
                    return puppetPlugin.getPluginClassLoader().loadClass(state.getTargetClassName());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // state is null when the lookup itself threw, and then null is returned.
                if (state != null) {
                    //加载失败时按组件类型返回安全的占位类
                    if (state instanceof PuppetComponentState.Activity) {
                        return AirActivity.class;
                    } else if (state instanceof PuppetComponentState.Service) {
                        return AirService.class;
                    }
                }
            }
        }
        return null;
    }
}
