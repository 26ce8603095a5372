package com.zalriria.android.puppet.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.framework.PuppetComponentState;
import com.zalriria.android.puppet.framework.PuppetRuntimeStates;

import java.util.List;
import java.util.Map;

/**
 * Starts plugin components. A plugin activity is started as one of the host's container
 * activities (framework.stub.PuppetContainerActivity and its $$TopN, $$TaskN, $$InstanceN copies
 * for the singleTop, singleTask and singleInstance launch modes); the state pushed here tells the
 * patched class loader which plugin class to load for that container. Intents for host
 * components pass through unchanged.
 */
public class PuppetPluginLauncher {

    public static final String CONTAINER_ACTIVITY = "com.zalriria.android.puppet.framework.stub.PuppetContainerActivity";
    private static final int CONTAINER_COUNT = 10;

    public static boolean isContainerComponent(String className) {
        return className != null && className.startsWith(CONTAINER_ACTIVITY);
    }

    private static String launchModeName(int launchMode) {
        switch (launchMode) {
            case ActivityInfo.LAUNCH_SINGLE_TOP:
                return "Top";
            case ActivityInfo.LAUNCH_SINGLE_TASK:
                return "Task";
            case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
                return "Instance";
            default:
                return "";
        }
    }

    /**
     * A standard activity shares the plain container. The others take the first numbered
     * container of their mode that no live state holds, or the first one when all are taken.
     */
    private String pickContainer(PuppetRuntimeStates states, String modeName) {
        if (modeName.isEmpty()) {
            return CONTAINER_ACTIVITY;
        }
        Map<String, List<PuppetComponentState.Activity>> used = states.getLaunchModeActivityStateMap();
        List<PuppetComponentState.Activity> list = used.get(modeName);
        for (int i = 0; i < CONTAINER_COUNT; i++) {
            String name = CONTAINER_ACTIVITY + "$$" + modeName + i;
            boolean taken = false;
            if (list != null) {
                for (PuppetComponentState.Activity state : list) {
                    if (name.equals(state.getContainerClassName())) {
                        taken = true;
                        break;
                    }
                }
            }
            if (!taken) {
                return name;
            }
        }
        return CONTAINER_ACTIVITY + "$$" + modeName + 0;
    }

    public Intent getPluginActivityIntent(Intent intent) {
        if (intent == null || intent.getComponent() == null) {
            return intent;
        }
        String className = intent.getComponent().getClassName();
        PuppetPluginManager manager = Puppet.get().getPluginManager();
        PuppetRuntimeStates states = Puppet.get().getRuntimeStates();
        PuppetPlugin plugin = manager == null ? null : manager.getPluginByComponent(className);
        if (plugin == null || states == null) {
            return intent;
        }
        ActivityInfo info = plugin.getActivityInfo(className);
        if (info == null) {
            return intent;
        }
        String modeName = launchModeName(info.launchMode);
        String container = pickContainer(states, modeName);
        states.pushComponentState(new PuppetComponentState.Activity(plugin.getPluginName(), container, className, modeName));
        Intent containerIntent = new Intent(intent);
        containerIntent.setComponent(new ComponentName(Puppet.get().getHostAppContext().getPackageName(), container));
        Puppet.get().logI("startPluginActivity", className + " -> " + container);
        return containerIntent;
    }

    /**
     * The host declares no container service, so service intents keep their component; a plugin
     * service is reached only when the host itself declares it.
     */
    public Intent getPluginServiceIntent(Intent intent) {
        return intent;
    }

    public void startPluginActivity(Context context, Intent intent, Bundle options) {
        Intent target = getPluginActivityIntent(intent);
        if (!(context instanceof Activity)) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(target, options);
    }

    public void startPluginActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(getPluginActivityIntent(intent), requestCode, options);
    }

    public void startPluginService(Context context, Intent intent) {
        context.startService(getPluginServiceIntent(intent));
    }

    public void stopPluginService(Context context, Intent intent) {
        context.stopService(getPluginServiceIntent(intent));
    }

    public void bindPluginService(Context context, Intent intent, ServiceConnection connection, int flags) {
        context.bindService(getPluginServiceIntent(intent), connection, flags);
    }

    public void unbindPluginService(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }
}
