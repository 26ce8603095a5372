/*
 * Swaps an already created activity's resources and class loader by writing private framework
 * fields through reflection. injectResource replaces the mResources field declared on
 * ContextThemeWrapper. injectClassLoader replaces the activity's mBase with this package's
 * ContextWrapper, built around the old base context. A reflection failure is only logged as a
 * warning, and the activity keeps what it had.
 */
package com.ixravan.garvotra.plugin.core.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Field;

/**
 * 把插件的资源和类加载器装进一个已建好的 Activity：资源写进它的 mResources，
 * 类加载器则给它换上一个插件 ContextWrapper 作为 base context。
 */
public class ActivityInject {

    private static final String TAG = "ActivityInject";

    /** A null resources leaves the activity's own resources in place. */
    public static void injectResource(Activity activity, Resources resources) {
        if (activity == null || resources == null) {
            return;
        }
        try {
            // The field is looked up on ContextThemeWrapper, where it is declared, because
            // getDeclaredField searches neither superclasses nor subclasses such as Activity.
            Field field = ContextThemeWrapper.class.getDeclaredField("mResources");
            field.setAccessible(true);
            field.set(activity, resources);
        } catch (Exception e) {
            Log.w(TAG, "injectResource: " + activity, e);
        }
    }

    public static void injectClassLoader(Activity activity, ClassLoader classLoader, Resources resources) {
        if (activity == null || classLoader == null) {
            return;
        }
        try {
            Field field = android.content.ContextWrapper.class.getDeclaredField("mBase");
            field.setAccessible(true);
            // The old base context is wrapped rather than dropped, so calls the wrapper does not
            // override still reach it. A null resources here makes the wrapper fall back to the
            // base's resources and assets.
            field.set(activity, new ContextWrapper(activity.getBaseContext(), classLoader, resources));
        } catch (Exception e) {
            Log.w(TAG, "injectClassLoader: " + activity, e);
        }
    }
}
