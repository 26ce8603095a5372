/*
 * FragmentActivity counterpart of PuppetActivityWrapper. Its base context becomes a PuppetContext
 * built from this activity and the system base, and activity starts, result requests, service
 * control, binding, assets, resources and class loading go to that PuppetContext. The
 * super-prefixed methods required by IPuppetContextWrapper reach FragmentActivity's inherited
 * implementations, which the routed overrides otherwise hide. Every routed method uses
 * puppetContext, which exists only once attachBaseContext has run.
 */
package com.zalriria.android.puppet.runtime.generated;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zalriria.android.puppet.framework.c.PuppetContext;

public abstract class PuppetFragmentActivityWrapper extends FragmentActivity implements IPuppetContextWrapper {

    /**
     * Null before attachBaseContext. Every routed override below dereferences it.
     */
    protected PuppetContext puppetContext;


    @Override
    protected void attachBaseContext(Context base) {
        puppetContext = new PuppetContext(this, base);
        // Passing the PuppetContext up makes it the base that inherited ContextWrapper lookups
        // delegate to.
        super.attachBaseContext(puppetContext);
    }

    @Override
    public PuppetContext getProxy() {
        return puppetContext;
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Routed instead of using FragmentActivity's launch; superStartActivity is the direct
        // route.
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
        // Assets, the class loader and resources all come from puppetContext, so lookups made
        // through this activity see what that context supplies.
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
        // Calls the inherited startActivity directly, skipping the routed override above.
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
        // Result requests also go through puppetContext, with the requestCode passed on unchanged.
        puppetContext.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        puppetContext.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void superStartActivityForResult(Intent intent, int requestCode) {
        // Runs FragmentActivity's inherited startActivityForResult without routing.
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void superStartActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

}
