package com.zalriria.android.ocean_dynamic.framework;

import android.os.Build;
import android.text.TextUtils;

import dalvik.system.DexClassLoader;

import java.util.ArrayList;
import java.util.List;

public class OceanClassLoader extends DexClassLoader {
    private static final String RUNTIME_PACKAGENAME = "com.zalriria.android.ocean_dynamic_runtime*";
    private List<String> hostWhiteClazzList = new ArrayList();
    private ClassLoader parentClassLoader;

    public OceanClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader classLoader) {
        super(dexPath, optimizedDirectory, librarySearchPath, classLoader);
        this.parentClassLoader = classLoader;
    }

    /**
     * The runtime package is always added, so its classes always come from the parent loader.
     */
    public void resolveHostWhiteClazz(List<String> hostWhiteClazzNamePrefixs) {
        this.hostWhiteClazzList = new ArrayList(hostWhiteClazzNamePrefixs);
        hostWhiteClazzList.add(RUNTIME_PACKAGENAME);
    }

    /**
     * Names on the white list are delegated parent-first. Other names are looked up in this
     * loader's own dex before the parent, so a plugin's copy of a class wins over the host's.
     */
    @Override
    protected Class<?> loadClass(String str, boolean isResolved) throws ClassNotFoundException {
        Class<?> loadClass;
        if (isHostClazz(str, hostWhiteClazzList)) {
            loadClass = super.loadClass(str, isResolved);
        } else {
            loadClass = findLoadedClass(str);
        }
        if (loadClass == null) {
            try {
                loadClass = findClass(str);
            } catch (ClassNotFoundException e) {
                loadClass = null;
            }
            if (loadClass == null) {
                try {
                    loadClass = parentClassLoader.loadClass(str);
                } catch (ClassNotFoundException e) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) ;
                    throw e;
                }
            }
        }
        return loadClass;
    }

    /**
     * A null or empty list treats every name as a host class, which is the case until
     * resolveHostWhiteClazz is called.
     */
    public boolean isHostClazz(String str, List<String> list) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (list == null || list.size() == 0) {
            return true;
        }
        boolean rst = false;
        for (String item : list) {
            if (matchStr(str, item)) {
                rst = true;
                break;
            }
        }
        return rst;
    }

    /**
     * str2 is a pattern with at most one meaningful '*': "a.b.C" matches exactly (ignoring case),
     * "*Foo" by suffix, "com.x.*" by prefix, "com.*Impl" by both. A leading "!" on str1 inverts
     * the result.
     */
    public boolean matchStr(String str1, String str2) {
        int i = 0;
        if (str1.startsWith("!")) {
            return !matchStr(str1.substring(1), str2);
        }
        int indexOf = str2.indexOf("*");
        String[] split = str2.split("\\*");
        if (indexOf == -1) {
            return str2.equalsIgnoreCase(str1);
        } else if (indexOf == 0) {
            return str1.endsWith(split[1]);
        } else if (indexOf == str2.length() - 1) {
            return str1.startsWith(split[0]);
        } else if (str1.startsWith(split[0]) && str1.endsWith(split[1])) {
            i = 1;
        }
        return i == 1;
    }
}
