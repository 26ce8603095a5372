/*
 * Routes activity starts between plugin and host components. convertPluginActivityIntent points an
 * intent that names a plugin activity at a container activity in the host package, adding the
 * plugin name and real class as extras for the container to read back. checkHolderIntent instead
 * rebinds the component to the host package. Both start methods try the plugin conversion first
 * and fall back to the host rewrite. The four service methods return null.
 */
package com.zalriria.android.puppet.framework;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.manager.PuppetLaunchModeManager;
import com.zalriria.android.puppet_runtime.IPuppetLauncher;
import com.zalriria.android.puppet_runtime.PuppetLoadedPlugin;
import com.zalriria.android.puppet_runtime.generated.GeneratedHolderActivity;

public class PuppetLauncher implements IPuppetLauncher {

    @Override
    public Pair<Boolean, ComponentName> startService(Context context, Intent service) {
        return null;
    }

    @Override
    public Pair<Boolean, Boolean> stopService(Context context, Intent service) {
        return null;
    }

    @Override
    public Pair<Boolean, Boolean> bindService(Context context, Intent service, ServiceConnection conn, int flags) {
        return null;
    }

    @Override
    public Pair<Boolean, ?> unbindService(Context context, ServiceConnection conn) {
        return null;
    }

    @Override
    public boolean startActivity(Context context, Intent intent, Bundle options) {
        // Null here means the intent has no component or no loaded plugin declares that class.
        Intent targetIntent = convertPluginActivityIntent(intent);
        if (null == targetIntent) {
            //不是插件Activity，按宿主Activity启动
            targetIntent = checkHolderIntent(intent);
        }

        if (null == targetIntent) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            context.startActivity(targetIntent, options);
        }
        return true;
    }

    @Override
    public boolean startActivityForResult(GeneratedHolderActivity that, Intent intent, int requestCode, Bundle options,
                                          ComponentName landActivity) {
        Intent targetIntent = convertPluginActivityIntent(intent);
        if (null == targetIntent) {
            // checkHolderIntent always returns a new intent, so either branch starts something,
            // and the call reports true.
            targetIntent = checkHolderIntent(intent);
            that.superStartActivityForResult(targetIntent, requestCode, options);
        } else {
            that.superStartActivityForResult(targetIntent, requestCode, options);
        }

        return true;
    }

    public Intent checkHolderIntent(Intent intent) {
        // Works on a copy, so the caller's intent is left unchanged.
        Intent newIn = new Intent(intent);

        Application application = Puppet.get().getApplication();
        // Extras will be unmarshalled with the host application's class loader.
        newIn.setExtrasClassLoader(application.getClassLoader());

        ComponentName componentName = intent.getComponent();
        if(componentName!=null){
            // Keeps the class name but forces the host package; for example, ("other.pkg",
            // "com.x.Foo") becomes (host package, "com.x.Foo"). Intents without a component keep
            // their implicit resolution.
            newIn.setComponent(new ComponentName(application.getPackageName(), componentName.getClassName()));
        }

        return newIn;
    }

    @Override
    public Intent convertPluginActivityIntent(Intent intent) {
        Intent newIn = new Intent(intent);


        ComponentName componentName = intent.getComponent();

        if(componentName == null){
            return null;
        }

        String pluginActivityName = componentName.getClassName();

        PuppetLauncherInfo launcherInfo = getPuppetLauncherInfo(pluginActivityName);

        if (launcherInfo == null) {
            return null;
        }

        //如果是容器，则不需要代理，直接启动
        if(PuppetLaunchModeManager.getInstance().isContainerClazzName(pluginActivityName)){
            // A name the launch-mode manager already counts as a container is returned as a plain
            // copy, with no redirect and no extras.
            return newIn;
        }

        // The system sees only the container. PuppetContainerActivity.loadPluginActivity reads the
        // PUPPET_PLUGIN_NAME and PUPPET_ACTIVITY extras back to rebuild the target.
        newIn.setComponent(new ComponentName(launcherInfo.containerPkg, launcherInfo.containerClazz));
        newIn.putExtra("PUPPET_PLUGIN_NAME", launcherInfo.pluginName);
        newIn.putExtra("PUPPET_ACTIVITY", launcherInfo.targetActivity);
        // Plugin extras need the plugin's loader to unmarshal.
        newIn.setExtrasClassLoader(launcherInfo.pluginClassLoader);

        return newIn;
    }

    @Override
    public Application getHostApplication() {
        return Puppet.get().getApplication();
    }

    public static PuppetLauncherInfo getPuppetLauncherInfo(String pluginActivityName) {

        // Null here means no loaded plugin declares the name, which is the host-activity case.
        PuppetLoadedPlugin puppetLoadedPlugin = PuppetPackageManager.get().findPlugin(pluginActivityName);

        if (puppetLoadedPlugin == null) {
            return null;
        }

        ActivityInfo activityInfo = puppetLoadedPlugin.getActivityInfoByName(pluginActivityName);

        // The container class is chosen from the activity's info;
        // PuppetContainerActivity.onDestroy later releases it by launch mode.
        Class<?> holderClazz = PuppetLaunchModeManager.getInstance().getContainerClazz(activityInfo);

        PuppetLauncherInfo puppetLauncherInfo = new PuppetLauncherInfo();
        // The container is a host component, so the package name comes from the host application.
        puppetLauncherInfo.containerPkg = puppetLoadedPlugin.getApplication().getHostApplication().getPackageName();
        puppetLauncherInfo.containerClazz = holderClazz.getName();
        puppetLauncherInfo.targetActivity = pluginActivityName;
        puppetLauncherInfo.pluginName = puppetLoadedPlugin.getPluginName();
        puppetLauncherInfo.pluginClassLoader = puppetLoadedPlugin.getPluginClassLoader();

        return puppetLauncherInfo;
    }

    /**
     * Filled only by getPuppetLauncherInfo, which writes the private fields directly; other code
     * reads them through the getters.
     */
    public static class PuppetLauncherInfo {

        private String containerPkg;
        private String containerClazz;
        private String targetActivity;
        private String pluginName;
        private ClassLoader pluginClassLoader;


        public String getContainerPkg() {
            return containerPkg;
        }

        public String getContainerClazz() {
            return containerClazz;
        }

        public String getTargetActivity() {
            return targetActivity;
        }

        public String getPluginName() {
            return pluginName;
        }

        public ClassLoader getPluginClassLoader() {
            return pluginClassLoader;
        }
    }
}
