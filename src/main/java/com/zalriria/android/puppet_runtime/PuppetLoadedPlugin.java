/*
 * Holds what is known about one loaded plugin: its name, path, package info, package name,
 * configuration, application object and run status. Class loader, assets, resources and
 * application info are all read through the stored plugin application, so setPluginApplication
 * must be called before those getters. Activity lookup scans the activities declared in the
 * package info. A helper builds a per-plugin folder under the app's private storage.
 */
package com.zalriria.android.puppet_runtime;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;

public class PuppetLoadedPlugin {
    //插件名
    private String pluginName;
    //插件目录
    private String pluginPath;
    //packageInfo
    private PackageInfo packageInfo;
    //包名
    private String packageName;
    //application
    private PuppetPluginApplication pluginApplication;
    //插件配置
    private PuppetPluginConfig puppetPluginConfig;
    //插件状态
    private PuppetPluginStatus pluginStatus = new PuppetPluginStatus();

    /**
     * 设置插件配置文件
     */
    public void setPuppetPluginConfig(PuppetPluginConfig puppetPluginConfig) {
        this.puppetPluginConfig = puppetPluginConfig;
    }

    /**
     * 获取插件配置文件
     */
    public PuppetPluginConfig getPuppetPluginConfig() {
        return this.puppetPluginConfig;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public void setPluginPath(String pluginPath) {
        this.pluginPath = pluginPath;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginPath() {
        return pluginPath;
    }

    public ClassLoader getPluginClassLoader() {
        return pluginApplication.getClassLoader();
    }

    /**
     * 通常用来加载插件的assets
     */
    public AssetManager getAssets() {
        return pluginApplication.getAssets();

    }

    /**
     * 加载插件的资源
     */
    public Resources getResources() {
        return pluginApplication.getResources();
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public PuppetPluginApplication getApplication() {
        return pluginApplication;
    }

    public void setPluginApplication(PuppetPluginApplication pluginApplication) {
        this.pluginApplication = pluginApplication;
    }

    public ApplicationInfo getApplicationInfo() {

        return pluginApplication.getApplicationInfo();
    }

    public boolean isRunning() {
        // pluginStatus starts non-null and nothing in this class reassigns it; the null check
        // returns false as a fallback.
        if (pluginStatus != null) {
            return pluginStatus.isRunning();
        } else {
            return false;
        }
    }

    public PuppetPluginStatus getPluginStatus() {
        return pluginStatus;
    }

    public ActivityInfo getActivityInfoByName(String targetActivityName) {
        // Returns the first declared activity whose name equals the target exactly, so the full
        // class name is needed. It returns null when the package declares no activities or none
        // match; packageInfo must be set beforehand.
        if (packageInfo.activities != null) {
            for (ActivityInfo activityInfo : packageInfo.activities) {
                if (targetActivityName.equals(activityInfo.name)) {
                    return activityInfo;
                }
            }
        }
        return null;
    }

    private static File getPluginDir(Application application, String pluginDirName) {
        // getDir returns the "app_puppet-plugin" folder under the app data directory.
        File baseDexDir = application.getDir("puppet-plugin", Context.MODE_PRIVATE);
        // getDir already creates the base folder when it is absent, so this check is a second
        // guard.
        if (!baseDexDir.exists()) {
            baseDexDir.mkdirs();
        }
        // File drops the trailing separator, so pluginDirName demo gives app_puppet-plugin/demo,
        // which is created if missing.
        File pluginPatchDir = new File(baseDexDir, pluginDirName + "/");
        if (!pluginPatchDir.exists()) {
            pluginPatchDir.mkdirs();
        }
        return pluginPatchDir;
    }
}
