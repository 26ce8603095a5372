/*
 * Activity that replaces its base context with a PuppetContext wrapping itself and the system
 * base. It routes activity starts, result requests, service control, binding, assets, resources
 * and class loading to that PuppetContext. The super-prefixed methods from IPuppetContextWrapper
 * run Activity's own implementations, so code holding the interface can still reach framework
 * behaviour that the routed overrides hide. puppetContext is set during attachBaseContext, and
 * every routed method depends on that having run.
 */
package com.zalriria.android.puppet.runtime.generated;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalriria.android.puppet.framework.c.PuppetContext;

public abstract class PuppetActivityWrapper extends Activity implements IPuppetContextWrapper {

    /**
     * Built from this Activity and the system-provided base; null before attachBaseContext.
     */
    protected PuppetContext puppetContext;

    @Override
    protected void attachBaseContext(Context base) {
        puppetContext = new PuppetContext(this, base);
        // The PuppetContext, not the system base, becomes this Activity's base, so inherited
        // ContextWrapper calls also go through it.
        super.attachBaseContext(puppetContext);
    }

    @Override
    public PuppetContext getProxy() {
        return puppetContext;
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Both startActivity overloads go to puppetContext instead of Activity's own launch path;
        // superStartActivity below keeps that path reachable.
        puppetContext.startActivity(intent, options);
    }

    @Override
    public void startActivity(Intent intent) {
        puppetContext.startActivity(intent);
    }

    @Override
    public ComponentName startService(Intent intent) {
        return puppetContext.startService(intent);
    }

    @Override
    public boolean stopService(Intent intent) {
        return puppetContext.stopService(intent);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection conn, int flags) {
        return puppetContext.bindService(intent, conn, flags);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        puppetContext.unbindService(conn);
    }

    @Override
    public AssetManager getAssets() {
        return puppetContext.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        // Class loading and resources are answered by puppetContext. PuppetActivity's own
        // getClassLoader override also reaches this method through super.
        return puppetContext.getClassLoader();
    }

    @Override
    public Resources getResources() {
        return puppetContext.getResources();
    }


    @Override
    public void superStartActivity(Intent intent, Bundle options) {
        // Calls Activity.startActivity directly, because the override above would send the call
        // back to puppetContext.
        super.startActivity(intent, options);
    }

    @Override
    public void superStartActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public ComponentName superStartService(Intent intent) {
        return super.startService(intent);
    }

    @Override
    public boolean superStopService(Intent intent) {
        return super.stopService(intent);
    }

    @Override
    public boolean superBindService(Intent intent, ServiceConnection conn, int flags) {
        return super.bindService(intent, conn, flags);
    }

    @Override
    public void superUnbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public AssetManager superGetAssets() {
        return super.getAssets();
    }

    @Override
    public ClassLoader superGetClassLoader() {
        return super.getClassLoader();
    }

    @Override
    public Resources superGetResources() {
        return super.getResources();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Both startActivityForResult overloads are routed as well, so result requests leave
        // through puppetContext. The super variants below call Activity's own implementations.
        puppetContext.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        puppetContext.startActivityForResult(intent, requestCode, options);
    }


    @Override
    public void superStartActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void superStartActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }
}
