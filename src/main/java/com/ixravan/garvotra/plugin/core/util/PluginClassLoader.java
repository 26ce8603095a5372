/*
 * A DexClassLoader over the given dex path and parent that also carries a package name, which only
 * classes in this package can assign.
 */
package com.ixravan.garvotra.plugin.core.util;

import dalvik.system.DexClassLoader;

public class PluginClassLoader extends DexClassLoader {
    private String packageName;

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
    void setPackageName (String packageName) {
        this.packageName = packageName;
    }
    public String getPackageName() {
        return packageName;
    }
}
