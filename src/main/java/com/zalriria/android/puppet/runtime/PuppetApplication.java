/*
 * Application whose base context is a PuppetContext built in init, not the context the system
 * attaches. init must run before use: it stores the host context and ApplicationInfo, then
 * attaches the new PuppetContext. Callback registrations are forwarded to the host Application,
 * and getApplicationContext returns this object itself.
 */
package com.zalriria.android.puppet.runtime;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.zalriria.android.puppet.framework.c.PuppetContext;

public class PuppetApplication extends Application {

    private Context hostAppContext;
    private ApplicationInfo applicationInfo;
    private PuppetContext puppetAppContext;

    public void init(final ClassLoader classLoader, final Context hostAppContext, final ApplicationInfo applicationInfo) {
        this.hostAppContext = hostAppContext;
        this.applicationInfo = applicationInfo;
        // The given classLoader and hostAppContext go into the PuppetContext that becomes this
        // Application's base.
        puppetAppContext = new PuppetContext(classLoader, hostAppContext);
        attachHolder(puppetAppContext);
    }

    public void attachHolder(Context base) {
        // super.attachBaseContext sets the real base, because this class's own override is empty.
        // ContextWrapper accepts only one base, so a second init or attachHolder throws
        // IllegalStateException. The override is called afterwards so that subclasses can still
        // react to the new base.
        super.attachBaseContext(base);
        attachBaseContext(base);
    }

    @Override
    public void onCreate() {

    }

    /**
     * The body is empty, so a base passed in by the system is ignored and the base is set only
     * through attachHolder.
     */
    @Override
    protected void attachBaseContext(Context base) {
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        // Null until init has run.
        return applicationInfo;
    }

    public Context getHostAppContext() {
        return hostAppContext;
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }

    public Application getHostApplication() {
        // Returns null when the host context is not an Application, for example an Activity
        // context. The register and unregister methods below then drop the callback without any
        // error.
        if (hostAppContext instanceof Application) {
            return (Application) hostAppContext;
        }
        return null;
    }

    @Override
    public Context getApplicationContext() {
        // Returns this rather than the host, so callers asking for the application context receive
        // the plugin Application.
        return this;
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        Application hostApplication = getHostApplication();
        if (hostApplication != null) {
            hostApplication.registerComponentCallbacks(callback);
        }
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        Application hostApplication = getHostApplication();
        if (hostApplication != null) {
            hostApplication.unregisterComponentCallbacks(callback);
        }
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        Application hostApplication = getHostApplication();
        if (hostApplication != null) {
            hostApplication.registerActivityLifecycleCallbacks(callback);
        }
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        Application hostApplication = getHostApplication();
        if (hostApplication != null) {
            hostApplication.unregisterActivityLifecycleCallbacks(callback);
        }
    }

    @Override
    public void registerOnProvideAssistDataListener(OnProvideAssistDataListener callback) {
        Application hostApplication = getHostApplication();
        if (hostApplication != null) {
            hostApplication.registerOnProvideAssistDataListener(callback);
        }
    }

    @Override
    public void unregisterOnProvideAssistDataListener(OnProvideAssistDataListener callback) {
        Application hostApplication = getHostApplication();
        if (hostApplication != null) {
            hostApplication.unregisterOnProvideAssistDataListener(callback);
        }
    }

}
