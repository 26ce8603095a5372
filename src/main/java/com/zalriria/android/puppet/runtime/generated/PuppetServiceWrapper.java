/*
 * Service whose base context becomes a PuppetContext built from this service and the system base.
 * Starting activities and services, stopping and binding services, and asset, resource and
 * class-loader lookups are all routed to that PuppetContext. The super-prefixed methods of
 * IPuppetContextWrapper call Service's inherited versions directly. The two
 * superStartActivityForResult methods of the interface have no implementation here, so they are
 * left to subclasses.
 */
package com.zalriria.android.puppet.runtime.generated;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalriria.android.puppet.framework.c.PuppetContext;

public abstract class PuppetServiceWrapper extends Service implements IPuppetContextWrapper{

    /**
     * Null until attachBaseContext runs; every routed method below dereferences it.
     */
    protected PuppetContext puppetContext;

    @Override
    protected void attachBaseContext(Context base) {
        puppetContext = new PuppetContext(this, base);
        // Makes the PuppetContext this service's base, so inherited ContextWrapper calls also pass
        // through it.
        super.attachBaseContext(puppetContext);
    }

    @Override
    public PuppetContext getProxy() {
        return puppetContext;
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Activity starts from the service go to puppetContext; superStartActivity reaches
        // Service's own implementation.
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
        // Binding and unbinding both go through puppetContext, so a connection bound here is also
        // unbound through the same route.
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
        return puppetContext.getClassLoader();
    }

    @Override
    public Resources getResources() {
        return puppetContext.getResources();
    }


    @Override
    public void superStartActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    @Override
    public void superStartActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public ComponentName superStartService(Intent intent) {
        // Calls the inherited startService directly, skipping the routed override.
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


}
