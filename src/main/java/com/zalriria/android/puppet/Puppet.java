/*
 * Singleton front end for a plugin system: it holds the plugin manager, launcher, resources and
 * log recorder, and its public plugin operations forward to them after checking setup.
 * init(Context, IPuppetDelegate) enables the install, lookup and launch methods once a host
 * fingerprint is found and, unless the delegate is independent, the host class loader is patched.
 * init(Application) separately enables loadPlugin through a PuppetPluginLoader. Install records
 * are saved in PuppetConfig so installLocalData can replay them later, and a debug overlay can
 * print a key plus the plugin's name, version and hash over an activity or view.
 */
package com.zalriria.android.puppet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.puppet.business.IPuppetDelegate;
import com.zalriria.android.puppet.business.IPuppetLoadFilter;
import com.zalriria.android.puppet.business.PuppetLoadInfo;
import com.zalriria.android.puppet.core.PuppetPlugin;
import com.zalriria.android.puppet.core.PuppetPluginLauncher;
import com.zalriria.android.puppet.core.PuppetPluginManager;
import com.zalriria.android.puppet.core.PuppetUncaughtExceptionHandler;
import com.zalriria.android.puppet.framework.PuppetPathClassLoader;
import com.zalriria.android.puppet.framework.PuppetPluginResource;
import com.zalriria.android.puppet.framework.PuppetRuntimeStates;
import com.zalriria.android.puppet.manager.OnPluginCallback;
import com.zalriria.android.puppet.manager.PluginInfo;
import com.zalriria.android.puppet.manager.PuppetPluginLoader;
import com.zalriria.android.puppet.runtime.PuppetApplication;
import com.zalriria.android.puppet.util.PuppetConfig;
import com.zalriria.android.puppet.util.PuppetLogRecorder;
import com.zalriria.android.puppet_runtime.PuppetLoadedPlugin;

import java.lang.reflect.Constructor;
import java.util.List;

public class Puppet {
    public static final String LOG_TAT = "Puppet";
    /**
     * Created in init(Context, ...); null before that, which the install methods guard against.
     */
    private PuppetPluginManager pluginManager;
    private Handler mainHandler;
    private Context hostAppContext;
    private IPuppetDelegate puppetDelegate;
    private PuppetRuntimeStates runtimeStates;
    private PuppetPluginResource pluginResource;
    private PuppetPluginLauncher pluginLauncher;
    private PuppetLogRecorder logRecorder;
    /**
     * True only after init(Context, ...) succeeds; together with hostAppContext it gates most
     * public methods through checkInit.
     */
    private boolean isInit = false;
    /**
     * Result of patching the host class loader; stays false when the delegate is independent or
     * the context isn't an Application.
     */
    private boolean isPatchCLResult = false;
    /**
     * Filled by either init; when it can't be read, init(Context, ...) stops and leaves the
     * instance unset.
     */
    private String hostFingerprint;
    /**
     * Set by setHostAppNameSpace, by getHostNameSpace during init(Context, ...), or by
     * init(Application), and an earlier value is kept by the later steps.
     */
    private String hostAppNameSpace;
    private Application application;
    /**
     * Only set by init(Application); loadPlugin does nothing until then.
     */
    private PuppetPluginLoader puppetPluginLoader;

    public IPuppetDelegate getPuppetDelegate() {
        return puppetDelegate;
    }

    public PuppetPluginManager getPluginManager() {
        return pluginManager;
    }

    public PuppetLogRecorder getLogRecorder() {
        return logRecorder;
    }

    public PuppetRuntimeStates getRuntimeStates() {
        return runtimeStates;
    }

    public PuppetPluginResource getPluginResource() {
        return pluginResource;
    }

    public PuppetPluginLauncher getPluginLauncher() {
        return pluginLauncher;
    }

