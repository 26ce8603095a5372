/*
 * A dex class loader that decides, per class name, whether to resolve locally or defer to normal
 * parent delegation. Names matching a white-list pattern are taken from classes this loader
 * already defined, then from its own dex, then from the parent. Other names go through
 * super.loadClass. The match result is cached per name under the white-list lock, so patterns
 * added later do not change a name already checked.
 */
package com.zalriria.android.puppet.framework;

import android.os.Build;

import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.util.PuppetLogUtil;
import com.zalriria.android.puppet.util.StringUtil;

import dalvik.system.DexClassLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PuppetClassLoader extends DexClassLoader {

    /**
     * Maps a class name to 1 when it matches the white list and 0 otherwise; nothing here removes
     * entries, so each decision is fixed at that name's first lookup.
     */
    private Map<String, Integer> hastFlagMap = new HashMap<>();

    private ClassLoader parentClassLoader;

    private List<String> pluginWhiteClassList = new ArrayList<>();

    public PuppetClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        parentClassLoader = parent;
    }

    /**
     * A null or empty list adds nothing, not even the framework pattern; each non-empty call
     * appends that pattern again ahead of the given ones.
     */
    public void addPluginWhiteClass(List<String> classList) {
        if (classList != null && !classList.isEmpty()) {
            synchronized (pluginWhiteClassList) {
                //导入puppet
                pluginWhiteClassList.add("com.zalriria.android.puppet_framework*");

                pluginWhiteClassList.addAll(classList);
            }
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {

        // A null name yields null rather than a ClassNotFoundException.
        if (name == null) {
            return null;
        }

        Class<?> clazz = null;

        Integer hasFlag;
        // One lock guards both the list and the cache, so a check never reads the list partway
        // through an addPluginWhiteClass call.
        synchronized (pluginWhiteClassList) {
            hasFlag = hastFlagMap.get(name);

            if (hasFlag == null) {
                hasFlag = StringUtil.isMatch(name, pluginWhiteClassList) ? 1 : 0;
                hastFlagMap.put(name, hasFlag);
            }
        }

        if (hasFlag == 0) {
            clazz = super.loadClass(name, resolve);
        } else {
            // White-listed names skip parent delegation; at this step only a class this loader has
            // already defined is accepted.
            clazz = this.findLoadedClass(name);
        }

        if (clazz == null) {
            try {
                // Own dex next; a miss is swallowed so the parent still gets a turn.
                clazz = this.findClass(name);
            } catch (ClassNotFoundException e) {
            }

            if (clazz == null) {
                try {
                    // If the stored parent also misses, its ClassNotFoundException propagates on
                    // every SDK level.
                    clazz = parentClassLoader.loadClass(name);
                } catch (ClassNotFoundException e) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        //还是没有,则抛出异常
                        throw e;
                    } else {
                        //还是没有,则抛出异常
                        throw e;
                    }
                }
            }

        }

        if (Puppet.get().isDebug()) {
            // Logs the loader that actually defined the class, which shows whether the plugin or
            // the host supplied it.
            PuppetLogUtil.i("" + clazz.getClassLoader().getClass().getSimpleName() + ":: ", name);
        }

        return clazz;
    }
}
