/*
 * Turns a plugin APK on disk into an OceanLoadedPlugin whose application the caller still has to
 * start. resolver reads the archive's package info and points its ApplicationInfo at the APK. It
 * builds a class loader parented to the host's and merges plugin and host resources. It then
 * instantiates the plugin's declared application class, falling back to a plain OceanApplication,
 * and wires everything into it. Finally it loads two generated classes named after the plugin
 * package: Manifest$$Config for broadcast receivers and Plugin$$Config for plugin settings.
 * Failures in those two steps are logged and give an empty or partial map, or a null config,
 * rather than aborting.
 */
package com.zalriria.android.ocean_dynamic.manager;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.zalriria.android.ocean_dynamic.OceanDynamic;
import com.zalriria.android.ocean_dynamic.framework.OceanClassLoader;
import com.zalriria.android.ocean_dynamic.framework.OceanResources;
import com.zalriria.android.ocean_dynamic.util.FileUtil;
import com.zalriria.android.ocean_dynamic.util.LogUtil;
import com.zalriria.android.ocean_dynamic_runtime.IOceanPluginConfig;
import com.zalriria.android.ocean_dynamic_runtime.OceanApplication;
import com.zalriria.android.ocean_dynamic_runtime.OceanLoadedPlugin;
import com.zalriria.android.ocean_dynamic_runtime.manifest.ComponentInfo;
import com.zalriria.android.ocean_dynamic_runtime.manifest.IPluginManifest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OceanPluginResolver {
    /**
     * Throws when the archive cannot be parsed or its resources cannot be created. Problems with
     * the application class never throw.
     */
    public static OceanLoadedPlugin resolver(String pluginName, String pluginPath) throws Exception {
        OceanLoadedPlugin plugin = new OceanLoadedPlugin();
        plugin.setPluginName(pluginName);
        plugin.setPluginPath(pluginPath);

        OceanApplication oceanApplication = null;
        Application hostApplication = OceanDynamic.get().getApplication();

        PackageInfo packageInfo = hostApplication.getPackageManager().getPackageArchiveInfo(pluginPath, PackageManager.GET_ACTIVITIES
                | PackageManager.GET_SERVICES
                | PackageManager.GET_PROVIDERS
                | PackageManager.GET_RECEIVERS
                | PackageManager.GET_META_DATA);

        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // getResourcesForApplication loads resources from these paths, so they must name the APK
        // before mergeResources runs.
        applicationInfo.sourceDir = pluginPath;
        applicationInfo.publicSourceDir = pluginPath;
        // Gives the plugin the same shared libraries as the host.
        applicationInfo.sharedLibraryFiles = hostApplication.getApplicationInfo().sharedLibraryFiles;

        // Native code is looked up in the lib directory where OceanSoManager extracts libraries.
        // Classes not found in the plugin are delegated to the host loader.
        OceanClassLoader classLoader = new OceanClassLoader(pluginPath, FileUtil.getPluginPathOptimized(), FileUtil.getPluginPathLib(), hostApplication.getClassLoader());
        OceanResources resources = mergeResources(applicationInfo, hostApplication);

        try {
            // If the declared class cannot be loaded or instantiated, or is not an
            // OceanApplication, a plain OceanApplication is used instead.
            Object object = classLoader.loadClass(applicationInfo.className).newInstance();
            if (object instanceof OceanApplication) {
                oceanApplication = (OceanApplication) object;
            }

            if (null == oceanApplication) {
                oceanApplication = new OceanApplication();
            }
        } catch (Exception e) {
            e.printStackTrace();
            oceanApplication = new OceanApplication();
        } finally {
            if (null == oceanApplication) {
                oceanApplication = new OceanApplication();
            }
        }

        oceanApplication.setPluginResources(resources);
        oceanApplication.setPluginName(pluginName);
        oceanApplication.setPluginClassLoader(classLoader);
        oceanApplication.setPackageCodePath(pluginPath);
        oceanApplication.setApplicationInfo(applicationInfo);
        oceanApplication.setHostApplicationContext(hostApplication);

        // Receiver class names mapped to their actions, taken from the generated manifest class.
        oceanApplication.setBroadcasts(resolverBroadcasts(classLoader, applicationInfo.packageName));

        plugin.setPluginApplication(oceanApplication);
        plugin.setPackageName(packageInfo.packageName);
        plugin.setPackageInfo(packageInfo);

        plugin.setOceanPluginConfig(resolverPluginConfig(classLoader, applicationInfo.packageName));
        // Host class white list is applied only when a plugin config was found.
        if (null != plugin.getOceanPluginConfig()) {
            classLoader.resolveHostWhiteClazz(plugin.getOceanPluginConfig().getHostWhites());
        }

        return plugin;
    }

    /**
     * Calls AssetManager's non-public addAssetPath to add the host APK to the plugin's asset
     * manager, so plugin resources can also reach host assets. OceanResources then wraps both
     * Resources. If the reflection fails, only plugin assets are present and the error is just
     * logged.
     */
    private static OceanResources mergeResources(ApplicationInfo pluginApplicationInfo, Application hostApplication) throws Exception{
        Resources hostResource = hostApplication.getResources();
        PackageManager packageManager= hostApplication.getPackageManager();
        Resources pluginResource = packageManager.getResourcesForApplication(pluginApplicationInfo);
        try {
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.setAccessible(true);
            addAssetPath.invoke(pluginResource.getAssets(), hostApplication.getApplicationInfo().sourceDir);

        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanResources oceanResources = new OceanResources(pluginResource, hostResource);
        return oceanResources;
    }

    /**
     * Maps each receiver class name to the actions of all its intent filters. Example: filters
     * declaring A and B give name -> [A, B], and a receiver without actions maps to an empty list.
     * Other component types are ignored, and an exception returns whatever was collected so far.
     */
    private static Map<String, List<String>> resolverBroadcasts(OceanClassLoader classLoader, String pluginPackageName) {

        Map<String, List<String>> broadcastsMap = new HashMap<>();
        try {

            LogUtil.i("resolverBroadcasts pluginPackageName = " + pluginPackageName);
            Object object = classLoader.loadClass(pluginPackageName + ".Manifest$$Config").newInstance();
            if (object instanceof IPluginManifest) {
                List<ComponentInfo> componentInfoList = ((IPluginManifest) object).getComponentInfoList();
                for (ComponentInfo componentInfo : componentInfoList) {
                    if ("receiver".equals(componentInfo.getType())) {
                        List<ComponentInfo.IntentFilterInfo> intentFilterInfoList = componentInfo.getIntentFilterInfoList();
                        List<String> actions = new ArrayList<>();
                        if (intentFilterInfoList.size() > 0) {
                            for (ComponentInfo.IntentFilterInfo intentFilterInfo : intentFilterInfoList) {
                                if (intentFilterInfo.getActionList() != null && intentFilterInfo.getActionList().size() > 0) {
                                    actions.addAll(intentFilterInfo.getActionList());
                                }
                            }
                        }

                        broadcastsMap.put(componentInfo.getName(), actions);

                    } else if ("activity".equals(componentInfo.getType())) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return broadcastsMap;
    }

    /**
     * Returns null when Plugin$$Config is missing, fails to instantiate, or does not implement
     * IOceanPluginConfig.
     */
    private static IOceanPluginConfig resolverPluginConfig(OceanClassLoader classLoader, String pluginPackageName) {
        try {

            LogUtil.i("resolverPluginConfig pluginPackageName = " + pluginPackageName);
            Object object = classLoader.loadClass(pluginPackageName + ".Plugin$$Config").newInstance();
            if (object instanceof IOceanPluginConfig) {
                return (IOceanPluginConfig) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
