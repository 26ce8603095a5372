package com.zalriria.android.puppet.core;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.zalriria.android.puppet.runtime.PuppetApplication;

import java.util.List;

/**
 * One installed plugin: name, version and hash from its load record; once loaded, its apk path,
 * config, package info, class loader and plugin Application.
 */
public class PuppetPlugin {

    private final String pluginName;
    private final String pluginVersion;
    private final String pluginHash;
    private String installPath;
    private Config config;
    private PuppetApplication pluginApplication;
    private PackageInfo packageInfo;
    private String pluginPackageName;
    private ClassLoader pluginClassLoader;

    public PuppetPlugin(String pluginName, String pluginVersion, String pluginHash) {
        this.pluginName = pluginName;
        this.pluginVersion = pluginVersion;
        this.pluginHash = pluginHash;
    }

    /** Called once the apk is loaded; from then on the plugin counts as loaded. */
    public void attach(String installPath, Config config, PuppetApplication application, PackageInfo packageInfo,
                       String packageName, ClassLoader classLoader) {
        this.installPath = installPath;
        this.config = config;
        this.pluginApplication = application;
        this.packageInfo = packageInfo;
        this.pluginPackageName = packageName;
        this.pluginClassLoader = classLoader;
    }

    public boolean isLoaded() {
        return pluginClassLoader != null && pluginApplication != null;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public String getPluginHash() {
        return pluginHash;
    }

    public String getInstallPath() {
        return installPath;
    }

    public Config getConfig() {
        return config;
    }

    public PuppetApplication getPluginApplication() {
        return pluginApplication;
    }

    public String getPluginPackageName() {
        return pluginPackageName;
    }

    public ClassLoader getPluginClassLoader() {
        return pluginClassLoader;
    }

    public ActivityInfo getActivityInfo(String className) {
        if (packageInfo == null || packageInfo.activities == null || TextUtils.isEmpty(className)) {
            return null;
        }
        for (ActivityInfo info : packageInfo.activities) {
            if (className.equals(info.name)) {
                return info;
            }
        }
        return null;
    }

    public ServiceInfo getServiceInfo(String className) {
        if (packageInfo == null || packageInfo.services == null || TextUtils.isEmpty(className)) {
            return null;
        }
        for (ServiceInfo info : packageInfo.services) {
            if (className.equals(info.name)) {
                return info;
            }
        }
        return null;
    }

    /** Whether the class is an activity or service that the plugin's manifest declares. */
    public boolean isMineComponent(String component) {
        return getActivityInfo(component) != null || getServiceInfo(component) != null;
    }

    /**
     * The plugin's config file: the class name rules its class loader loads from the plugin dex.
     */
    public static class Config {
        private List<String> allowClass;

        public List<String> getAllowClass() {
            return allowClass;
        }

        public void setAllowClass(List<String> allowClass) {
            this.allowClass = allowClass;
        }
    }
}
