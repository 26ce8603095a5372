/*
 * Reaches the app's ActivityThread and ResourcesManager singletons through reflection, and reads
 * or replaces the ActivityThread's Instrumentation and its LoadedApk for the host package.
 * getActivityThread fills the static cache (class, method, mPackages field and the thread object
 * itself) that getLoadedApk also reads, so it must have run at least once before getLoadedApk is
 * called. The cached ActivityThread is fetched on the main thread; a call from another thread
 * blocks until the main thread has read it.
 */
package com.ixravan.garvotra.plugin.core.util;

import android.app.Instrumentation;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class HookUtils {

    static Class ActivityThread = null;
    /**
     * Set together with ActivityThread and mPackages on the first getActivityThread call; it also
     * serves as the lock for the cross-thread handoff.
     */
    static Method currentActivityThread = null;

    static Object _mLoadedApk = null;
    static Field mClassLoader = null;
    static Field mPackages = null;
    static Object _sActivityThread = null;

    public static Object getResourceManager() throws Exception {
        Class objClass = Class.forName("android.app.ResourcesManager");
        // getInstance is static, so the object passed to invoke below is ignored as a receiver.
        Method getInstance = objClass.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        return getInstance.invoke(objClass);
    }

    public static Object getActivityThread() throws Exception {
        // Reflective lookups run once; later calls reuse the cached Class, Method and Field.
        if (ActivityThread == null) {
            ActivityThread = Class.forName("android.app.ActivityThread");
            currentActivityThread = ActivityThread.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            mPackages = ActivityThread.getDeclaredField("mPackages");
            mPackages.setAccessible(true);
        }
        if (_sActivityThread == null) {
            // Compares thread ids to decide whether the current thread is the main looper's
            // thread.
            if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                _sActivityThread = currentActivityThread.invoke(null);
            } else {
                // fetch it on the main thread and wait until it has been read
                Handler handler = new Handler(Looper.getMainLooper());
                // The lock is held while posting, and wait() releases it, so the runnable cannot
                // take the lock and notify before this thread is waiting; without this the notify
                // could be lost and the caller would block forever.
                synchronized (currentActivityThread) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                _sActivityThread = currentActivityThread.invoke(null);
                            } catch (Exception e) {
                                // On failure the cached value stays null, but notify still runs so
                                // the waiting caller wakes; the next call will try again.
                                e.printStackTrace();
                            }
                            synchronized (currentActivityThread) {
                                currentActivityThread.notify();
                            }
                        }
                    });
                    currentActivityThread.wait();
                }
            }
        }

        return _sActivityThread;
    }

    public static Object getLoadedApk(Context context, Object pluginClassLoader) throws Exception {
        // The first LoadedApk found is cached, and later calls return it whatever context is
        // passed.
        if (_mLoadedApk != null) {
            return _mLoadedApk;
        }
        Map mPackagesObject = (Map) mPackages.get(_sActivityThread);
        // mPackages maps package names to weak references; a missing entry or a cleared reference
        // yields null and nothing is cached.
        WeakReference loadedApkWR = (WeakReference) mPackagesObject.get(context.getPackageName());
        if (loadedApkWR != null && loadedApkWR.get() != null) {
            _mLoadedApk = loadedApkWR.get();
            return loadedApkWR.get();
        }
        return null;
    }

    static Instrumentation getInstrumentation() throws Exception {
        Object activityThread = getActivityThread();
        // The field is looked up on the runtime class of the thread object on every call rather
        // than cached.
        Field instrumentation = activityThread.getClass().getDeclaredField("mInstrumentation");
        instrumentation.setAccessible(true);
        return (Instrumentation) instrumentation.get(activityThread);
    }

    static void setInstrumentation(Instrumentation newInstrumentation) throws Exception {
        Object activityThread = getActivityThread();
        Field instrumentation = activityThread.getClass().getDeclaredField("mInstrumentation");
        instrumentation.setAccessible(true);
        instrumentation.set(activityThread, newInstrumentation);
    }

}