    public void logI(String... msgParts) {
        if (!checkInit()) {
            return;
        }
        // Like the other delegate calls, logging is dropped silently before init, since the
        // delegate supplies the log adapter.
        puppetDelegate.buildPuppetLogAdapter().logI(LOG_TAT, msgParts);
    }

    public void logD(String... msgParts) {
        if (!checkInit()) {
            return;
        }
        puppetDelegate.buildPuppetLogAdapter().logD(LOG_TAT, msgParts);
    }

    public void logE(String... msgParts) {
        if (!checkInit()) {
            return;
        }
        puppetDelegate.buildPuppetLogAdapter().logE(LOG_TAT, msgParts);
    }

    public void onPluginCallback(String stage, String code, boolean success, String msg) {
        if (!checkInit()) {
            return;
        }
        puppetDelegate.buildPluginCallback().onResult(stage, code, success, msg);
    }

    public void installLocalData() {
        // Replays the last install record saved by installPlugin; with no saved record nothing
        // happens.
        String loadInfo = PuppetConfig.getPluginLoadRecord();
        if (TextUtils.isEmpty(loadInfo)) {
            return;
        }

        // Parse and install errors are swallowed here, so a broken saved record doesn't reach the
        // caller.
        try {
            logI("localInstallPlugin" + loadInfo);
            List<PuppetLoadInfo> list = JSON.parseArray(loadInfo, PuppetLoadInfo.class);
            if (list != null && list.size() > 0) {
                preInstallPlugin(list);
            }
        } catch (Exception ig) {

        }
    }


    private void preInstallPlugin(List<PuppetLoadInfo> list) {
        // The filter is built once and checked for every entry.
        IPuppetLoadFilter puppetLoadFilter = puppetDelegate.buildPuppetLoadFilter();

        for (PuppetLoadInfo loadInfo : list) {
            logI("preInstallPlugin ", loadInfo.toString());
            // An entry is installed only if its own data is valid and the delegate's filter allows
            // it; rejected entries are logged and skipped while the rest of the list still runs.
            if (loadInfo.isValidData() && puppetLoadFilter.isAllow(loadInfo)) {
                pluginManager.installPlugin(loadInfo, puppetDelegate.buildPluginCallback());
            } else {
                logE("data valid or not allow:" + loadInfo.toString());
            }
        }
    }

