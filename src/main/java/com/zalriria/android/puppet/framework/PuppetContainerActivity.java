/*
 * Runs a plugin activity inside a real host activity. onCreate reads the plugin name and target
 * class from intent extras and finds the loaded plugin. It builds the target through the plugin's
 * class loader, attaches a context proxy carrying the plugin's application, resources and loader,
 * and picks a theme. On success the instance is registered in the plugin status and saved state is
 * unwrapped from a nested bundle; on failure a toast is shown and the activity finishes.
 * isBeforeOnCreate routes theme calls made before onCreate to a private host theme.
 */
package com.zalriria.android.puppet.framework;

import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalriria.android.puppet.manager.PuppetInvokeThat;
import com.zalriria.android.puppet.manager.PuppetLaunchModeManager;
import com.zalriria.android.puppet.util.PuppetLogUtil;
import com.zalriria.android.puppet_runtime.PuppetContextProxy;
import com.zalriria.android.puppet_runtime.PuppetHolderActivity;
import com.zalriria.android.puppet_runtime.PuppetLoadedPlugin;
import com.zalriria.android.puppet_runtime.PuppetPluginActivity;

public class PuppetContainerActivity extends PuppetHolderActivity {

    private ActivityInfo pluginActivityInfo;

    protected PuppetPluginActivity pluginActivity;

    protected PuppetLoadedPlugin puppetLoadedPlugin;

    protected String targetActivityName;

    protected int launchMode;

    /**
     * Stays true until onCreate starts; while true, getTheme returns a theme built from host
     * resources and setTheme is ignored.
     */
    private boolean isBeforeOnCreate = true;

    private boolean isLoadedSuc = false;

    private Resources.Theme mHostTheme;

