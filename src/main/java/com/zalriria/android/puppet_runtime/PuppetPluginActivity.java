/*
 * Runs a plugin activity inside a real holder activity and sends most window, navigation, fragment
 * and lifecycle calls to that holder. attachProxy takes the holder from the proxy, links it back
 * to this object, and makes it the base context. It must run before the other overrides, because
 * they read holderActivityLife, which attachProxy assigns. Most support-library overrides use the
 * holder when it is a PuppetHolderActivity, and otherwise fall back to this object's inherited
 * implementation. Activity starts first go to the proxy's launcher, and the holder's own start is
 * the fallback.
 */
package com.zalriria.android.puppet_runtime;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.ViewModelStore;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.app.SupportActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zalriria.android.puppet_runtime.generated.GeneratedHolderActivity;
import com.zalriria.android.puppet_runtime.generated.GeneratedPluginActivity;
import com.zalriria.android.puppet_runtime.generated.GeneratedPluginActivityLife;

public class PuppetPluginActivity extends GeneratedPluginActivity {

    @Override
    public void attachProxy(PuppetContextProxy proxy) {
        super.attachProxy(proxy);
        // The proxy's super context must be a GeneratedHolderActivity, or this cast throws
        // ClassCastException.
        GeneratedHolderActivity generatedHolderActivity = (GeneratedHolderActivity) proxy.getSuperContext();
        holderActivityLife = generatedHolderActivity;

        // Gives the holder a GeneratedPluginActivityLife that wraps this plugin, so each object
        // now holds a reference to the other.
        generatedHolderActivity.activityLife = new GeneratedPluginActivityLife(this);
        // With the holder as base context, Context calls not overridden here resolve through it.
        super.attachBaseContext(generatedHolderActivity);
    }

    public FragmentActivity getHostActivity() {
        // Throws ClassCastException unless the holder is a FragmentActivity.
        return (FragmentActivity) holderActivityLife;
    }

    @Override
    public ClassLoader getClassLoader() {
        // Class lookups, including extras unparcelled for this activity, use the plugin's loader
        // from the proxy.
        return getProxy().getPluginClassLoader();
    }