    public void installPlugin(String loadRecord) {
        if (!checkInit()) {
            return;
        }
        if (null == pluginManager) {
            return;
        }
        if (TextUtils.isEmpty(loadRecord)) {
            // Failures found before install are reported with an empty stage and code
            // "PRE_INSTALL".
            onPluginCallback("", "PRE_INSTALL", false, "data empty");
            return;
        }

        List<PuppetLoadInfo> puppetLoadInfoList = null;
        try {
            puppetLoadInfoList = JSON.parseArray(loadRecord, PuppetLoadInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A record that fails to parse or holds no entries clears the saved record, so
        // installLocalData won't replay it.
        if (null == puppetLoadInfoList || puppetLoadInfoList.isEmpty()) {
            PuppetConfig.setPluginLoadRecord("");
            onPluginCallback("", "PRE_INSTALL", false, "data error");
        } else {
            logI("installPlugin", loadRecord);
            // The record is saved before installing, so it is kept even if some of its entries are
            // then rejected.
            PuppetConfig.setPluginLoadRecord(loadRecord);
            preInstallPlugin(puppetLoadInfoList);
        }

    }

    public void unInstallPlugin(String pluginName) {
        if (!checkInit()) {
            return;
        }
        if (null == pluginManager) {
            return;
        }
        pluginManager.unInstallPlugin(pluginName, puppetDelegate.buildPluginCallback());
    }

    public boolean isPluginComponent(String componentName) {
        if (!checkInit()) {
            return false;
        }
        if (TextUtils.isEmpty(componentName)) {
            return false;
        }
        // True when the plugin manager maps the component name to a plugin.
        return pluginManager.getPluginByComponent(componentName) != null;
    }

    public View getPluginView(String pluginName, String viewName) {
        if (!checkInit()) {
            return null;
        }
        if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(viewName)) {
            return null;
        }

        PuppetPlugin plugin = pluginManager.getPluginByName(pluginName);
        if (plugin == null || plugin.getPluginClassLoader() == null) {
            return null;
        }

        try {
            // The class comes from the plugin's own class loader and must have a public
            // constructor taking one Context; it is built with the plugin's application as that
            // context, and any failure gives null.
            Class<?> viewClazz = plugin.getPluginClassLoader().loadClass(viewName);
            PuppetApplication pluginApplication = plugin.getPluginApplication();
            Constructor<? extends Object> constructor = viewClazz.getConstructor(Context.class);
            return (View) constructor.newInstance(pluginApplication);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public <T> T getPluginComponent(String pluginName, String componentName, Object... constructArgs) {
        if (!checkInit()) {
            return null;
        }
        if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(componentName)) {
            return null;
        }

        PuppetPlugin plugin = pluginManager.getPluginByName(pluginName);
        if (plugin == null || plugin.getPluginClassLoader() == null) {
            return null;
        }

        try {
            Class<?> viewClazz = plugin.getPluginClassLoader().loadClass(componentName);

            Constructor<? extends Object> constructor;
            // Each argument's runtime class is used as the parameter type and getConstructor needs
            // an exact match, so a constructor declared with a supertype, interface or primitive
            // isn't found; a null argument throws and yields null; with no arguments the array is
            // empty and the no-arg constructor is used.
            if (constructArgs != null) {
                Class[] classes = new Class[constructArgs.length];
                for (int i = 0; i < constructArgs.length; i++) {
                    classes[i] = constructArgs[i].getClass();
                }
                constructor = viewClazz.getConstructor(classes);
            } else {
                constructor = viewClazz.getConstructor();
            }

            Object component = constructor.newInstance(constructArgs);
            // Unchecked cast: a wrong T only fails where the caller uses the result.
            return (T) component;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void startActivity(Context context, Intent intent) {
        if (!checkInit()) {
            return;
        }
        if (null == pluginLauncher) {
            return;
        }
        if (null == intent) {
            return;
        }
        pluginLauncher.startPluginActivity(context, intent, null);
    }

    public void startActivityForResult(Context context, Intent intent, int requestCode) {
        if (!checkInit()) {
            return;
        }
        if (null == pluginLauncher) {
            return;
        }
        if (null == intent) {
            return;
        }
        // Only an Activity can receive a result, so other contexts fall back to a plain start and
        // the request code is dropped.
        if (context instanceof Activity) {
            pluginLauncher.startPluginActivityForResult((Activity) context, intent, requestCode, null);
        } else {
            pluginLauncher.startPluginActivity(context, intent, null);
        }
    }

    public void startService(Context context, Intent intent) {
        if (!checkInit()) {
            return;
        }
        if (null == pluginLauncher) {
            return;
        }
        if (null == intent) {
            return;
        }
        pluginLauncher.startPluginService(context, intent);
    }

    public void stopService(Context context, Intent intent) {
        if (!checkInit()) {
            return;
        }
        if (null == pluginLauncher) {
            return;
        }
        if (null == intent) {
            return;
        }
        pluginLauncher.stopPluginService(context, intent);
    }

    public void bindService(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        if (!checkInit()) {
            return;
        }
        if (null == pluginLauncher) {
            return;
        }
        if (null == intent) {
            return;
        }
        pluginLauncher.bindPluginService(context, intent, serviceConnection, flags);
    }

    public void unBindService(Context context, ServiceConnection serviceConnection) {
        if (!checkInit()) {
            return;
        }
        if (null == pluginLauncher) {
            return;
        }
        if (null == serviceConnection) {
            return;
        }
        pluginLauncher.unbindPluginService(context, serviceConnection);
    }

    public boolean isPatchCLResult() {
        return isPatchCLResult;
    }

    public Context getHostAppContext() {
        // Falls back to the application from init(Application) when init(Context, ...) hasn't set
        // a context.
        return null != hostAppContext ? hostAppContext : application;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public boolean checkInit() {
        return null != hostAppContext && isInit;
    }

    public void init(Context hostAppContext, IPuppetDelegate puppetDelegate) {
        // A second call is ignored once a host context is set; when the fingerprint is missing,
        // hostAppContext stays null, so a later call can try again.
        if (null != this.hostAppContext) {
            return;
        }

        hostFingerprint = PuppetConfig.getHostFingerprint(hostAppContext);
        if (null == hostFingerprint) {
            return;
        }

        this.hostAppContext = hostAppContext;
        // hostAppContext must already be set here, since getHostNameSpace reads it.
        this.hostAppNameSpace = getHostNameSpace();
        this.puppetDelegate = puppetDelegate;
        this.runtimeStates = new PuppetRuntimeStates();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.pluginManager = new PuppetPluginManager();
        this.pluginResource = new PuppetPluginResource(hostAppContext);
        this.pluginLauncher = new PuppetPluginLauncher();
        this.logRecorder = new PuppetLogRecorder();

        // An independent delegate needs no class loader patch; otherwise setup succeeds only if
        // the context is an Application and the patch works.
        if (puppetDelegate.isIndependent()) {
            isInit = true;
        } else {
            if (hostAppContext instanceof Application) {
                this.isInit = this.isPatchCLResult = PuppetPathClassLoader.patch((Application) hostAppContext);
            } else {
                this.isInit = false;
            }
        }

        logI("init:" + isInit, "hostFingerprint:" + hostFingerprint);

        if (isInit && !puppetDelegate.isIndependent()) {
            try {
                // Installed only when the host class loader was patched; the previous default
                // handler is passed into the new one.
                Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new PuppetUncaughtExceptionHandler(defaultUncaughtExceptionHandler));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * The plugin host of puppet.manager and puppet_runtime (DynamicUtil): plugins are installed
     * into the host's plugin dir and loaded by their own class loaders, with no host class loader
     * patch. Effective once.
     */
    public void init(Application application) {
        if (null != this.application) {
            return;
        }
        this.application = application;
        // Values set earlier by init(Context, ...) are kept; this only fills namespace,
        // fingerprint and resources that are still missing.
        if (TextUtils.isEmpty(hostAppNameSpace)) {
            this.hostAppNameSpace = application.getPackageName();
        }
        if (null == hostFingerprint) {
            this.hostFingerprint = PuppetConfig.getHostFingerprint(application);
        }
        if (null == pluginResource) {
            this.pluginResource = new PuppetPluginResource(application);
        }
        // Unlike init(Context, ...), a null fingerprint doesn't stop setup here; the loader is
        // built with whatever value was read.
        this.puppetPluginLoader = new PuppetPluginLoader(hostFingerprint);
    }

    /**
     * Installs the plugin file of pluginInfo when its hash changed, then loads it; the callback
     * gets the result codes of OnPluginCallback on the main thread. Does nothing before
     * init(Application).
     */
    public void loadPlugin(PluginInfo pluginInfo, OnPluginCallback onPluginCallback) {
        if (null == puppetPluginLoader) {
            return;
        }
        puppetPluginLoader.loadPlugin(pluginInfo, onPluginCallback);
    }

    public Application getApplication() {
        return application;
    }

    public PuppetLogRecorder getPuppetLogRecorder() {
        return logRecorder;
    }

    public void attachResources(PuppetLoadedPlugin loadedPlugin) throws Exception {
        // Needs pluginResource, which either init creates; before both it is null.
        pluginResource.attachPluginResource(loadedPlugin.getPluginName(), loadedPlugin.getPluginPath());
    }

    public Resources getSuperResources() {
        return pluginResource.getSuperResources();
    }

    public void setHostAppNameSpace(String hostAppNameSpace) {
        this.hostAppNameSpace = hostAppNameSpace;
    }

    private String getHostNameSpace() {
        // A namespace set earlier wins over the lookup below.
        if (!TextUtils.isEmpty(hostAppNameSpace)) {
            return hostAppNameSpace;
        }

        try {
            // The package that owns the app icon's resource is used, which can differ from the
            // app's package name; with no icon or a lookup error the package name is the fallback.
            int iconId = hostAppContext.getApplicationInfo().icon;
            if (iconId != 0) {
                return hostAppContext.getResources().getResourcePackageName(iconId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hostAppContext.getPackageName();
    }

    public String getHostFingerprint() {
        return hostFingerprint;
    }

    public String getHostAppNameSpace() {
        return hostAppNameSpace;
    }

    /**
     * showDebugKey(Activity) draws only when this is true and debugIdKey is not empty.
     */
    private boolean debug = false;

    public boolean isDebug() {
        return debug;
    }

    private CharSequence debugIdKey = "";

    public void showDebugKey(Activity activity) {
        if (TextUtils.isEmpty(debugIdKey) || !debug) {
            return;
        }

        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The overlay is added as the last child of the decor view, so it is drawn over the whole
        // window.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View contentView = wrapDebugTipView(decorView, getDebugIdKeyWithPluginInfo(activity.getClassLoader()));
        decorView.addView(contentView);
    }

    public View showDebugKey(View view) {
        // A view can have only one parent, so it is detached first and the caller must attach the
        // returned layer in its place; unlike the Activity overload, this one doesn't check debug
        // or the key.
        if (view.getParent() != null) {
            ViewGroup parentView = (ViewGroup) view.getParent();
            parentView.removeView(view);
        }

        ViewGroup layer = wrapDebugTipView(view, getDebugIdKeyWithPluginInfo(view.getClass().getClassLoader()));
        // Index 0 puts the view below the text, so the label is drawn on top of it.
        layer.addView(view, 0);
        return layer;
    }

    public ViewGroup wrapDebugTipView(View view, String text) {
        Context context = view.getContext();
        FrameLayout layer = new FrameLayout(context);


        TextView textView = new TextView(context);
        textView.setTextSize(12f);
        // Alpha 0x80 makes the green text about half transparent.
        textView.setTextColor(Color.parseColor("#8000FF00"));
        // The label takes no key focus and no clicks, so the content below keeps them.
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setText(text);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layer.addView(textView, layoutParams);
        return layer;
    }


    public String getDebugIdKeyWithPluginInfo(ClassLoader classLoader) {
        // Example: key "K" and a matching plugin give "K", then name, version and hash lines;
        // without a plugin only "K" is returned, and lookup errors are ignored.
        StringBuffer ids = new StringBuffer(debugIdKey);
        try {
            PuppetPlugin plugin = getPluginManager().getPluginByClassLoader(classLoader);
            if (plugin != null) {
                ids.append("\n");
                ids.append("name:" + plugin.getPluginName());
                ids.append("\n");
                ids.append("version:" + plugin.getPluginVersion());
                ids.append("\n");
                ids.append("hash:" + plugin.getPluginHash());
            }
        } catch (Exception ignore) {
        }
        return ids.toString();
    }

    public void setDebugIdKey(CharSequence debugIdKey) {
        this.debugIdKey = debugIdKey;
    }


    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    //Singleton Entry for Java
    private Puppet() {
        // Creates a log recorder early so getLogRecorder isn't null before init; init(Context,
        // ...) replaces it.
        logRecorder = new PuppetLogRecorder();
    }

    public static Puppet get() {
        return PuppetHolder.instance;
    }

    /**
     * The holder class is loaded on the first get(), so the instance is built lazily and the JVM's
     * class initialisation makes that thread-safe.
     */
    private static final class PuppetHolder {
        private static final Puppet instance = new Puppet();
    }
}
