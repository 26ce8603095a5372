/*
 * Builds a PuppetLoadedPlugin from a plugin APK path and registers it with PuppetPackageManager.
 * resolver reads the archive's package info and points its ApplicationInfo at the APK. It then
 * creates a PuppetClassLoader whose parent is the host class loader and instantiates the plugin's
 * declared Application class, falling back to a plain PuppetPluginApplication. That instance is
 * wrapped in a PuppetContextProxy, and receiver actions and an optional config class are attached,
 * both loaded by generated class names under the plugin's package. The class loader must exist
 * before those helpers run, and addPlugin comes last, after every field of loadedPlugin is set.
 */
package com.zalriria.android.puppet.manager;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.framework.PuppetClassLoader;
import com.zalriria.android.puppet.framework.PuppetPackageManager;
import com.zalriria.android.puppet.util.FileUtil;
import com.zalriria.android.puppet.util.PuppetLogUtil;
import com.zalriria.android.puppet_runtime.PuppetContextProxy;
import com.zalriria.android.puppet_runtime.PuppetLoadedPlugin;
import com.zalriria.android.puppet_runtime.PuppetPluginApplication;
import com.zalriria.android.puppet_runtime.PuppetPluginConfig;
import com.zalriria.android.puppet_runtime.manifest.ComponentInfo;
import com.zalriria.android.puppet_runtime.manifest.IPluginManifest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PuppetPluginResolver {

    public static void resolver(String pluginName, String pluginPath) throws Exception {
        PuppetLoadedPlugin loadedPlugin = new PuppetLoadedPlugin();
        loadedPlugin.setPluginName(pluginName);
        loadedPlugin.setPluginPath(pluginPath);
        Application hostApplication = Puppet.get().getApplication();
        String[] libs = hostApplication.getApplicationInfo().sharedLibraryFiles;
        PackageInfo packageInfo = hostApplication.getPackageManager().getPackageArchiveInfo(pluginPath, PackageManager.GET_ACTIVITIES
                | PackageManager.GET_SERVICES
                | PackageManager.GET_PROVIDERS
                | PackageManager.GET_RECEIVERS
                | PackageManager.GET_META_DATA
        );
        // getPackageArchiveInfo returns null for an archive it cannot parse, in which case this
        // dereference throws out of resolver before anything is registered.
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        // Points the plugin's ApplicationInfo at the APK file and gives it the host's shared
        // libraries, so code and resource paths read later from appInfo resolve to the plugin
        // archive.
        appInfo.sourceDir = pluginPath;
        appInfo.publicSourceDir = pluginPath;
        appInfo.sharedLibraryFiles = libs;
        loadedPlugin.setPackageName(packageInfo.packageName);
        loadedPlugin.setPackageInfo(packageInfo);

        // The recorder label brackets only the class loader construction, so the logged timing
        // covers just that step.
        Puppet.get().getPuppetLogRecorder().start("resolver_step2");
        // Uses the same native library directory that PuppetSoManager.copyPluginSo fills. Host
        // classes resolve through the parent loader.
        PuppetClassLoader pluginClassLoader = new PuppetClassLoader(
                pluginPath
                , FileUtil.getPluginPathOptimized()
                , FileUtil.getPluginInstallPathLib()
                , hostApplication.getClassLoader()
        );
        Puppet.get().getPuppetLogRecorder().end("resolver_step2");
        // loadedPlugin already carries its name and path here, which resource loading reads.
        Puppet.get().attachResources(loadedPlugin);


        PuppetPluginApplication pluginApplication = null;
        // Any failure, such as a missing class or no usable no-arg constructor, is only logged. A
        // class that is not a PuppetPluginApplication also leaves pluginApplication null. In both
        // cases the finally block substitutes a default instance, so later steps never see null.
        try {
            Class<?> aClass = pluginClassLoader.loadClass(appInfo.className);
            Object pluginApplicationObject = aClass.newInstance();
            if (pluginApplicationObject instanceof PuppetPluginApplication) {
                pluginApplication = (PuppetPluginApplication) pluginApplicationObject;
                // Runs only for an instance created from the plugin's own class, not for the
                // fallback.
                PuppetInvokeThat.inject(pluginApplication, hostApplication);
            }
        } catch (Exception e) {
            PuppetLogUtil.e("Plugin:" + pluginName + " No PuppetApplication");
        } finally {
            if (pluginApplication == null) {
                pluginApplication = new PuppetPluginApplication();
            }
        }


        PuppetContextProxy proxy = new PuppetContextProxy(hostApplication, pluginApplication);
        proxy.setPluginResources(Puppet.get().getSuperResources());
        proxy.setPluginName(pluginName);
        proxy.setPluginClassLoader(pluginClassLoader);
        proxy.setPackageCodePath(pluginPath);
        proxy.setPluginApplicationInfo(appInfo);

        pluginApplication.attachProxy(proxy);
        pluginApplication.setHostApplication(hostApplication);
        // Maps receiver class names to their actions. The map is empty when the generated manifest
        // class is absent.
        pluginApplication.setBroadcasts(resolverBroadcasts(pluginClassLoader, appInfo.packageName));

        loadedPlugin.setPluginApplication(pluginApplication);

        PuppetPluginConfig puppetPluginConfig = resolvePluginConfig(pluginClassLoader, appInfo.packageName);

        // Without a generated config class, no class is whitelisted, but the null config is still
        // stored on the plugin.
        if (puppetPluginConfig != null) {
            pluginClassLoader.addPluginWhiteClass(puppetPluginConfig.getPluginClass());
        }
        loadedPlugin.setPuppetPluginConfig(puppetPluginConfig);


        PuppetPackageManager.get().addPlugin(loadedPlugin);

    }

    /**
     * Loads "<package>.Plugin$$Config" through the plugin loader. Any exception prints its stack
     * trace and yields null.
     */
    private static PuppetPluginConfig resolvePluginConfig(PuppetClassLoader pluginClassLoader, String pluginPackageName) {
        try {
            PuppetLogUtil.i("resolverPluginConfig pluginPackageName = " + pluginPackageName);
            Class<?> aClass = pluginClassLoader.loadClass(pluginPackageName + ".Plugin$$Config");
            return new PuppetPluginConfig(aClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collects receiver components only, flattening the actions of all their intent filters.
     * Example: filters [A, B] and [C] give [A, B, C]; a receiver with no filters gets an empty
     * list. A later component with the same name overwrites an earlier entry. An exception
     * mid-loop is logged and the entries gathered so far are returned.
     */
    private static Map<String, List<String>> resolverBroadcasts(PuppetClassLoader pluginClassLoader, String pluginPackageName) {
        Map<String, List<String>> broadcasts = new HashMap<>();
        try {
            PuppetLogUtil.i("resolverBroadcasts pluginPackageName = " + pluginPackageName);
            Class<?> aClass = pluginClassLoader.loadClass(pluginPackageName + ".Manifest$$Config");
            Object o = aClass.newInstance();
            if (o instanceof IPluginManifest) {
                List<ComponentInfo> componentInfoList = ((IPluginManifest) o).getComponentInfoList();
                for (ComponentInfo componentInfo : componentInfoList) {
                    if ("receiver".equals(componentInfo.getType())) {
                        List<ComponentInfo.IntentFilterInfo> intentFilterInfoList = componentInfo.getIntentFilterInfoList();
                        List<String> actionList = new ArrayList<>();
                        if (intentFilterInfoList.size() > 0) {
                            for (ComponentInfo.IntentFilterInfo intentFilterInfo : intentFilterInfoList) {
                                List<String> intentFilterActionList = intentFilterInfo.getActionList();
                                if (intentFilterActionList != null && intentFilterActionList.size() > 0) {
                                    actionList.addAll(intentFilterActionList);
                                }
                            }
                        }
                        broadcasts.put(componentInfo.getName(), actionList);
                    } else if ("activity".equals(componentInfo.getType())) {

                    }
                }
            }
        } catch (Exception e) {
            PuppetLogUtil.e("resolverBroadcasts error = " + e.getMessage());
        }
        return broadcasts;
    }

}
