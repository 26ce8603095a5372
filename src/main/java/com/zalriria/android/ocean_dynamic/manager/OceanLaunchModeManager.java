/*
 * Manages a pool of generated stub container activity classes for plugin activities, with one pool
 * per non-standard launch mode. Standard-mode launches, and launches whose pool is full, share
 * OceanContainerActivity. The single instance from getInstance keeps, per mode, a list of
 * LaunchModeInfo slots. Each slot pairs a container class with the plugin activity class name
 * bound to it. getContainerClazz first reuses a slot already bound to the same activity, then a
 * slot cleared by releaseContainerClazz, and only then loads a new generated stub by index.
 */
package com.zalriria.android.ocean_dynamic.manager;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.zalriria.android.ocean_dynamic.BuildConfig;
import com.zalriria.android.ocean_dynamic.framework.OceanContainerActivity;
import com.zalriria.android.ocean_dynamic.util.LogUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OceanLaunchModeManager {

    /**
     * Keyed by launch mode constant. Entries are only appended, and only after a stub loads for
     * index size(), so a slot's list position equals the stub index in its class name.
     */
    private Map<Integer, List<LaunchModeInfo>> loadedInfoMap = new HashMap<>();

    private OceanLaunchModeManager() {

    }

    public Class getContainerClazz(int launchMode, ActivityInfo activityInfo) {
        LogUtil.i("OceanLaunchModeManager", "getContainerClazz launchMode:" + launchMode);

        String targetClassName = activityInfo.name;
        // Map the launch mode constant to its manifest name; unknown modes count as standard
        String standardLaunchModeString = 2 == launchMode ? "singleTask"
                : 1 == launchMode ? "singleTop"
                : 3 == launchMode ? "singleInstance"
                : "standard";
        // Standard mode never touches the pool, so any number of standard activities share one
        // container.
        if ("standard".equals(standardLaunchModeString)) {
            return OceanContainerActivity.class;
        }

        List<LaunchModeInfo> singleTaskList = null;
        singleTaskList = loadedInfoMap.get(launchMode);

        if (null != singleTaskList) {

            // First pass: an activity already bound keeps its container, so repeated launches of
            // the same activity land in the same stub.
            for (LaunchModeInfo launchModeInfo : singleTaskList) {
                if (targetClassName.equals(launchModeInfo.bindPluginActivity)) {
                    return launchModeInfo.containerClazz;
                }
            }

            // Second pass: a slot emptied by releaseContainerClazz is rebound to this activity
            // instead of loading another stub.
            for (LaunchModeInfo launchModeInfo : singleTaskList){
                if (TextUtils.isEmpty(launchModeInfo.bindPluginActivity)) {
                    launchModeInfo.bindPluginActivity = targetClassName;
                    return launchModeInfo.containerClazz;
                }
            }
        }

        if (null == singleTaskList) {
            singleTaskList = new LinkedList<>();
            loadedInfoMap.put(launchMode, singleTaskList);
        }

        // Example: with GENERATOR_LAUNCH_NUM at 3 and two singleTask slots taken, index 2 is tried
        // (suffix Task2). With three slots all bound elsewhere, the shared container is returned.
        // If the stub class cannot be loaded, nothing is added and null is returned.
        if (singleTaskList.size() < BuildConfig.GENERATOR_LAUNCH_NUM) {
            Class targetClass = findNewStubClass(launchMode, singleTaskList.size());
            if (null != targetClass) {
                singleTaskList.add(new LaunchModeInfo(launchMode, targetClass, targetClassName));
            }
            return targetClass;
        } else {
            return OceanContainerActivity.class;
        }

    }

    /**
     * Only clears the binding of the slot whose container is this exact class, so the next request
     * in that mode can reuse it. The slot stays in the list, and unknown modes or classes are
     * ignored.
     */
    public void releaseContainerClazz(int launchMode, Class containerClass) {
        LogUtil.i("OceanLaunchModeManager", "releaseContainerClazz launchMode=" + launchMode + " clazz=" + containerClass.getName());

        List<LaunchModeInfo> modeInfos = loadedInfoMap.get(launchMode);
        if (null != modeInfos) {
            for (LaunchModeInfo modeInfo : modeInfos) {
                if (modeInfo.containerClazz == containerClass) {
                    modeInfo.bindPluginActivity = null;
                    return;
                }
            }
        }
    }

    /**
     * Builds the generated class name from a mode suffix plus the slot index, e.g. launch mode 1
     * and index 0 give suffix Top0. Modes without a suffix, and classes that fail to load, yield
     * null.
     */
    private Class findNewStubClass(int launchMode, int size) {
        Class clazz = null;
        try {
            LogUtil.i("OceanLaunchModeManager", "releaseContainerClazz launchMode=" + launchMode + " index=" + size);

            String suffix = null;
            if (2 == launchMode) {
                suffix = "Task";
            } else if (1 == launchMode) {
                suffix = "Top";
            } else if (3 == launchMode) {
                suffix = "Instance";
            }

            if (!TextUtils.isEmpty(suffix)) {
                String clazzName = String.format("com.zalriria.android.ocean_dynamic.framework.generated.OceanContainerActivity$$%s", suffix + size);
                clazz = Class.forName(clazzName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return clazz;
    }

    /**
     * One pool slot: a container class, plus the plugin activity currently using it, or null/empty
     * when free.
     */
    public static class LaunchModeInfo {
        private int launchMode;
        private Class containerClazz;
        private String bindPluginActivity;

        public LaunchModeInfo(int launchMode, Class containerClazz, String bindPluginActivity) {
            this.launchMode = launchMode;
            this.containerClazz = containerClazz;
            this.bindPluginActivity = bindPluginActivity;
        }
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches Holder, and the JVM's
     * class initialization makes that creation happen once.
     */
    private static final class Holder {
        private static final OceanLaunchModeManager holder = new OceanLaunchModeManager();
    }

    public static OceanLaunchModeManager getInstance() {
        return Holder.holder;
    }
}
