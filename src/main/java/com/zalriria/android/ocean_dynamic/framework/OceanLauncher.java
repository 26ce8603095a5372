/*
 * Turns an explicit intent aimed at a plugin activity into one aimed at a host container activity,
 * then starts it through the caller's super start methods. Services are not handled here: every
 * service method returns null. convertPluginActivityIntent picks the container class for the
 * target's launch mode from OceanLaunchModeManager and records the original class name in the
 * "OCEAN_ACTIVITY" extra, which OceanContainerActivity reads back in onCreate.
 */
package com.zalriria.android.ocean_dynamic.framework;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Pair;

import com.zalriria.android.ocean_dynamic.OceanDynamic;
import com.zalriria.android.ocean_dynamic.manager.OceanLaunchModeManager;
import com.zalriria.android.ocean_dynamic_runtime.IOceanLauncher;
import com.zalriria.android.ocean_dynamic_runtime.OceanContext;
import com.zalriria.android.ocean_dynamic_runtime.OceanLoadedPlugin;
import com.zalriria.android.ocean_dynamic_runtime.generated.GeneratedPluginHolderActivity;

public class OceanLauncher implements IOceanLauncher {
    @Override
    public Pair<Boolean, ComponentName> startService(OceanContext oceanContext, Intent intent) {
        return null;
    }

    @Override
    public Pair<Boolean, Boolean> stopService(OceanContext oceanContext, Intent intent) {
        return null;
    }

    @Override
    public boolean startActivity(OceanContext oceanContext, Intent intent, Bundle bundle) {
        // An intent without a component converts to null, so nothing is started here and false is
        // returned.
        Intent intent2 = convertPluginActivityIntent(intent);
        if (intent2 != null) {
            oceanContext.superStartActivity(intent2, bundle);
            return true;
        }
        return false;
    }

    @Override
    public boolean startActivityForResult(GeneratedPluginHolderActivity host, Intent intent, int requestCode, Bundle options, ComponentName callingActivity) {
        Intent intent2 = convertPluginActivityIntent(intent);
        if (intent2 != null) {
            host.superStartActivityForResult(intent2, requestCode, options);
            return true;
        }
        return false;
    }

    @Override
    public Pair<Boolean, Boolean> bindService(OceanContext oceanContext, Intent intent, ServiceConnection serviceConnection, int i) {
        return null;
    }

    @Override
    public Pair<Boolean, ?> unbindService(OceanContext oceanContext, ServiceConnection serviceConnection) {
        return null;
    }

    @Override
    public Intent convertPluginActivityIntent(Intent intent) {
        // Works on a copy so the caller's intent keeps its component and extras.
        Intent intent2 = new Intent(intent);
        Class<?> cls;
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return null;
        }
        // Holds the component's class name, which serves both as the plugin lookup key and as the
        // value of the OCEAN_ACTIVITY extra.
        String pkgName = componentName.getClassName();
        OceanLoadedPlugin findPlugin = OceanPackageManager.get().findPlugin(pkgName);
        // Example: a component naming a.b.Main that a loaded plugin declares becomes a
        // host-application component of the container class for its launch mode, with
        // OCEAN_PLUGIN_NAME and OCEAN_ACTIVITY=a.b.Main extras; an a.b.Main that no plugin
        // declares keeps its class name but is bound to the package of OceanDynamic's application.
        if (findPlugin != null) {
            ActivityInfo activityInfoByName = findPlugin.getActivityInfoByName(pkgName);
            cls = OceanLaunchModeManager.getInstance().getContainerClazz(activityInfoByName.launchMode, activityInfoByName);
            componentName = new ComponentName(findPlugin.getApplication().getHostApplication(), cls);
            intent2.putExtra("OCEAN_PLUGIN_NAME", findPlugin.getPluginName());
        } else {
            componentName = new ComponentName(OceanDynamic.get().getApplication(), pkgName);
        }
        intent2.setComponent(componentName);
        intent2.putExtra("OCEAN_ACTIVITY", pkgName);
        return intent2;
    }
}
