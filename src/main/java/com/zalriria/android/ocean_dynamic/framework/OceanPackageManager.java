/*
 * Keeps one registry per process of loaded plugins, keyed by each plugin's class loader, and hands
 * out a single shared instance through get(). Plugins are registered and dropped by their loader;
 * the lookup methods then resolve which plugin owns a loader, carries a plugin name, or declares
 * an activity name. The map is a ConcurrentHashMap, so lookups can run while other threads add or
 * remove plugins. The instance also holds one shared OceanLauncher.
 */
package com.zalriria.android.ocean_dynamic.framework;

import android.content.Intent;

import com.zalriria.android.ocean_dynamic_runtime.OceanLoadedPlugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OceanPackageManager {

    /**
     * One entry per class loader; adding a plugin whose loader is already present replaces the
     * earlier plugin.
     */
    private Map<ClassLoader, OceanLoadedPlugin> loadedPluginMap = new ConcurrentHashMap<>();
    private OceanLauncher oceanLauncher = new OceanLauncher();

    /**
     * Private so the Holder-created instance is the only one.
     */
    private OceanPackageManager() {
    }

    // Prefers the plugin owning the extras' class loader, otherwise searches all loaded plugins.
    public OceanLoadedPlugin injectPlugin(Intent intent, String name) {
        // Without extras the result is null, even if some loaded plugin declares the name.
        if (intent.getExtras() != null) {
            ClassLoader classLoader = intent.getExtras().getClassLoader();
            OceanLoadedPlugin oceanLoadedPlugin = loadedPluginMap.get(classLoader);
            if (oceanLoadedPlugin != null) {
                // The loader's plugin is used only if it declares the activity; otherwise every
                // plugin is searched.
                if (oceanLoadedPlugin.getActivityInfoByName(name) != null) {
                    return oceanLoadedPlugin;
                } else {
                    return findPlugin(name);
                }
            } else {
                return findPlugin(name);
            }
        }
        return null;
    }

    public OceanLoadedPlugin findPlugin(String name) {
        // ConcurrentHashMap iteration order is unspecified, so if two plugins declare the same
        // name, either may be returned.
        for (OceanLoadedPlugin oceanLoadedPlugin : loadedPluginMap.values()) {
            if (oceanLoadedPlugin.getActivityInfoByName(name) != null) {
                return oceanLoadedPlugin;
            }
        }
        return null;
    }

    public OceanLoadedPlugin findPluginByName(String name) {
        for (OceanLoadedPlugin oceanLoadedPlugin : loadedPluginMap.values()) {
            // Exact, case-sensitive match; as with findPlugin, duplicates resolve in unspecified
            // order.
            if (oceanLoadedPlugin.getPluginName().equals(name)) {
                return oceanLoadedPlugin;
            }
        }
        return null;
    }

    public OceanLoadedPlugin getPlugin(ClassLoader classLoader) {
        return loadedPluginMap.get(classLoader);
    }

    public void removePlugin(OceanLoadedPlugin oceanLoadedPlugin) {
        // Removes whatever entry is stored under this plugin's loader.
        loadedPluginMap.remove(oceanLoadedPlugin.getPluginClassLoader());
    }

    public void addPlugin(OceanLoadedPlugin oceanLoadedPlugin) {
        loadedPluginMap.put(oceanLoadedPlugin.getPluginClassLoader(), oceanLoadedPlugin);
    }

    public OceanLauncher getOceanLauncher() {
        return oceanLauncher;
    }

    public static OceanPackageManager get() {
        return Holder.instance;
    }

    /**
     * The JVM initialises Holder on the first get() call, which creates the instance lazily and
     * once per class loader.
     */
    private static final class Holder {
        private static final OceanPackageManager instance = new OceanPackageManager();
    }
}
