/*
 * Dex class loader for a plugin that decides for each class name, from an allow list of patterns,
 * whether to search the plugin before its parent. The match result for a name is cached on its
 * first lookup under the lock that guards the list and is never recomputed, so allow-list entries
 * added later do not affect names already seen.
 */
package com.zalriria.android.puppet.framework;

import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.util.StringUtil;

import dalvik.system.DexClassLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PuppetPluginClassLoader extends DexClassLoader {

    private ClassLoader parentClassLoader;
    /**
     * Maps class names to 1 or 0; an entry is added for each distinct name requested and none is
     * ever removed.
     */
    private Map<String, Integer> hastFlagMap = new HashMap<>();
    private List<String> pluginAllowClassList = new ArrayList<>();

    public PuppetPluginClassLoader(String dexPath, String optimizedDirectory,
            String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        this.parentClassLoader = parent;
    }

    /**
     * Each non-empty call appends three fixed patterns and then the caller's entries, so repeated
     * calls add the fixed patterns again; null or empty input changes nothing.
     */
    public void addPluginAllowClass(List<String> pluginClasses) {
        if (pluginClasses != null && !pluginClasses.isEmpty()) {
            synchronized (pluginAllowClassList) {
                pluginAllowClassList.add("com.zalriria.android.puppet.plugin.*");
                pluginAllowClassList.add("!com.zalriria.android.puppet.*");
                pluginAllowClassList.add("!*R\\$styleable*");
                pluginAllowClassList.addAll(pluginClasses);
            }
            for (String cls : pluginClasses) {
                Puppet.get().logD("PuppetPluginClassLoader","PluginClass::" + cls);
            }
        }
    }

    @Override
    protected Class<?> loadClass(String className, boolean doResolve)
            throws ClassNotFoundException {

        if (className == null) {
            return null;
        }

        // 1 = class matches the plugin allow list and is loaded from the plugin first
        Integer hasFlag;
        synchronized (pluginAllowClassList) {
            hasFlag = hastFlagMap.get(className);
            if (hasFlag == null) {
                hasFlag = StringUtil.isMatch(className, pluginAllowClassList) ? 1 : 0;
                hastFlagMap.put(className, hasFlag);
            }
        }

        Class<?> clazz = null;

        // Flag 0 uses the usual parent-first lookup; flag 1 skips the parent and only checks for
        // an already loaded class before the plugin dex is searched.
        if (hasFlag == 0) {
            try {
                clazz = super.loadClass(className, doResolve);
            } catch (ClassNotFoundException e) {
            }
        } else {
            clazz = findLoadedClass(className);
        }

        // Reached for flag 1 when the class is not yet loaded and for flag 0 when parent-first
        // lookup failed; the parent is asked last and its ClassNotFoundException reaches the
        // caller.
        if (clazz == null) {
            try {
                clazz = findClass(className);
            } catch (ClassNotFoundException e) {
            }
            if (clazz == null) {
                try {
                    clazz = parentClassLoader.loadClass(className);
                } catch (ClassNotFoundException e) {
                    throw e;
                }
            }
        }

        if (Puppet.get().isDebug() && clazz != null && hasFlag == 1) {
            Puppet.get().logD("PuppetPluginClassLoader", className, clazz.getClassLoader().getClass().getSimpleName());
        }

        return clazz;
    }
}
