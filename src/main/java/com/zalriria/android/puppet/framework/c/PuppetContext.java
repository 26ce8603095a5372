/*
 * Context wrapper that gives code loaded by a plugin class loader that plugin's view of the
 * platform: its resources, class loader, application, package name, code path, application info
 * and a layout inflater built for it. Every constructor except the no-argument one calls
 * initPlugin, which finds the plugin for the loader through the Puppet singleton and caches the
 * shared resources and the launcher. Activity starts, and service calls with an explicit
 * component, first pass their intent through the launcher. Activity starts then go to the proxy
 * context when one was given, otherwise to the base context. Most getters fall back to the wrapped
 * context when no plugin matched.
 */
package com.zalriria.android.puppet.framework.c;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.core.PuppetPlugin;
import com.zalriria.android.puppet.core.PuppetPluginLauncher;
import com.zalriria.android.puppet.core.layoutinflater.PuppetLayoutInflater;
import com.zalriria.android.puppet.runtime.generated.IPuppetContextWrapper;

public class PuppetContext extends PuppetContextThemeWrapper {

    private final static String TAG = "PuppetContext";

    /**
     * Shared resources from Puppet's plugin resource manager; while this is null, getResources
     * returns the system resources.
     */
    private Resources mResources;
    private PuppetPlugin mPlugin;
    private ClassLoader mPluginClassLoader;
    /**
     * Built on the first inflater request and reused afterwards; stays null when no plugin
     * matched.
     */
    private LayoutInflater mInflater;
    /**
     * Set only by the two-context constructor; when present, activity starts are handed to it, and
     * the inflater is built with it as its context.
     */
    private IPuppetContextWrapper mProxyContext;
    private PuppetPluginLauncher mLauncher;
    private Context bindHostContext;

    /**
     * Skips initPlugin, so every plugin field stays null and the getters take their fallback
     * paths.
     */
    public PuppetContext() {
        super();
    }

    public PuppetContext(ClassLoader cl, Context ctx) {
        super(ctx, android.R.style.Theme);
        initPlugin(cl);
    }

    /**
     * The first argument must implement IPuppetContextWrapper or the cast throws
     * ClassCastException; the loader of its class is what identifies the plugin.
     */
    public PuppetContext(Context pcw, Context ctx) {
        super(ctx, android.R.style.Theme);
        this.mProxyContext = (IPuppetContextWrapper) pcw;
        initPlugin(pcw.getClass().getClassLoader());
    }

    protected void initPlugin(ClassLoader cl) {
        mPluginClassLoader = cl;
        // This lookup may return null for a loader that belongs to no plugin; the getters below
        // check for that, but configActivityTheme does not.
        mPlugin = Puppet.get().getPluginManager().getPluginByClassLoader(cl);
        mResources = Puppet.get().getPluginResource().getSuperResources();
        mLauncher = Puppet.get().getPluginLauncher();
    }

    /**
     * Falls back to this context only when Puppet reports isPatchCLResult; otherwise it returns
     * null until bindHostContext is called.
     */
    public Context getBindHostContext() {
        if (bindHostContext == null && Puppet.get().isPatchCLResult()) {
            bindHostContext = this;
        }
        return bindHostContext;
    }

    public void bindHostContext(Context bindHostContext) {
        this.bindHostContext = bindHostContext;
    }

    @Override
    public Context getApplicationContext() {

        if (mPlugin != null && mPlugin.getPluginApplication() != null) {
            return mPlugin.getPluginApplication();
        }
        return this;
    }

    @Override
    public Resources getResources() {
        return mResources == null ? Resources.getSystem() : mResources;
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {

            Context context = this;
            if (mProxyContext instanceof Context) {
                context = (Context) mProxyContext;
            }

            // When no plugin is known, the base inflater is returned each time and is never
            // cached, so a plugin inflater can still be built later.
            if (mInflater == null) {
                if (mPlugin == null) {
                    return super.getSystemService(name);
                }
                mInflater = PuppetLayoutInflater.build((LayoutInflater) super.getSystemService(name), context, mPlugin.getPluginName());
            }

            return mInflater;
        }
        return super.getSystemService(name);
    }

