/*
 * Forwards to a base context but answers getClassLoader, getResources and getAssets from the
 * loader and resources given at construction. Each of these falls back to the base when its value
 * is null. getSystemService passes any LayoutInflater through InflaterInject, keyed by the plugin
 * package name. That name stays null until setPluginPackageName is called, so it should be set
 * before inflaters are requested.
 */
package com.ixravan.garvotra.plugin.core.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.ixravan.garvotra.plugin.core.util.inject.InflaterInject;

/**
 * 插件的 Context：包住宿主的 context，但类加载器和资源换成插件自己的，取 LayoutInflater 时给出
 * 按插件包名注入过的那一个。资源为空时资产回落到宿主的。
 */
public class ContextWrapper extends android.content.ContextWrapper {

    private final ClassLoader mClassLoader;
    private final Resources mResources;
    /**
     * Not final, unlike the other two fields, so it can be set after the wrapper is built and
     * already installed.
     */
    private String mPluginPackageName;

    public ContextWrapper(Context base, ClassLoader classLoader, Resources resources) {
        super(base);
        mClassLoader = classLoader;
        mResources = resources;
    }

    public String getPluginPackageName() {
        return mPluginPackageName;
    }

    public void setPluginPackageName(String packageName) {
        mPluginPackageName = packageName;
    }

    @Override
    public ClassLoader getClassLoader() {
        return mClassLoader == null ? super.getClassLoader() : mClassLoader;
    }

    @Override
    public Resources getResources() {
        return mResources == null ? super.getResources() : mResources;
    }

    @Override
    public AssetManager getAssets() {
        // Assets follow the resources, so a plugin's Resources and the AssetManager handed out
        // stay paired.
        return mResources == null ? super.getAssets() : mResources.getAssets();
    }

    @Override
    public Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        if (service instanceof LayoutInflater) {
            service = InflaterInject.getInjectedInflater(mPluginPackageName, (LayoutInflater) service);
        }
        return service;
    }
}
