/*
 * Stages plugin APKs into the plugin directory and loads staged plugins into the runtime, both on
 * a two-thread pool, so plugins in one call run concurrently and results can arrive in any order.
 * attachPlugins copies each APK unless the staged copy's MD5 already matches the given hash, and
 * always extracts native libraries through OceanSoManager after a copy. loadPlugin resolves a
 * staged APK with OceanPluginResolver, checks host version compatibility, starts its application
 * and registers it with OceanPackageManager. Results, including failures found before queuing, are
 * posted to the main thread through onAttachResult and onLoadResult. loadPlugin reads only the
 * staged copy, so a plugin has to be attached before it can be loaded by name.
 */
package com.zalriria.android.ocean_dynamic.manager;

import android.os.Handler;
import android.os.Looper;

import com.zalriria.android.ocean_dynamic.framework.OceanPackageManager;
import com.zalriria.android.ocean_dynamic.util.FileUtil;
import com.zalriria.android.ocean_dynamic.util.LogUtil;
import com.zalriria.android.ocean_dynamic_runtime.OceanLoadedPlugin;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class OceanPluginManager {

    /**
     * Shared by attach and load work, so at most two plugin tasks run at a time.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(2);;
    /**
     * Bound to the main looper so callbacks always run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null entries are skipped with no callback. A missing source file is reported without queuing
     * any work.
     */
    public void attachPlugins(List<PluginInfo> pluginInfos, OnResultCallback resultCallback) {
        for (final PluginInfo pluginInfo : pluginInfos) {
            if (pluginInfo == null) {
                continue;
            }

            String pluginLocalPath = pluginInfo.getLocalPath();
            File pluginFile = new File(pluginLocalPath);
            if (!pluginFile.exists()) {
                onAttachResult(false,"插件不存在", pluginInfo, resultCallback);
                continue;
            }
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    String targetAttachPath = FileUtil.getPluginDirPath() + File.separator + pluginInfo.getName() + ".apk";
                    // Defaults to changed so a never-staged plugin is always copied. Only an
                    // existing staged file whose MD5 equals getHash() counts as unchanged.
                    boolean isChange = true;
                    File targetAttachFile = new File(targetAttachPath);
                    if (targetAttachFile.exists()) {
                        long start = System.currentTimeMillis();
                        String targetFileMd5 = FileUtil.getFileMd5(targetAttachFile);
                        LogUtil.i("OceanPluginManager", "计算APK MD5 耗时:" + (System.currentTimeMillis() - start));
                        isChange = !pluginInfo.getHash().equals(targetFileMd5);
                    }

                    if (!isChange) {
                        // newAttach tells the callback whether the staged file was replaced on
                        // this call.
                        pluginInfo.setNewAttach(false);
                        onAttachResult(true, "处理Plugin 成功(无需更新)", pluginInfo, resultCallback);
                    } else {
                        pluginInfo.setNewAttach(true);
                        boolean copyApkResult = FileUtil.copyFile(pluginInfo.getLocalPath(), targetAttachPath);
                        // Libraries are extracted from the staged copy, not the source path. Both
                        // results are checked so the message can name either failure or both.
                        boolean copySoResult = OceanSoManager.copyPluginSo(targetAttachPath);

                        if (!copyApkResult || !copySoResult) {
                            String errMsg = "";
                            if (!copyApkResult) {
                                errMsg = errMsg + " 处理Plugin APK File 失败";
                            }
                            if (!copySoResult) {
                                errMsg = errMsg + " 处理Plugin SO File 失败";
                            }

                            onAttachResult(false, errMsg, pluginInfo, resultCallback);
                        } else {
                            onAttachResult(true, "处理Plugin 成功", pluginInfo, resultCallback);
                        }
                    }
                }
            });

        }
    }

    /**
     * Loads by name from the staged APK. A plugin already loaded and running is rejected. A
     * non-running one is removed from OceanPackageManager first, so the newly resolved instance
     * replaces it.
     */
    public void loadPlugin(List<String> pluginNames, OnLoadCallback loadCallback) {
        for (final String pluginName: pluginNames) {
            String pluginPath = FileUtil.getPluginDirPath() + File.separator + pluginName + ".apk";
            File pluginApkFile = new File(pluginPath);
            if (!pluginApkFile.exists()) {
                onLoadResult(false, "Plugin:" + pluginName + " 不存在", null, loadCallback);
                continue;
            }

            OceanLoadedPlugin tempPlugin = getLoadedPlugin(pluginName);
            if (tempPlugin != null) {
                if (tempPlugin.getPluginStatus().isRunning()) {
                    onLoadResult(false, "Plugin:" + pluginName + " 已经Loaded", null, loadCallback);
                    continue;
                }
                OceanPackageManager.get().removePlugin(tempPlugin);
            }
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        OceanLoadedPlugin newPlugin = OceanPluginResolver.resolver(pluginName, pluginPath);

                        List<Integer> hostVersions = newPlugin.getOceanPluginConfig().getHostVersions();
                        // Host version 1 is fixed here; a plugin whose config does not list it is
                        // rejected before its application starts. If the plugin has no config,
                        // this line throws, and the catch reports a load failure.
                        if (!hostVersions.contains(1)) {
                            onLoadResult(false, "Plugin:" + pluginName + " 宿主版本适配失败 host:1 plugin:"+new JSONArray(hostVersions).toString(), null, loadCallback);
                            return;
                        }

                        // The plugin application runs attachBaseContext and onCreate on the worker
                        // thread. This happens before addPlugin makes it findable by name.
                        newPlugin.getApplication().attachBaseContext(newPlugin.getApplication());
                        newPlugin.getApplication().onCreate();

                        OceanPackageManager.get().addPlugin(newPlugin);
                        onLoadResult(true, "Plugin:" + pluginName + " 加载成功", newPlugin, loadCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onLoadResult(false, "Plugin:" + pluginName + " 加载失败\n" + e, null, loadCallback);
                    }
                }
            });
        }
    }

    /**
     * Posts the result to the main thread; a null callback drops it silently.
     */
    private void onLoadResult(final boolean result, final String msg, final OceanLoadedPlugin plugin, OnLoadCallback loadCallback) {
        final OnLoadCallback onLoadCallback = loadCallback;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onLoadCallback != null) {
                    onLoadCallback.onResult(result, msg, plugin);
                }
            }
        });
    }

    /**
     * Same main-thread posting as onLoadResult, for attach results.
     */
    private void onAttachResult(final boolean result, final String msg, final PluginInfo pluginInfo, final OnResultCallback attachCallback) {
        final OnResultCallback onResultCallback = attachCallback;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onResultCallback != null) {
                    onResultCallback.onResult(result, msg, pluginInfo);
                }
            }
        });
    }

    private OceanLoadedPlugin getLoadedPlugin(String pluginName) {
        return OceanPackageManager.get().findPluginByName(pluginName);
    }

    public interface OnResultCallback {
        void onResult(boolean result, String msg, PluginInfo pluginInfo);
    }

    public interface OnLoadCallback {
        void onResult(boolean result, String msg, OceanLoadedPlugin oceanLoadedPlugin);
    }
}