    @Override
    public ClassLoader getClassLoader() {

        // Order: the loader given at construction, then the plugin's own loader, then the wrapped
        // context's loader.
        if (mPluginClassLoader != null){
            return mPluginClassLoader;
        }

        if (mPlugin != null){
            return mPlugin.getPluginClassLoader();
        }

        return super.getClassLoader();
    }

    @Override
    public void startActivity(Intent _intent) {
        this.startActivity(_intent, null);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        try {
            // The launcher rewrites every activity intent, not only explicit ones, and the
            // rewritten intent is used on both branches.
            if (mLauncher != null)
                intent = mLauncher.getPluginActivityIntent(intent);
            if (mLauncher == null || mProxyContext == null) {
                // The overload that takes options exists only from API 16, so on older devices the
                // options are dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    super.startActivity(intent, options);
                } else {
                    super.startActivity(intent);
                }
            } else {
                mProxyContext.superStartActivity(intent, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Puppet.get().logE(TAG, "startActivity error", e.getMessage());
        }
    }

    public void startActivityForResult(Intent _intent, int requestCode) {
        this.startActivityForResult(_intent, requestCode, null);
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            if (mLauncher != null)
                intent = mLauncher.getPluginActivityIntent(intent);
            // Without a launcher or proxy, the request code is dropped and a plain startActivity
            // is issued, so no result is delivered.
            if (mLauncher == null || mProxyContext == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    super.startActivity(intent, options);
                } else {
                    super.startActivity(intent);
                }
            } else {
                mProxyContext.superStartActivityForResult(intent, requestCode, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Puppet.get().logE(TAG, "startActivityForResult error", e.getMessage());
        }
    }

    @Override
    public ComponentName startService(Intent intent) {
        // Only intents with a component are rewritten; implicit intents reach the base context
        // unchanged.
        if (mLauncher != null && intent.getComponent() != null) {
            intent = mLauncher.getPluginServiceIntent(intent);
        }
        return super.startService(intent);
    }

    @Override
    public boolean stopService(Intent intent) {
        if (mLauncher != null && intent.getComponent() != null) {
            intent = mLauncher.getPluginServiceIntent(intent);
        }
        return super.stopService(intent);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        if (mLauncher != null && service.getComponent() != null) {
            service = mLauncher.getPluginServiceIntent(service);
        }
        return super.bindService(service, conn, flags);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public ApplicationInfo getApplicationInfo() {

        if (mPlugin == null || mPlugin.getPluginApplication() == null)
            return super.getApplicationInfo();

        return mPlugin.getPluginApplication().getApplicationInfo();
    }

    @Override
    String getSubDirName() {

        // Example: a plugin named "video" gives "PuppetPlugin_video"; with no plugin or an empty
        // name the result is null.
        if (mPlugin == null || TextUtils.isEmpty(mPlugin.getPluginName())) {
            return null;
        }

        return "PuppetPlugin_" + mPlugin.getPluginName();
    }

    @Override
    public String getPackageName() {

        if (mPlugin == null)
            return super.getPackageName();

        return mPlugin.getPluginPackageName();
    }

    @Override
    public String getPackageCodePath() {

        if (mPlugin == null)
            return super.getPackageCodePath();

        return mPlugin.getInstallPath();
    }

    /**
     * Picks the theme the activity declares in the plugin, else the plugin application's theme; if
     * both are 0 nothing is set, and contexts that are not activities are ignored. Example:
     * activity theme 0 and application theme T gives setTheme(T). When given an activity, this
     * needs a matched plugin whose application exists.
     */
    public void configActivityTheme(Context context) {

        if (context instanceof Activity) {
            // The activity is looked up by its runtime class name, so a subclass that the plugin
            // does not declare gets no ActivityInfo and uses the application theme.
            ActivityInfo aInfo = mPlugin.getActivityInfo(context.getClass().getName());
            int themId = 0;
            if (aInfo != null) {
                themId = aInfo.theme;
            }

            if (themId == 0) {
                themId = mPlugin.getPluginApplication().getApplicationInfo().theme;
            }

            if (themId != 0) {
                context.setTheme(themId);
            }
        }
    }

    @Override
    public Resources.Theme getTheme() {
        return super.getTheme();
    }
}
