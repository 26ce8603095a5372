/*
 * Process-wide entry point that stores the host Application and forwards plugin loading and
 * attaching to one OceanPluginManager. init must run before loadPlugin or attachPlugin, because
 * the manager field stays null until then; calling init again replaces the manager with a new one.
 */
package com.zalriria.android.ocean_dynamic;

import android.app.Application;

import com.zalriria.android.ocean_dynamic.manager.OceanPluginManager;
import com.zalriria.android.ocean_dynamic.manager.PluginInfo;

import java.util.List;

public class OceanDynamic {
    public static final int VERSION = 1;
    private static final class Holder {
        private static final OceanDynamic instance = new OceanDynamic();
    }

    private Application application;


    private OceanPluginManager oceanPluginManager;

    /**
     * Only stored here for others to read; nothing in this class acts on it.
     */
    private boolean debug = false;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    private OceanDynamic() {

    }

    public void init(Application application) {
        this.application = application;
        oceanPluginManager = new OceanPluginManager();
    }

    public static OceanDynamic get() {
        return Holder.instance;
    }

    /**
     * A null or empty name list returns at once, without calling onLoadCallback.
     */
    public void loadPlugin(List<String> pluginNames, OceanPluginManager.OnLoadCallback onLoadCallback) {
        if (pluginNames == null || pluginNames.isEmpty()) {
            return;
        }
        oceanPluginManager.loadPlugin(pluginNames, onLoadCallback);
    }

    /**
     * Unlike loadPlugin, passes the list through unchecked and leaves null or empty handling to
     * the manager.
     */
    public void attachPlugin(List<PluginInfo> pluginInfos, OceanPluginManager.OnResultCallback onResultCallback) {
        oceanPluginManager.attachPlugins(pluginInfos, onResultCallback);
    }

    public Application getApplication() {
        return application;
    }
}
