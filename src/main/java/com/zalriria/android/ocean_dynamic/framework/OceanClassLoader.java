/*
 * Loads plugin classes from a dex file and decides, for each class name, whether the host's loader
 * or the plugin's own dex wins. Names matching the host white list go through the normal
 * parent-first lookup. Every other name is looked up among classes this loader already defined,
 * then in its dex, and only then in the parent. resolveHostWhiteClazz sets the list and always
 * adds the runtime package pattern; before it is called the list is empty, and isHostClazz treats
 * every non-empty name as a host class.
 */
package com.zalriria.android.ocean_dynamic.framework;

import android.os.Build;
import android.text.TextUtils;

import dalvik.system.DexClassLoader;

import java.util.ArrayList;
import java.util.List;

public class OceanClassLoader extends DexClassLoader {
    /**
     * The trailing '*' makes matchStr treat this as a prefix, so classes under the runtime package
     * resolve parent-first and the host's copy is used whenever the parent has one.
     */
    private static final String RUNTIME_PACKAGENAME = "com.zalriria.android.ocean_dynamic_runtime*";
    private List<String> hostWhiteClazzList = new ArrayList();
    private ClassLoader parentClassLoader;

    public OceanClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader classLoader) {
        super(dexPath, optimizedDirectory, librarySearchPath, classLoader);
        this.parentClassLoader = classLoader;
    }

    public void resolveHostWhiteClazz(List<String> hostWhiteClazzNamePrefixs) {
        this.hostWhiteClazzList = new ArrayList(hostWhiteClazzNamePrefixs);
        hostWhiteClazzList.add(RUNTIME_PACKAGENAME);
    }

    @Override
    protected Class<?> loadClass(String className, boolean isResolved) throws ClassNotFoundException {
        Class<?> loadClass;
        if (isHostClazz(className, hostWhiteClazzList)) {
            // Standard parent-first delegation; if it throws ClassNotFoundException, the exception
            // propagates from here.
            loadClass = super.loadClass(className, isResolved);
        } else {
            loadClass = findLoadedClass(className);
        }
        // Child-first path: a class already defined by this loader, then the plugin dex, then the
        // parent; only the parent's ClassNotFoundException reaches the caller.
        if (loadClass == null) {
            try {
                loadClass = findClass(className);
            } catch (ClassNotFoundException e) {
                loadClass = null;
            }
            if (loadClass == null) {
                try {
                    loadClass = parentClassLoader.loadClass(className);
                } catch (ClassNotFoundException e) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) ;
                    throw e;
                }
            }
        }
        return loadClass;
    }

    public boolean isHostClazz(String className, List<String> list) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        // A missing or empty list matches every name, so every class goes parent-first.
        if (list == null || list.size() == 0) {
            return true;
        }
        boolean rst = false;
        for (String item : list) {
            if (matchStr(className, item)) {
                rst = true;
                break;
            }
        }
        return rst;
    }

    /**
     * pattern has at most one meaningful '*': "a.b.C" matches exactly (ignoring case),
     * "*Foo" by suffix, "com.x.*" by prefix, "com.*Impl" by both. A leading "!" on value inverts
     * the result.
     */
    public boolean matchStr(String value, String pattern) {
        int i = 0;
        if (value.startsWith("!")) {
            return !matchStr(value.substring(1), pattern);
        }
        // split drops trailing empty strings, so "com.x.*" yields ["com.x."] and "*Foo" yields
        // ["", "Foo"]; that is why each branch reads the index it does.
        int indexOf = pattern.indexOf("*");
        String[] split = pattern.split("\\*");
        if (indexOf == -1) {
            return pattern.equalsIgnoreCase(value);
        } else if (indexOf == 0) {
            return value.endsWith(split[1]);
        } else if (indexOf == pattern.length() - 1) {
            return value.startsWith(split[0]);
        } else if (value.startsWith(split[0]) && value.endsWith(split[1])) {
            i = 1;
        }
        return i == 1;
    }
}
