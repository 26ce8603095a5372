/*
 * Holds the process-wide registry of loaded plugins, keyed by each plugin's class loader, plus one
 * shared PuppetLauncher. Lookups by activity name or plugin name scan the values and return the
 * first match, so two plugins declaring the same activity resolve to whichever the scan meets
 * first. The ConcurrentHashMap lets scans proceed while plugins are added or removed. The
 * singleton is created lazily through the holder-class idiom.
 */
package com.zalriria.android.puppet.framework;

import com.zalriria.android.puppet_runtime.PuppetLoadedPlugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PuppetPackageManager {

    //已加载的插件，以插件的ClassLoader为key
    private Map<ClassLoader, PuppetLoadedPlugin> loadedPluginMap = new ConcurrentHashMap<>();

    private PuppetLauncher puppetLauncher = new PuppetLauncher();

    public PuppetLoadedPlugin findPlugin(String targetActivity) {
        for (PuppetLoadedPlugin puppetLoadedPlugin : loadedPluginMap.values()) {
            if (puppetLoadedPlugin.getActivityInfoByName(targetActivity) != null) {
                return puppetLoadedPlugin;
            }
        }
        return null;
    }

    public PuppetLoadedPlugin findPluginByName(String pluginName) {
        for (PuppetLoadedPlugin puppetLoadedPlugin : loadedPluginMap.values()) {
            // A null argument matches nothing, since String.equals(null) is false.
            if (puppetLoadedPlugin.getPluginName().equals(pluginName)) {
                return puppetLoadedPlugin;
            }
        }
        return null;
    }

    public PuppetLoadedPlugin getPlugin(ClassLoader classLoader) {
        return loadedPluginMap.get(classLoader);
    }

    /**
     * Compares the argument with each plugin name, the same test findPluginByName uses.
     */
    public PuppetLoadedPlugin getPlugin(String path) {

        for (PuppetLoadedPlugin puppetLoadedPlugin : loadedPluginMap.values()) {
            if (puppetLoadedPlugin.getPluginName().equals(path)) {
                return puppetLoadedPlugin;
            }
        }

        return null;
    }

    public void removePlugin(PuppetLoadedPlugin puppetLoadedPlugin) {
        // Removal works only if the plugin returns the same loader it was added with.
        loadedPluginMap.remove(puppetLoadedPlugin.getPluginClassLoader());
    }

    public void addPlugin(PuppetLoadedPlugin puppetLoadedPlugin) {
        // Adding a second plugin with the same loader replaces the first.
        loadedPluginMap.put(puppetLoadedPlugin.getPluginClassLoader(), puppetLoadedPlugin);
    }

    public PuppetLauncher getPuppetLauncher() {
        return puppetLauncher;
    }

    private PuppetPackageManager() {
    }

    private static final class Holder {
        private static final PuppetPackageManager instance = new PuppetPackageManager();
    }

    public static PuppetPackageManager get() {
        return PuppetPackageManager.Holder.instance;
    }


}
