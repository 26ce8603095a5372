/*
 * An Activity that stands in for a real activity held through a weak reference, answering the
 * class loader, resources, assets and theme from plugin-supplied values while forwarding most
 * other context, window, broadcast and start calls to the real activity. Once the real activity is
 * collected, forwarding getters return null (or 0 for the task id) and void calls do nothing.
 * System service lookups hand any LayoutInflater to InflaterInject, which rebinds it to the plugin
 * package held here. InflaterInject also reads getRefActivity to rewrap the same activity for
 * another plugin.
 */
package com.ixravan.garvotra.plugin.core.util.inject;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public class ActivityWrapper extends Activity {
    /**
     * Weak so the wrapper never keeps the real activity alive; every delegating method re-reads it
     * and treats a cleared reference as absent.
     */
    private WeakReference<Activity> mActivity;
    private ClassLoader mClassLoader;
    private Resources mResources;
    private Resources.Theme mTheme;
    private String packageName;

    public ActivityWrapper(Activity base, ClassLoader classLoader,Resources resources
    ,String packageName) {
        // Checked first because the constructor immediately dereferences base for its base
        // context.
        if (base == null) {
            throw new IllegalArgumentException("activity must not be null");
        }
        mActivity = new WeakReference<>(base);
        this.packageName = packageName;
        // Attaches the real activity's own base context, so inherited ContextWrapper methods not
        // overridden below resolve against it.
        attachBaseContext(base.getBaseContext());
        mClassLoader = classLoader;
        mResources = resources;
    }

    /**
     * Returns null once the real activity has been collected.
     */
    Activity getRefActivity() {
        return mActivity == null ? null : mActivity.get();
    }
    @Override
    public ClassLoader getClassLoader() {
        // Returned as given, with no fallback to the real activity's loader, so a null here stays
        // null.
        return mClassLoader;
    }
    @Override
    public Resources getResources() {
        return mResources;
    }
    @Override
    public AssetManager getAssets() {
        // Assets come from the plugin resources when present; with null resources they come from
        // the real activity, or are null if it is gone.
        return mResources == null ? (mActivity.get() == null ? null : mActivity.get().getAssets()) : mResources.getAssets();
    }

    public String getPluginPackageName() {
        return packageName;
    }

    @Override
    public Object getSystemService(String name) {
        Object service = mActivity.get() == null ? null : mActivity.get().getSystemService(name);
        //避免传入LayoutInflater时为系统，导致最终插件view的context为宿主apk
        if (service instanceof LayoutInflater) {
            LayoutInflater inflater = (LayoutInflater) service;
            // The plugin package name is passed on; an empty or null name makes InflaterInject
            // return the inflater unchanged.
            service = InflaterInject.getInjectedInflater(packageName,inflater);
        }
        return service;
    }
    @Override
    public Window getWindow() {
        return mActivity.get() == null ? null : mActivity.get().getWindow();
    }
    @Override
    public WindowManager getWindowManager() {
        return mActivity.get() == null ? null : mActivity.get().getWindowManager();
    }


    @Override
    public Context getBaseContext() {
        // Read from the real activity at each call instead of from the context attached in the
        // constructor.
        return mActivity.get() == null ? null : mActivity.get().getBaseContext();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return mActivity.get() == null ? null : mActivity.get().getSharedPreferences(name,mode);
    }

    @Override
    public Executor getMainExecutor() {
        return mActivity.get() == null ? null : mActivity.get().getMainExecutor();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return mActivity.get() == null ? null : mActivity.get().getApplicationInfo();
    }

    @Override
    public Context getApplicationContext() {
        return mActivity.get() == null ? null : mActivity.get().getApplicationContext();
    }

    @Override
    public File getCacheDir() {
        return mActivity.get() == null ? null : mActivity.get().getCacheDir();
    }

    @Override
    public File getDir(String name, int mode) {
        return mActivity.get() == null ? null : mActivity.get().getDir(name,mode);
    }

    @Override
    public File getCodeCacheDir() {
        return mActivity.get() == null ? null : mActivity.get().getCodeCacheDir();
    }

    @Override
    public ActionBar getActionBar() {
        return mActivity.get() == null ? null : mActivity.get().getActionBar();
    }

    @Override
    public ComponentName getCallingActivity() {
        return mActivity.get() == null ? null : mActivity.get().getCallingActivity();
    }

    @Override
    public ContentResolver getContentResolver() {
        return mActivity.get() == null ? null : mActivity.get().getContentResolver();
    }

    @Override
    public ComponentName getComponentName() {
        return mActivity.get() == null ? null : mActivity.get().getComponentName();
    }

    @Override
    public File getDataDir() {
        return mActivity.get() == null ? null : mActivity.get().getDataDir();
    }
    @Override
    public Looper getMainLooper() {
        return mActivity.get() == null ? null : mActivity.get().getMainLooper();
    }

    @Override
    public File getFilesDir() {
        return mActivity.get() == null ? null : mActivity.get().getFilesDir();
    }

    @Override
    public Resources.Theme getTheme() {
        // With plugin resources, one Theme is built on the first call, copied from the real
        // activity's theme, and returned again on later calls, so applied styles persist.
        if (mResources == null) {
            return mActivity.get() == null ? null : mActivity.get().getTheme();
        }
        if (mTheme == null) {
            // Built from the plugin resources so theme attributes resolve against plugin resource
            // ids.
            mTheme = mResources.newTheme();
            Activity activity = mActivity.get();
            // If the real activity is already collected, the new theme stays unstyled and is still
            // cached and returned on later calls.
            if (activity != null) {
                mTheme.setTo(activity.getTheme());
            }
        }
        return mTheme;
    }

    @Override
    public File getExternalCacheDir() {
        return mActivity.get() == null ? null : mActivity.get().getExternalCacheDir();
    }

    @Override
    public File getExternalFilesDir(String type) {
        return mActivity.get() == null ? null : mActivity.get().getExternalFilesDir(type);
    }

    @Override
    public File getDatabasePath(String name) {
        return mActivity.get() == null ? null : mActivity.get().getDatabasePath(name);
    }

    @Override
    public SharedPreferences getPreferences(int mode) {
        return mActivity.get() == null ? null : mActivity.get().getPreferences(mode);
    }

    @Override
    public Intent getIntent() {
        return mActivity.get() == null ? null : mActivity.get().getIntent();
    }

    @Override
    public String getPackageName() {
        // Yields the real activity's package, not the plugin's; getPluginPackageName gives the
        // latter.
        return mActivity.get() == null ? null : mActivity.get().getPackageName();
    }

    @Override
    public int getTaskId() {
        // 0 is the result when the real activity is gone.
        return mActivity.get() == null ? 0 : mActivity.get().getTaskId();
    }

    @Override
    public void startActivity(Intent intent) {
        // When the real activity is gone, the start is dropped silently, with no exception.
        if (mActivity.get() != null) {
            mActivity.get().startActivity(intent);
        }
    }

    @Override
    public void sendBroadcast(Intent intent) {
        if (mActivity.get() != null) {
            mActivity.get().sendBroadcast(intent);
        }
    }

    @Override
    public Intent registerReceiver (BroadcastReceiver receiver, IntentFilter filter) {
        // If the real activity is gone the receiver is not registered, and the caller just sees
        // null.
        return mActivity.get() == null ? null : mActivity.get().registerReceiver(receiver,filter);
    }

    @Override
    public void unregisterReceiver (BroadcastReceiver receiver) {
        // An unregister after the real activity is collected is ignored.
        if (mActivity.get() != null) {
            mActivity.get().unregisterReceiver(receiver);
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (mActivity.get() != null) {
            mActivity.get().startActivity(intent, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (mActivity.get() != null) {
            mActivity.get().startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (mActivity.get() != null) {
            mActivity.get().startActivityForResult(intent, requestCode, options);
        }
    }

}
