/*
 * Maps each plugin activity to a container Activity class according to its launch mode. Standard
 * mode and any unrecognized mode use the shared PuppetContainerActivity. singleTask, singleTop and
 * singleInstance each get up to ten stub subclasses, which are loaded by name and kept per mode in
 * loadedInfoMap. A stub stays bound to one plugin activity name until releaseContainerClazz clears
 * that binding, and after that getContainerClazz can bind it to another name. All callers reach
 * the same instance through the lazily created singleton.
 */
package com.zalriria.android.puppet.manager;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.zalriria.android.puppet.framework.PuppetContainerActivity;
import com.zalriria.android.puppet.util.PuppetLogUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PuppetLaunchModeManager {

    /**
     * Maps a launch mode constant to its stubs in creation order. A stub's list index equals its
     * numeric suffix, because findNewStubClass receives the current list size and the list is only
     * appended to when loading succeeds.
     */
    private Map<Integer, List<LaunchModeInfo>> loadedInfoMap = new HashMap<>();

    private PuppetLaunchModeManager() {
    }

    /**
     * True for the base container class or for any class in the generated package whose name
     * carries the $$ prefix. A null name is not equal to the base name, so it reaches startsWith
     * and throws NullPointerException.
     */
    public boolean isContainerClazzName(String clazzName){
        return "com.zalriria.android.puppet.framework.PuppetContainerActivity".equals(clazzName) ||
                clazzName.startsWith("com.zalriria.android.puppet.framework.generated.PuppetContainerActivity$$");
    }

    public Class getContainerClazz(ActivityInfo activityInfo) {

        PuppetLogUtil.i("PuppetLaunchModeManager", "getContainerClazz launchMode:" + activityInfo.launchMode);

        int launchMode = activityInfo.launchMode;
        String activityName = activityInfo.name;

        String modeName = "standard";

        if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            modeName = "singleTask";
        } else if (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            modeName = "singleTop";
        } else if (launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
            modeName = "singleInstance";
        }

        // Any mode other than the three special ones keeps the name standard, so every such
        // activity shares the base container.
        if ("standard".equals(modeName)) {
            return PuppetContainerActivity.class;
        }

        List<LaunchModeInfo> launchModeInfoList = loadedInfoMap.get(launchMode);
        if (launchModeInfoList != null) {
            // First, reuse the stub already bound to this activity name, so launching the same
            // activity again lands in the same container.
            for (LaunchModeInfo loadedInfo : launchModeInfoList) {
                if (activityName.equals(loadedInfo.bindPluginActivity)) {
                    return loadedInfo.containerClazz;
                }
            }

            // If none is bound, take over a released stub (one with an empty binding) before
            // creating a new one; this rebinds it in place.
            for (LaunchModeInfo loadedInfo : launchModeInfoList) {
                if (TextUtils.isEmpty(loadedInfo.bindPluginActivity)) {
                    loadedInfo.bindPluginActivity = activityName;
                    return loadedInfo.containerClazz;
                }
            }

        }

        if (launchModeInfoList == null) {
            launchModeInfoList = new LinkedList<>();
            loadedInfoMap.put(launchMode, launchModeInfoList);
        }

        // Ten stubs per mode exist, with suffixes 0 to 9. Once all ten are bound, extra activities
        // fall back to the shared base container without being recorded.
        if (launchModeInfoList.size() >= 10) {
            return PuppetContainerActivity.class;
        }

        // Example: if two singleTop stubs already exist, size 2 loads the Top2 stub. If loading
        // fails, null is returned to the caller and nothing is added.
        Class stubClass = findNewStubClass(launchMode, launchModeInfoList.size());
        if (stubClass != null) {
            launchModeInfoList.add(new LaunchModeInfo(launchMode, stubClass, activityName));
        }

        return stubClass;
    }

    /**
     * Clears the binding so a later activity of the same mode can reuse the stub; the stub itself
     * stays in the list. Nothing happens for an unknown mode or class. containerClass must be
     * non-null because the log line reads its name.
     */
    public void releaseContainerClazz(int launchMode, Class containerClass) {
        PuppetLogUtil.i("PuppetLaunchModeManager", "releaseContainerClazz launchMode=" + launchMode+" clazz="+containerClass.getName());
        List<LaunchModeInfo> launchModeInfoList = loadedInfoMap.get(launchMode);
        if (launchModeInfoList != null) {
            for (LaunchModeInfo loadedInfo : launchModeInfoList) {
                if (loadedInfo.containerClazz == containerClass) {
                    loadedInfo.bindPluginActivity = null;
                    return;
                }
            }
        }
    }

    /**
     * Builds the class name from the mode suffix and the index; for example, singleTask with index
     * 3 gives PuppetContainerActivity$$Task3. Returns null for other modes or when Class.forName
     * throws.
     */
    private Class findNewStubClass(int launchMode, int size) {
        try {

            PuppetLogUtil.i("PuppetLaunchModeManager", "releaseContainerClazz launchMode=" + launchMode+" index="+size);

            String launchModeName = null;
            if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                launchModeName = "Task";
            } else if (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                launchModeName = "Top";
            } else if (launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
                launchModeName = "Instance";
            }

            if (!TextUtils.isEmpty(launchModeName)) {
                return Class.forName(String.format("com.zalriria.android.puppet.framework.generated.PuppetContainerActivity" + "$$%s", launchModeName + size));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, so the singleton is
     * created lazily and only once.
     */
    private static final class Holder {
        private static final PuppetLaunchModeManager holder = new PuppetLaunchModeManager();
    }

    public static PuppetLaunchModeManager getInstance() {
        return PuppetLaunchModeManager.Holder.holder;
    }

    /**
     * One stub slot: the container class together with the plugin activity name it currently
     * serves. A null or empty name marks the slot as free.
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

}
