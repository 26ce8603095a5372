/*
 * Bundles the class loader, resources and file path of one installed plugin with its version code,
 * which installPluginPackage compares to refuse installing an older file over it.
 */
package com.ixravan.garvotra.plugin.core;

import android.content.res.Resources;

public class PluginImpl {
    private ClassLoader classLoader;
    private Resources resources;
    private String location;

    private int version = 0; //当前版本

    public PluginImpl(ClassLoader classLoader,Resources resources,String location) {
        this.classLoader = classLoader;
        this.resources = resources;
        this.location = location;
    }

    public void setVersion(int version){
        this.version = version;
    }

    public int getVersion(){
        return version;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public Resources getResources() {
        return resources;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Clears the three references so later getters return null; the version number is kept.
     */
    public void release(){
        classLoader = null;
        resources = null;
        location = null;
    }
}
