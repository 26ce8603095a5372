/*
 * A lifecycle hook that LogCenter registers on the Application. Every activity callback except
 * save-state is written through TVLog.i under the PageLifecycle tag. In log scene 4, the
 * LogcatMonitor is launched on each create and cancelled once no tracked activity is left.
 */
package com.zalriria.android.log.t;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.t.model.LogConfig;
import com.zalriria.android.log.t.moitor.LogcatMonitor;

import java.util.ArrayList;

/**
 * Tracks live activities by tag so logs are flushed on every destroy, and synchronously when the
 * last one goes.
 */
public class LogActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private final LogCenter logCenter;
    private final LogConfig logConfig;

    /**
     * Holds the tags of activities created and not yet destroyed. Whether it is empty decides the
     * sync flush and the logcat stop.
     */
    private final ArrayList<String> activityTagList = new ArrayList<>();

    public LogActivityLifecycleListener(LogCenter logCenter, LogConfig logConfig){
        this.logCenter = logCenter;
        this.logConfig = logConfig;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // 场景4: 由LogcatMonitor读取logcat
        if (logConfig != null && logConfig.getLogScene() == 4) {
            // This runs on every activity create, not only the first.
            LogcatMonitor.get().launchLogcat();
        }
        TVLog.i("PageLifecycle", activity.getClass().getSimpleName() + "_onCreate");
        activityTagList.add(getActivityTag(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        TVLog.i("PageLifecycle", activity.getClass().getSimpleName() + "_onStart");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TVLog.i("PageLifecycle", activity.getClass().getSimpleName() + "_onResume");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TVLog.i("PageLifecycle", activity.getClass().getSimpleName() + "_onPause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        TVLog.i("PageLifecycle", activity.getClass().getSimpleName() + "_onStop");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        TVLog.i("PageLifecycle", activity.getClass().getSimpleName() + "_onDestroy");
        // remove(Object) drops one matching tag; a destroyed activity that was never added leaves
        // the list unchanged.
        activityTagList.remove(getActivityTag(activity));
        if (logCenter != null) {
            // An asynchronous flush runs on every destroy, before the list is checked.
            logCenter.logFlush(false);
            if (activityTagList.isEmpty()) {
                // Last activity gone: file strategies are flushed at once but stay open, with the
                // context, for the process may live on and open activities again.
                logCenter.logFlush(true);
            }
        }
        // This is checked apart from logCenter, so logcat is cancelled even when no center was
        // passed in.
        if (activityTagList.isEmpty()) {
            if (logConfig != null && logConfig.getLogScene() == 4) {
                LogcatMonitor.get().cancelLogcat();
            }
        }
    }

    /**
     * 生成唯一标记
     * @return tag
     */
    private String getActivityTag(Activity activity) {
        // The same activity gives the same tag on create and on destroy, e.g. MainActivity@1234;
        // two live instances differ by hash code.
        return activity.getClass().getSimpleName() + "@" + activity.hashCode();
    }

}