    private String activityHashName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared first, so theme calls from here on, including those during super.onCreate, reach
        // the superclass.
        isBeforeOnCreate = false;
        isLoadedSuc = loadPluginActivity();
        // The plugin status stores this key, and onDestroy removes the same string.
        activityHashName = this.getClass().getName() + "@" + this.hashCode();
        if (isLoadedSuc) {

            puppetLoadedPlugin.getPluginStatus().addActivity(activityHashName);

            // The superclass gets only the nested plugin bundle, or null, with the plugin's loader
            // set so plugin parcelables can be unmarshalled.
            super.onCreate(convertBundle(savedInstanceState));
        } else {
            Toast.makeText(this, "页面不存在", Toast.LENGTH_SHORT).show();
            // super.onCreate runs on the failure path too, because Android requires it of every
            // onCreate before finish.
            super.onCreate(savedInstanceState);
            finish();
        }
    }

    /**
     * Returns false when no plugin matches; when the plugin exists but the class cannot be built,
     * bindPluginActivity returns false.
     */
    private boolean loadPluginActivity() {

        //获取插件名字
        String pluginName = getIntent().getStringExtra("PUPPET_PLUGIN_NAME");

        //获取真正要启动的activity名字
        targetActivityName = getIntent().getStringExtra("PUPPET_ACTIVITY");

        // An explicit plugin name wins; otherwise the first loaded plugin declaring the target
        // activity is used.
        if (!TextUtils.isEmpty(pluginName)) {
            puppetLoadedPlugin = PuppetPackageManager.get().findPluginByName(pluginName);
        } else {
            puppetLoadedPlugin = PuppetPackageManager.get().findPlugin(targetActivityName);
        }

        if (puppetLoadedPlugin == null) {
            return false;
        }

        //根据activity全路径,获得ActivityInfo
        pluginActivityInfo = puppetLoadedPlugin.getActivityInfoByName(targetActivityName);

        //构造PuppetPluginActivity
        pluginActivity = makePluginActivity();

        //初始化PuppetPluginActivity
        return bindPluginActivity();
    }

    /**
     * 构造PuppetPluginActivity
     */
    public PuppetPluginActivity makePluginActivity() {

        // Stays null when loading or instantiation throws, or when the object is not a
        // PuppetPluginActivity; the catch only logs.
        PuppetPluginActivity activity = null;

        try {
            //构造pluginActivity
            Class<?> pluginActivityClazz = puppetLoadedPlugin.getPluginClassLoader().loadClass(targetActivityName);

            // Needs an accessible no-argument constructor; the result is a plain object, not an
            // activity the system started.
            Object pluginActivityObj = pluginActivityClazz.newInstance();

            if (pluginActivityObj instanceof PuppetPluginActivity) {

                activity = (PuppetPluginActivity) pluginActivityObj;

                PuppetInvokeThat.inject(activity, this);
            }

            return activity;

        } catch (Exception e) {
            PuppetLogUtil.i("create PuppetPluginActivity failed e=" + e.getMessage());
            e.printStackTrace();
        }

        return activity;
    }

    /**
     * 初始化PuppetPluginActivity
     */
    private boolean bindPluginActivity() {

        if (pluginActivity == null) {
            return false;
        }

        // The proxy acts as the plugin's context, pairing this container with the plugin's
        // application, resources, name, class loader, code path and the shared launcher.
        PuppetContextProxy contextProxy = new PuppetContextProxy(this, pluginActivity);

        contextProxy.setPluginApplication(puppetLoadedPlugin.getApplication());
        contextProxy.setPluginApplicationInfo(puppetLoadedPlugin.getApplication().getApplicationInfo());
        contextProxy.setPluginResources(puppetLoadedPlugin.getResources());
        contextProxy.setPluginName(puppetLoadedPlugin.getPluginName());
        contextProxy.setPluginClassLoader(puppetLoadedPlugin.getPluginClassLoader());
        //设置插件路径
        contextProxy.setPackageCodePath(puppetLoadedPlugin.getPluginPath());
        contextProxy.setPuppetLauncher(PuppetPackageManager.get().getPuppetLauncher());

        /**
         * 代理
         */
        pluginActivity.attachProxy(contextProxy);

        //获取主题
        int themeResId = pluginActivityInfo.theme;
        // The theme falls back from activity to plugin application to host application. For
        // example, activity theme 0 and plugin theme 0 take the host's theme; if that is also 0, 0
        // is passed on.
        if (themeResId == 0) {
            themeResId = puppetLoadedPlugin.getApplicationInfo().theme;
        }
        if (themeResId == 0) {
            themeResId = puppetLoadedPlugin.getApplication().getHostApplication().getApplicationInfo().theme;
        }

        //launchmode
        launchMode = pluginActivityInfo.launchMode;

        //设置主题
        pluginActivity.setTheme(themeResId);

        return true;
    }

    @Override
    public AssetManager getAssets() {
        // Before a plugin instance exists, including after a failed load, host assets are used;
        // afterwards, asset lookups go through the plugin activity.
        if (pluginActivity == null) {
            return super.getAssets();
        }
        return pluginActivity.getAssets();
    }

    @Override
    public Resources.Theme getTheme() {
        if (isBeforeOnCreate) {
            if (mHostTheme == null) {
                // Built lazily once from host resources and reused for every call made before
                // onCreate.
                mHostTheme = super.getResources().newTheme();
            }
            return mHostTheme;
        }
        return super.getTheme();
    }

    @Override
    public void setTheme(int resId) {
        // Theme requests arriving before onCreate are dropped; getTheme serves the host theme
        // during that window.
        if (!isBeforeOnCreate) {
            super.setTheme(resId);
        }
    }

    /**
     * Reverses onSaveInstanceState: it returns the PLUGIN_OUT_STATE child, or null when there is
     * no saved state or no child.
     */
    private Bundle convertBundle(Bundle savedInstanceState) {
        Bundle bundle = null;
        if (savedInstanceState != null) {
            bundle = savedInstanceState.getBundle("PLUGIN_OUT_STATE");
        }
        if (bundle == null) {
            return null;
        }
        bundle.setClassLoader(puppetLoadedPlugin.getPluginClassLoader());
        return bundle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Relies on a successful load. Plugin state goes into its own bundle built with the plugin
        // loader and nested under PLUGIN_OUT_STATE, which is where convertBundle looks for it.
        Bundle pluginBundle = new Bundle(puppetLoadedPlugin.getPluginClassLoader());
        pluginActivity.onSaveInstanceState(pluginBundle);
        outState.putBundle("PLUGIN_OUT_STATE", pluginBundle);
        super.superOnSaveInstanceState(outState);
    }

    @Override
    public PuppetPluginActivity getPluginActivity() {
        return pluginActivity;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs on every destroy, whether or not the load worked; if binding never ran, launchMode
        // is still 0.
        PuppetLaunchModeManager.getInstance().releaseContainerClazz(launchMode, getClass());

        // The checks cover a failed load, where nothing was added to the plugin status.
        if (puppetLoadedPlugin != null && puppetLoadedPlugin.getPluginStatus() != null) {

            puppetLoadedPlugin.getPluginStatus().removeActivity(activityHashName);
        }
    }
}