    //这个方法用于在系统tool栏有menu的情况下
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {

        // Only the options panel is built by the plugin's own onCreateOptionsMenu, and every other
        // feature id goes to the holder's superclass handling.
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            return onCreateOptionsMenu(menu);
        } else {
            return holderActivityLife.superOnCreatePanelMenu(featureId, menu);
        }
    }

    @Override
    public Object getSystemService(String name) {
        // LayoutInflater.from(this) reaches this branch, so only the inflater comes through the
        // superclass chain and all other services come from the holder.
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            return super.getSystemService(name);
        } else {
            return holderActivityLife.getSystemService(name);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The root tag is read before inflating, because a merge root cannot be inflated without a
        // parent.
        String layoutStartTagName = XmlPullParserUtil.getLayoutStartTagName(getResources(), layoutResID);
        if("merge".equals(layoutStartTagName)){
            // A merge layout's children are attached directly to the holder's content frame, found
            // by android.R.id.content.
            ViewGroup viewGroup = (ViewGroup) holderActivityLife.getWindow().getDecorView().findViewById(android.R.id.content);
            LayoutInflater.from(this).inflate(layoutResID, viewGroup);
        }else{
            // Any other root, such as a LinearLayout, is inflated without a parent and becomes the
            // holder's whole content view.
            View view = LayoutInflater.from(this).inflate(layoutResID, null);
            holderActivityLife.setContentView(view);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Works on a copy, so setting the plugin class loader for extras leaves the caller's
        // intent unchanged.
        Intent intentClone = new Intent(intent);
        intentClone.setExtrasClassLoader(getProxy().getPluginClassLoader());
        // Names this plugin class as the starting activity, under the package reported by
        // getPackageName.
        ComponentName startingActivity = new ComponentName(getPackageName(),this.getClass().getName());
        // When the launcher returns false, the holder starts the caller's original intent, not the
        // clone, through its superclass path.
        if (!getProxy().getPuppetLauncher().startActivityForResult((GeneratedHolderActivity) holderActivityLife,intentClone, requestCode, options, startingActivity)) {
            holderActivityLife.superStartActivityForResult(intent,requestCode,options);
        }
    }


    @Override
    public SharedPreferences getPreferences(int mode) {
        // The preference file is named by the full class name, so a plugin class
        // com.example.MainActivity reads the file "com.example.MainActivity".
        return super.getSharedPreferences(getLocalClassName(), mode);
    }

    @Override
    public String getLocalClassName() {
        // Returns the fully qualified name, not a name relative to the package.
        return this.getClass().getName();
    }

    @Override
    public boolean shouldUpRecreateTask(Intent targetIntent) {
        // The launcher converts the plugin intent before the holder decides, and navigateUpTo
        // below does the same.
        Intent targetIntentClone = getProxy().getPuppetLauncher().convertPluginActivityIntent(targetIntent);
        return holderActivityLife.shouldUpRecreateTask(targetIntentClone);
    }

    @Override
    public boolean navigateUpTo(Intent upIntent) {
        Intent upIntentClone = getProxy().getPuppetLauncher().convertPluginActivityIntent(upIntent);
        return holderActivityLife.navigateUpTo(upIntentClone);
    }


    /**
     * The overrides from here to the end forward to the holder only when it is a
     * PuppetHolderActivity.
     */
    @Override
    public void supportFinishAfterTransition() {
        if(holderActivityLife instanceof PuppetHolderActivity){
            ((PuppetHolderActivity)holderActivityLife).supportFinishAfterTransition();
        }else {
            super.supportFinishAfterTransition();
        }
    }

    @Override
    public void setEnterSharedElementCallback(SharedElementCallback callback) {
        if(holderActivityLife instanceof PuppetHolderActivity){
            ((PuppetHolderActivity)holderActivityLife).setEnterSharedElementCallback(callback);
        }else {
            super.setEnterSharedElementCallback(callback);
        }
    }

    @Override
    public void setExitSharedElementCallback(SharedElementCallback callback) {
        if(holderActivityLife instanceof PuppetHolderActivity){
            ((PuppetHolderActivity)holderActivityLife).setExitSharedElementCallback(callback);
        }else {
            super.setExitSharedElementCallback(callback);
        }
    }

    @Override
    public void supportPostponeEnterTransition() {
        if(holderActivityLife instanceof PuppetHolderActivity){
            ((PuppetHolderActivity)holderActivityLife).supportPostponeEnterTransition();
        }else {
            super.supportPostponeEnterTransition();
        }
    }

    @Override
    public void supportStartPostponedEnterTransition() {
        if(holderActivityLife instanceof PuppetHolderActivity){
            ((PuppetHolderActivity)holderActivityLife).supportStartPostponedEnterTransition();
        }else {
            super.supportStartPostponedEnterTransition();
        }
    }

    @Override
    public ViewModelStore getViewModelStore() {
        if(holderActivityLife instanceof PuppetHolderActivity){
            // The plugin shares the holder's ViewModelStore, so its view models are kept in the
            // same place as the holder's.
            return ((PuppetHolderActivity)holderActivityLife).getViewModelStore();
        }else {
            return super.getViewModelStore();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        if(holderActivityLife instanceof PuppetHolderActivity){
            // Returning the holder's Lifecycle means observers the plugin registers get the
            // holder's lifecycle events.
            return ((PuppetHolderActivity)holderActivityLife).getLifecycle();
        }else {
            return super.getLifecycle();
        }
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        if(holderActivityLife instanceof PuppetHolderActivity){
            return ((PuppetHolderActivity)holderActivityLife).getLastCustomNonConfigurationInstance();
        }else {
            return super.getLastCustomNonConfigurationInstance();
        }
    }

    @Override
    public void supportInvalidateOptionsMenu() {
        if(holderActivityLife instanceof PuppetHolderActivity){
            ((PuppetHolderActivity)holderActivityLife).supportInvalidateOptionsMenu();
        }else {
            super.supportInvalidateOptionsMenu();
        }
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        if(holderActivityLife instanceof PuppetHolderActivity){
            // Fragments the plugin adds are managed by the holder's FragmentManager, not by one of
            // its own.
            return ((PuppetHolderActivity)holderActivityLife).getSupportFragmentManager();
        }else {
            return super.getSupportFragmentManager();
        }
    }

    @Override
    public LoaderManager getSupportLoaderManager() {
        if(holderActivityLife instanceof PuppetHolderActivity){
            return ((PuppetHolderActivity)holderActivityLife).getSupportLoaderManager();
        }else {
            return super.getSupportLoaderManager();
        }
    }

    @Override
    public void putExtraData(SupportActivity.ExtraData data) {
        if(holderActivityLife instanceof PuppetHolderActivity){
            ((PuppetHolderActivity)holderActivityLife).putExtraData(data);
        }else {
            super.putExtraData(data);
        }
    }

    @Override
    public <T extends SupportActivity.ExtraData> T getExtraData(Class<T> extraDataClass) {
        if(holderActivityLife instanceof PuppetHolderActivity){
            return ((PuppetHolderActivity)holderActivityLife).getExtraData(extraDataClass);
        }else {
            return super.getExtraData(extraDataClass);
        }
    }

    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
        if(holderActivityLife instanceof PuppetHolderActivity){
            return ((PuppetHolderActivity)holderActivityLife).superDispatchKeyEvent(event);
        }else {
            return super.superDispatchKeyEvent(event);
        }
    }
}
