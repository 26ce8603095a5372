/*
 * Replaces an application's own class loader with one that looks classes up first through the
 * plugin manager, then through the original loader, then through its own copy of that loader's
 * path data. patch reaches the loader through the base context's mPackageInfo object, wraps it,
 * and stores the wrapper back there and as the current thread's context class loader. The
 * constructor copies the original's internal path fields and caches reflective handles to its
 * protected find methods. Resource, library and package lookups call those handles on the original
 * before falling back to the superclass.
 */
package com.zalriria.android.puppet.framework;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.util.Reflector;

import dalvik.system.PathClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;

public class PuppetPathClassLoader extends PathClassLoader {

    /**
     * Loader being wrapped; every delegated lookup and toString go to it.
     */
    private final ClassLoader mOrig;
    private Method findResourceMethod;
    private Method findResourcesMethod;
    private Method findLibraryMethod;
    private Method getPackageMethod;

    public ClassLoader getOrig() {
        return mOrig;
    }

    /**
     * The superclass is built with the original's parent, and copyFromOriginal then overwrites its
     * internal path fields with the original's, so superclass lookups search the same entries.
     */
    public PuppetPathClassLoader(ClassLoader base, ClassLoader orig) {
        super("", "", base);
        mOrig = orig;
        copyFromOriginal(orig);
        initMethods(orig);
    }

    /**
     * Each handle is looked up on orig's class by name with one String parameter; if a lookup
     * throws, the stack trace is printed and the handles after it stay null.
     */
    private void initMethods(ClassLoader orig) {
        try {
            findResourceMethod = Reflector.with(orig).method("findResource", String.class).getMethod();
            findResourcesMethod = Reflector.with(orig).method("findResources", String.class).getMethod();
            findLibraryMethod = Reflector.with(orig).method("findLibrary", String.class).getMethod();
            getPackageMethod = Reflector.with(orig).method("getPackage", String.class).getMethod();
        } catch (Reflector.ReflectedException e) {
            e.printStackTrace();
        }
    }

    private void copyFromOriginal(ClassLoader paramClassLoader) {
        // Up to API 10 PathClassLoader kept its paths in several fields of its own; later releases
        // keep them in the single pathList object, so only that one is copied.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            this.copyFieldValue("libPath", paramClassLoader);
            this.copyFieldValue("libraryPathElements", paramClassLoader);
            this.copyFieldValue("mDexs", paramClassLoader);
            this.copyFieldValue("mFiles", paramClassLoader);
            this.copyFieldValue("mPaths", paramClassLoader);
            this.copyFieldValue("mZips", paramClassLoader);
        } else {
            this.copyFieldValue("pathList", paramClassLoader);
        }
    }

    /**
     * Reads the named field from the given loader, writes the same object into this one, and reads
     * it back only for the log line; a null source value is logged and skipped, and any exception
     * is logged and swallowed.
     */
    private void copyFieldValue(String paramString, ClassLoader paramClassLoader) {
        try {
            Object localObject = Reflector.with(paramClassLoader).field(paramString).get();
            if (localObject == null) {
                Puppet.get().logE("PuppetPathClassLoader", "copyFieldValue::" + paramString + " = null");
                return;
            }
            Reflector.with(this).field(paramString).set(localObject);
            Object copiedObject = Reflector.with(this).field(paramString).get();
            Puppet.get().logI("PuppetPathClassLoader", "copyFieldValue::Copied." + paramString + " = ; actually=" + copiedObject + "; orig=" + localObject);
        } catch (Exception localException) {
            Puppet.get().logE("PuppetPathClassLoader", "copyFieldValue:: exception f=" + paramString);
        }
    }

    @Override
    protected Class<?> loadClass(String className, boolean doResolve)
            throws ClassNotFoundException {

        // Lookup order is plugin manager, then the original loader, then the superclass; doResolve
        // only reaches the last step.
        Class<?> clazz = Puppet.get().getPluginManager().loadClass(className);
        if (clazz != null) {
            if (Puppet.get().isDebug()) {
                Puppet.get().logD("PuppetPathClassLoader", className);
            }
            return clazz;
        }
        try {
            // Any Throwable from the original loader is caught, not just ClassNotFoundException,
            // so the superclass still gets a try.
            clazz = mOrig.loadClass(className);
            return clazz;
        } catch (Throwable t) {
            // fall back to this loader below
        }
        return super.loadClass(className, doResolve);
    }

    @Override
    protected Class<?> findClass(String className)
            throws ClassNotFoundException {
        return super.findClass(className);
    }

    @Override
    protected URL findResource(String name) {
        try {
            // Calls the original loader's protected findResource; if the reflective call fails,
            // the superclass searches the copied path data instead.
            return (URL) findResourceMethod.invoke(mOrig, name);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return super.findResource(name);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Enumeration<URL> findResources(String name) {
        try {
            return (Enumeration<URL>) findResourcesMethod.invoke(mOrig, name);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return super.findResources(name);
    }

    @Override
    public String findLibrary(String name) {
        try {
            return (String) findLibraryMethod.invoke(mOrig, name);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return super.findLibrary(name);
    }

    @Override
    protected Package getPackage(String name) {
        if ((name != null) && (!name.isEmpty())) {
            Package pack = null;
            try {
                pack = (Package) getPackageMethod.invoke(mOrig, name);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Fallback chain is original loader, then superclass, then a new package with
            // placeholder attributes, so a non-empty name is not answered with null.
            if (pack == null){
                pack = super.getPackage(name);
            }
            if (pack == null) {
                pack = definePackage(name, "Unknown", "0.0", "Unknown",
                        "Unknown", "0.0", "Unknown", null);
            }
            return pack;
        }
        return null;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[mBase=" + mOrig.toString() + "]";
    }

    /**
     * Returns true when the wrapper is installed or already present, and false when the base
     * context, mPackageInfo or its mClassLoader is missing or any Throwable is raised on the way.
     */
    public static boolean patch(Application app) {
        try {
            Context baseContext = app.getBaseContext();
            if (baseContext == null) {
                Puppet.get().logE("PuppetPathClassLoader", "patch:: no find BaseContext");
                return false;
            }
            Object loadedApk = Reflector.with(baseContext).field("mPackageInfo").get();
            if (loadedApk == null) {
                Puppet.get().logE("PuppetPathClassLoader", "patch:: no find mPackageInfo");
                return false;
            }
            ClassLoader orig = (ClassLoader) Reflector.with(loadedApk).field("mClassLoader").get();
            if (orig == null) {
                Puppet.get().logE("PuppetPathClassLoader", "patch:: no find mClassLoader");
                return false;
            }
            // Returning early here keeps repeated calls from wrapping a wrapper.
            if (orig instanceof PuppetPathClassLoader) {
                Puppet.get().logE("PuppetPathClassLoader", "patch is ignore: classLoader is PuppetPathClassLoader");
                return true;
            }
            // The wrapper's parent is the original's parent rather than the original, so the
            // superclass's parent-first delegation does not pass through the original again.
            ClassLoader base = orig.getParent();

            PathClassLoader installBack = new PuppetPathClassLoader(base, orig);

            Reflector.with(loadedApk).field("mClassLoader").set(installBack);

            // Also set on the calling thread so code that resolves classes through the context
            // class loader gets the wrapper.
            Thread.currentThread().setContextClassLoader(installBack);

            Puppet.get().logI("PuppetPathClassLoader", "patch:: success");
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            Puppet.get().logE("PuppetPathClassLoader", "patch:: error: " + t.getMessage());
        }
        return false;
    }
}
