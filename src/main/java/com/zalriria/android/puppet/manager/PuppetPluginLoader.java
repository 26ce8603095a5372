/*
 * Installs and loads plugin APKs on one background thread and delivers every result on the main
 * thread. loadPlugin compares the stored hash with the plugin hash plus the host fingerprint to
 * decide whether a reinstall is needed. PluginLoaderTask then, when installing, runs
 * PuppetResourceRuntimeLoader.marge and PuppetSoManager.copyPluginSo on the destination APK. It
 * then resolves the APK through PuppetPluginResolver after removing any stopped plugin of the same
 * name. The callback wrapper stores the new hash after an install and initializes the plugin
 * Application after a load, before passing each result to the caller. Host attr IDs are read once,
 * in the constructor.
 */
package com.zalriria.android.puppet.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.framework.PuppetPackageManager;
import com.zalriria.android.puppet.util.FileUtil;
import com.zalriria.android.puppet.util.PuppetConfig;
import com.zalriria.android.puppet.util.PuppetLogUtil;
import com.zalriria.android.puppet_runtime.PuppetLoadedPlugin;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PuppetPluginLoader {

    /**
     * Appended to the plugin hash, so a changed host forces a reinstall even when the plugin
     * itself is unchanged.
     */
    private String hostFingerprint;

    /**
     * Keys have the form "attr <fieldName>" and values are hex strings, so resId 255 becomes
     * "0xff". The map is filled by loadHostR and the same instance is shared with every task.
     */
    private Map<String, String> hostResMap = new ConcurrentHashMap<>();

    private Handler mainHandler;
    /**
     * A single worker thread, so plugin loads run one at a time in the order they were submitted.
     */
    private final ExecutorService executorService;

    public static class PluginLoaderTask implements Runnable {
        private PluginInfo pluginInfo;
        private boolean needInstall;
        private String destAPKPath;
        private Map<String, String> hostResMap;
        private OnPluginCallback onPluginCallback;

        public PluginLoaderTask(PluginInfo pluginInfo, boolean needInstall, Map<String, String> hostResMap, OnPluginCallback onPluginCallback) {
            this.pluginInfo = pluginInfo;
            this.needInstall = needInstall;
            this.hostResMap = hostResMap;
            this.onPluginCallback = onPluginCallback;

            // Fixed at construction as the install dir, then the plugin name, then .apk. The
            // install phase writes this path and loadPluginAPK reads it.
            this.destAPKPath = FileUtil.getPluginInstallDirPath() + File.separator + pluginInfo.getName() + ".apk";
        }

        @Override
        public void run() {
            // Install phase: any failure reports TYPE_INSTALL_FAIL and returns without loading.
            // Success reports TYPE_INSTALL_SUC, and the load phase follows.
            if (needInstall) {
                try {
                    PuppetResourceRuntimeLoader puppetResourceRuntimeLoader = new PuppetResourceRuntimeLoader();
                    puppetResourceRuntimeLoader.marge(hostResMap, destAPKPath, pluginInfo.getLocalPath());

                    // A false result stops the task here with its own message. TYPE_INSTALL_SUC is
                    // never sent in that case, so the stored hash stays cleared.
                    if (!PuppetSoManager.copyPluginSo(destAPKPath)) {
                        if (this.onPluginCallback != null) {
                            this.onPluginCallback.onResult(OnPluginCallback.TYPE_INSTALL_FAIL, "插件安装失败(SO Failed)");
                        }
                        return;
                    }

                    if (this.onPluginCallback != null) {
                        this.onPluginCallback.onResult(OnPluginCallback.TYPE_INSTALL_SUC, "插件安装成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.onPluginCallback != null) {
                        this.onPluginCallback.onResult(OnPluginCallback.TYPE_INSTALL_FAIL, "插件安装失败:" + e.getMessage());
                    }
                    return;
                }
            }

            // The load phase runs whether or not an install was needed. Any exception becomes
            // TYPE_LOAD_FAIL carrying the exception's message.
            try {
                loadPluginAPK();

                if (this.onPluginCallback != null) {
                    this.onPluginCallback.onResult(OnPluginCallback.TYPE_LOAD_SUC, "插件加载成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (this.onPluginCallback != null) {
                    this.onPluginCallback.onResult(OnPluginCallback.TYPE_LOAD_FAIL, "插件加载失败:" + e.getMessage());
                }
            }
        }

        /**
         * Throws if the APK file is missing or if a plugin of the same name is running. A stopped
         * plugin of that name is removed first, so resolving registers a fresh entry.
         */
        private void loadPluginAPK() throws Exception {

            Puppet.get().getPuppetLogRecorder().start("LoadPluginAPK");

            File pluginApkFile = new File(destAPKPath);
            if (!pluginApkFile.exists()) {
                throw new Exception("插件APK文件不存在");
            }

            PuppetLoadedPlugin pluginLoaded = PuppetPackageManager.get().findPluginByName(pluginInfo.getName());
            if (pluginLoaded != null) {
                if (pluginLoaded.getPluginStatus().isRunning()) {
                    throw new Exception("插件[" + pluginInfo.getName() + "]已经Loaded");
                }

                PuppetPackageManager.get().removePlugin(pluginLoaded);
            }

            Puppet.get().getPuppetLogRecorder().end("LoadPluginAPK");

            Puppet.get().getPuppetLogRecorder().start("ResolverPluginAPK");
            PuppetPluginResolver.resolver(pluginInfo.getName(), destAPKPath);
            Puppet.get().getPuppetLogRecorder().end("ResolverPluginAPK");
        }

    }

    /**
     * Reads the host attr IDs synchronously, so hostResMap is filled before any task can use it.
     */
    public PuppetPluginLoader(String hostFingerprint) {
        this.hostFingerprint = hostFingerprint;
        this.executorService = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
        loadHostR();
    }

    public void loadPlugin(PluginInfo pluginInfo, OnPluginCallback onPluginCallback) {
        String loadedHash = PuppetConfig.getPluginHash(pluginInfo.getName());

        boolean needInstall = false;
        String pluginLoadedHash = pluginInfo.getHash() + hostFingerprint;
        // Example: a stored "abc" matches a plugin hash "ab" plus a fingerprint "c", so the
        // install is skipped. An empty or different stored value triggers an install. The stored
        // hash is cleared first, so if this install fails, the next call installs again.
        if (TextUtils.isEmpty(loadedHash) || !loadedHash.equals(pluginLoadedHash)) {
            PuppetConfig.setPluginHash(pluginInfo.getName(), "");
            needInstall = true;
        }

        final String finalPluginLoadedHash = pluginLoadedHash;
        System.currentTimeMillis();
        executorService.submit(new PluginLoaderTask(pluginInfo, needInstall, hostResMap, new OnPluginCallback() {
            @Override
            public void onResult(final int tpe, final String msg) {
                // Each result is reposted to the main thread. Hash writes, Application init and
                // the caller's callback therefore all run there, in the order the task reported
                // them.
                if (mainHandler == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a successful install stores the combined hash, which is what lets
                        // later calls skip installing.
                        if (tpe == OnPluginCallback.TYPE_INSTALL_SUC) {
                            PuppetConfig.setPluginHash(pluginInfo.getName(), finalPluginLoadedHash);
                        } else if (tpe == OnPluginCallback.TYPE_LOAD_SUC) {
                            // The plugin Application is set up only after a successful load, and
                            // before the caller hears of it.
                            firstApplicationInit(pluginInfo.getName());

                            PuppetLogUtil.i(Puppet.get().getPuppetLogRecorder().getAllCostTimeLog());
                        }

                        if (onPluginCallback != null) {
                            onPluginCallback.onResult(tpe, msg);
                        }
                    }
                });
            }
        }));
    }

    /**
     * Attaches the plugin Application to its own base context and then calls onCreate. Does
     * nothing if no plugin is registered under that name.
     */
    private void firstApplicationInit(String pluginname) {
        PuppetLoadedPlugin pluginLoaded = PuppetPackageManager.get().getPlugin(pluginname);
        if (pluginLoaded != null) {
            pluginLoaded.getApplication().attachContext(pluginLoaded.getApplication().getBaseContext());
            pluginLoaded.getApplication().onCreate();
        }
    }

    private void loadHostR() {
        hostResMap.clear();

        // Only attr IDs are collected. Each field of the host R$attr class is read as a static
        // int, keyed as "attr <name>".
        List<String> typeList = Arrays.asList("attr");

        String packageName = PuppetConfig.getHostPackageName();
        for (String type : typeList) {
            try {
                Class cls = Class.forName(packageName + ".R$" + type);
                Field[] resIdFields = cls.getDeclaredFields();
                for (Field field : resIdFields) {
                    field.setAccessible(true);
                    int resId = field.getInt(null);

                    String resKey = type + " " + field.getName();
                    String resValue = "0x" + Integer.toHexString(resId);
                    hostResMap.put(resKey, resValue);
                }
            } catch (Exception e) {
                // A missing R class or an unreadable field is printed, and the remaining fields of
                // that type are skipped, because the catch sits outside the field loop.
                e.printStackTrace();
            }
        }
    }

}
