/*
 * Installs and loads one plugin package as a background task. When installation is requested, run
 * reads the package and patches the resource ids recorded in its META-INF/Puppet.json to the
 * host's ids. It writes the result and its config to the install paths and extracts native
 * libraries. Loading then moves any install-path files to the source paths, deletes the install
 * copies and builds a class loader, plugin application and merged resources from the source copy.
 * Each phase reports INSTALL or LOAD through onResult, which subclasses supply and which runs on
 * the main Handler; loadPluginAPK needs the PuppetPlugin record registered beforehand.
 */
package com.zalriria.android.puppet.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.framework.PuppetPluginClassLoader;
import com.zalriria.android.puppet.resolver.IOHelper;
import com.zalriria.android.puppet.resolver.PuppetCheckPoint;
import com.zalriria.android.puppet.runtime.PuppetApplication;
import com.zalriria.android.puppet.util.FileUtil;
import com.zalriria.android.puppet.util.PuppetConfig;
import com.zalriria.android.puppet.util.PuppetException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class PuppetPluginLoader implements Runnable, OnPluginCallback {

    /**
     * Name, version, hash and package path; the path is read only by the install phase.
     */
    private PluginPath pluginPath;
    /**
     * needInstall runs the patch-and-extract phase and needLoad runs the move-and-load phase after
     * it; with both false, run does nothing.
     */
    private boolean needInstall;
    private boolean needLoad;

    /**
     * Host resource key to host id as hex text, used to retarget the plugin's recorded ids.
     */
    private Map<String, String> hostResMap;
    private String pluginSrcPath;
    /**
     * Staging file written by install; its presence at load time marks a pending update that is
     * moved into pluginSrcPath.
     */
    private String pluginInstallPath;
    /**
     * Config JSON follows the same staging-then-source pattern: marge writes it to
     * pluginConfigInstallPath and loadPluginAPK reads it from pluginConfigSrcPath.
     */
    private String pluginConfigSrcPath;
    private String pluginConfigInstallPath;
    /**
     * Native library directories do not depend on the plugin name: libraries are extracted into
     * pluginSOInstallPath and copied into pluginSOSrcPath on load.
     */
    private String pluginSOSrcPath;
    private String pluginSOInstallPath;

    /**
     * 加载多个插件构造方法
     *
     * @param pluginPath 插件标志、版本、文件路径
     * @param needInstall 加载前更新
     * @param needLoad 更新后立即加载
     * @param hostResMap 宿主资源名到资源id的映射
     */
    public PuppetPluginLoader(PluginPath pluginPath, boolean needInstall, boolean needLoad, Map<String, String> hostResMap) {
        this.pluginPath = pluginPath;
        this.needInstall = needInstall;
        this.hostResMap = hostResMap;
        this.needLoad = needLoad;
        // All paths are resolved once here from the plugin name, so run works with fixed
        // locations.
        pluginSrcPath = PuppetConfig.getPluginSrcPath(pluginPath.getName());
        pluginInstallPath = PuppetConfig.getPluginInstallPath(pluginPath.getName());
        pluginConfigSrcPath = PuppetConfig.getPluginConfigSrcPath(pluginPath.getName());
        pluginConfigInstallPath = PuppetConfig.getPluginConfigInstallPath(pluginPath.getName());
        pluginSOSrcPath = PuppetConfig.getPluginSrcPathLib();
        pluginSOInstallPath = PuppetConfig.getPluginInstallPathLib();
    }


    @Override
    public void run() {
        //加载或更新插件。
        //是否需要安装，正常流程需要
        if (needInstall) {
            try {
                // The patched package goes to the staging path, not pluginSrcPath; copying it into
                // place happens only in the load phase.
                marge(hostResMap, pluginPath.getPath(), pluginPath.getName(), pluginInstallPath);
                // Libraries are read from the patched staging file, so marge must finish first.
                PuppetPluginSoManager.copyPluginSo(pluginPath.getName(), pluginInstallPath, pluginSOInstallPath);
                onHandlerResult("INSTALL", true, "success");
            } catch (Exception e) {
                // A failed install returns before the load phase, so this run loads nothing.
                onHandlerResult("INSTALL", false, e.getMessage());
                e.printStackTrace();
                //安装失败直接返回
                return;
            }
        }
        //是否需要加载，正常流程需要
        if (!needLoad) {
            // Install-only runs end after the INSTALL report.
            return;
        }
        try {
            //安装或复制后的更新:pluginInstallPath
            if (!TextUtils.isEmpty(pluginInstallPath) && new File(pluginInstallPath).exists()) {
                //先复制配置文件，再复制插件文件和so目录，之后删除安装目录下的文件
                FileUtil.copyFile(pluginConfigInstallPath, pluginConfigSrcPath);
                FileUtil.copyFile(pluginInstallPath, pluginSrcPath);
                FileUtil.copyDir(pluginSOInstallPath, pluginSOSrcPath);
                // Deleting the staging files after copying means the next load without a new
                // install skips this block and uses the source copies.
                FileUtil.deleteFile(pluginConfigInstallPath);
                FileUtil.deleteFile(pluginInstallPath);
                FileUtil.deleteFile(pluginSOInstallPath);
            }
            //非正常流程，安装文件可能被删除
            if (!new File(pluginSrcPath).exists()) {
                // Reached when nothing was staged and no earlier load left a source copy.
                throw new PuppetException(pluginSrcPath, " load file not find");
            }
            //加载插件apk
            loadPluginAPK(pluginPath.getName(), pluginSrcPath);
            onHandlerResult("LOAD", true, "success");
        } catch (Exception e) {
            onHandlerResult("LOAD", false, e.getMessage());
            e.printStackTrace();
        }
    }

    //结果通过主线程Handler回调
    private void onHandlerResult(final String optType, final boolean optResult, final String optMsg) {
        // Without a main Handler the result is dropped and onResult is never called.
        Handler handler = Puppet.get().getMainHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The cost-time log is printed at the end of a flow: after LOAD, or after an
                    // INSTALL that failed and so ended the flow.
                    if (optType.equals("LOAD") || (optType.equals("INSTALL") && !optResult)) {
                        Puppet.get().logI("PuppetLoader", Puppet.get().getLogRecorder().getAllCostTimeLog());
                    }
                    onResult(pluginPath.getName(), optType, optResult, optMsg);
                }
            });
        }
    }

    //插件合并
    public void marge(Map<String, String> hostResMap, String pluginPath, String pluginId, String outPath) throws Exception {
        // Reads the whole package into memory and takes the mapping and point sections from its
        // META-INF/Puppet.json entry. For each recorded position whose plugin id maps to a host
        // id, it hands that host id to IOHelper.updateBytes on the same array that is later
        // written to outPath. For example, host 'attr colorX' -> '0x7f010002' and plugin mapping
        // 'attr colorX' -> '0x7f0a0005' make every point with resValue '0x7f0a0005' receive
        // '0x7f010002'. Any failure is rethrown as PuppetException.
        FileOutputStream os = null;
        try {
            Puppet.get().getLogRecorder().start(pluginId, "INSTALL_RES");
            os = new FileOutputStream(outPath);
            InputStream pluginIs = pluginPath.startsWith("assets://") ?
                    Puppet.get().getHostAppContext().getAssets().open(pluginPath.replace("assets://", "")) :
                    new FileInputStream(pluginPath);
            byte[] data;
            try {
                data = IOHelper.readAll(pluginIs);
            } finally {
                pluginIs.close();
            }

            // A missing entry yields null, the parsing below then fails, and that failure ends up
            // wrapped in PuppetException.
            String jsonData = loadEntryData(data, "META-INF/Puppet.json");
            JSONObject jsonObject = JSON.parseObject(jsonData);
            JSONObject res = jsonObject.getJSONObject("mapping");
            String point = jsonObject.getString("point");

            Map<String, String> resMapping = loadResMappingConfig(res);
            List<PuppetCheckPoint> checkPoints = loadCheckPointConfig(point);

            Map<String, String> idHostPlugin = generateIDMappingMap(hostResMap, resMapping);
            for (PuppetCheckPoint checkPoint : checkPoints) {
                // Points without data lists are skipped.
                if (checkPoint.getPointDataList() == null) {
                    continue;
                }
                for (PuppetCheckPoint.PointData pointData : checkPoint.getPointDataList()) {
                    String id = pointData.getResValue();
                    String originalId = idHostPlugin.get(id);
                    // Ids without a host counterpart keep their plugin value.
                    if (originalId == null || originalId.length() == 0) {
                        continue;
                    }
                    IOHelper.updateBytes(data, originalId, pointData.getPosition());
                }
            }
            os.write(data);
            os.flush();
            // Closed here to finish the write; the close in finally is then a second call on an
            // already closed stream.
            os.close();
            Puppet.get().getLogRecorder().end(pluginId, "INSTALL_RES");
            // The config goes to the instance's staging config path, not next to outPath, so run
            // later copies it into pluginConfigSrcPath.
            FileUtil.writeFile(pluginConfigInstallPath, jsonData);
        } catch (Exception e) {
            throw new PuppetException(pluginId, "marge resource error", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Scans the zip entries in order and returns the first one named entryName, decoded as UTF-8,
     * or null when no entry matches.
     */
    private String loadEntryData(byte[] data, String entryName) throws Exception {
        ZipInputStream inputStream = new ZipInputStream(new ByteArrayInputStream(data));
        ZipEntry entry = inputStream.getNextEntry();
        while (entry != null) {
            String name = entry.getName();
            if (name.equals(entryName)) {
                break;
            }
            inputStream.closeEntry();
            entry = inputStream.getNextEntry();
        }
        if (entry == null) {
            return null;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] cache = new byte[1024];
        int len;
        while ((len = inputStream.read(cache)) > 0) {
            buffer.write(cache, 0, len);
        }
        inputStream.closeEntry();
        return buffer.toString("UTF-8");
    }

    /**
     * Parses the point section as a JSON array of PuppetCheckPoint.
     */
    private List<PuppetCheckPoint> loadCheckPointConfig(String pointJson) {
        return JSON.parseArray(pointJson, PuppetCheckPoint.class);
    }


    /**
     * Copies the mapping object's keys into a plain map, with each value read as text.
     */
    private Map<String, String> loadResMappingConfig(JSONObject jsonObject) {
        Map<String, String> results = new HashMap<>();
        Set<String> keySet = jsonObject.keySet();
        for (String key : keySet) {
            results.put(key, jsonObject.getString(key));
        }
        return results;
    }

    //生成id和originId的映射关系
    private Map<String, String> generateIDMappingMap(Map<String, String> hostMap, Map<String, String> pluginMap) {
        // Joins the two maps on their shared key to give plugin id -> host id; keys present in
        // only one map are dropped.
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : hostMap.entrySet()) {
            String hash = entry.getKey();
            String originalId = entry.getValue();
            String id = pluginMap.get(hash);
            if (id != null) {
                result.put(id, originalId);
            }
        }
        return result;
    }


    private void loadPluginAPK(String pluginName, String apkPath) throws Exception {
        Puppet.get().getLogRecorder().start(pluginName, "LOAD_APK");
        // The plugin manager registers this record before the task starts; attach fills it in
        // below.
        PuppetPlugin puppetPlugin = Puppet.get().getPluginManager().getPluginByName(pluginName);
        //已安装才能触发加载
        if (puppetPlugin == null) {
            throw new PuppetException(pluginName, " not installed");
        }
        Context context = Puppet.get().getHostAppContext();
        // Host shared libraries are passed on to the plugin's ApplicationInfo.
        String[] libs = context.getApplicationInfo().sharedLibraryFiles;
        // An archive that cannot be parsed gives a null packageInfo, the next line then throws,
        // and run reports a failed LOAD.
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES
                | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS
                | PackageManager.GET_META_DATA);
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // Source dirs point at the plugin file, so later lookups through this ApplicationInfo use
        // it.
        applicationInfo.sourceDir = apkPath;
        applicationInfo.publicSourceDir = apkPath;
        applicationInfo.sharedLibraryFiles = libs;

        // Class loader over the plugin file with the optimized and native library dirs, with the
        // host class loader passed as parent.
        PuppetPluginClassLoader classLoader = new PuppetPluginClassLoader(apkPath,
                FileUtil.getPluginPathOptimized(),
                FileUtil.getPluginSrcPathLib(),
                context.getClassLoader());
        //读取插件配置，创建并初始化插件Application
        {
            // The config is read from the source copy that run placed there, so marge must have
            // run in this or an earlier flow.
            InputStream is = new FileInputStream(pluginConfigSrcPath);
            byte[] data = IOHelper.readAll(is);
            is.close();
            String configJson = new String(data);
            PuppetPlugin.Config config = JSON.parseObject(configJson, PuppetPlugin.Config.class);
            if (config == null) {
                throw new PuppetException(pluginName, "config error");
            }
            // Allowed classes from the config are registered before any plugin class is loaded.
            classLoader.addPluginAllowClass(config.getAllowClass());
            // The manifest's application class is tried first; if the name is null or the class is
            // missing, tryCreateApplication returns null and the holder class is used.
            PuppetApplication puppetApplication = tryCreateApplication(classLoader, applicationInfo.className);
            if (puppetApplication == null) {
                puppetApplication = tryCreateApplication(classLoader, "com.zalriria.android.puppet.plugin.PluginHolderApplication");
            }
            if (puppetApplication == null) {
                throw new PuppetException(pluginName, " load Failed! application not found!");
            }

            Puppet.get().logI("PluginApplication::" + puppetApplication.getClass().getClassLoader());
            // attach comes before init, so the plugin record is complete when the application is
            // initialised; onCreate is called later by the plugin manager after LOAD succeeds.
            puppetPlugin.attach(apkPath, config, puppetApplication, packageInfo,applicationInfo.packageName, classLoader);
            puppetApplication.init(classLoader, context, applicationInfo);
        }
        //合并Resource
        {
            Puppet.get().getLogRecorder().start(pluginName, "MERGE_RES");
            // Resources are merged after attach, and the merge receives the attached record.
            Puppet.get().getPluginResource().attachPluginResource(puppetPlugin);
            Puppet.get().getLogRecorder().end(pluginName, "MERGE_RES");
        }

        Puppet.get().getLogRecorder().end(pluginName, "LOAD_APK");
    }

    private PuppetApplication tryCreateApplication(PuppetPluginClassLoader classLoader, String originApplication) {

        // Returns null instead of throwing when the class is missing, cannot be created through
        // its no-arg constructor, or is not a PuppetApplication.
        PuppetApplication tempApplication = null;
        try {
            Class<?> tempClass = classLoader.loadClass(originApplication);
            if (tempClass != null) {
                Object impl = tempClass.newInstance();
                if (impl instanceof PuppetApplication) {
                    tempApplication = (PuppetApplication) impl;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempApplication;
    }
}
