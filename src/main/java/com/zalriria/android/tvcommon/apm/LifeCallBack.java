/*
 * Singleton activity lifecycle listener that measures how long recognized SDK pages take to lay
 * out, and tracks which page is on top. Every created activity pushes an entry and every destroyed
 * one pops the top entry, so the stack only matches the live activities if they are destroyed in
 * reverse order of creation. A recognized activity's creation records a start time. Its next
 * resume while it is on top of the stack attaches a one-shot layout listener, which reports the
 * elapsed milliseconds through ReportUtil.report.
 */
package com.zalriria.android.tvcommon.apm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.zalriria.android.tvcommon.base.BaseActivity;

import java.util.Stack;

public class LifeCallBack implements Application.ActivityLifecycleCallbacks {

    private static LifeCallBack instance;

    public static synchronized LifeCallBack getInstance() {
        if (instance == null) {
            instance = new LifeCallBack();
        }
        return instance;
    }

    private LifeCallBack() {

    }

    /**
     * One entry per onActivityCreated call and popped by onActivityDestroyed, so the top is the
     * most recently created activity that has not been destroyed.
     */
    Stack<ActivityInfo> activityNameStack = new Stack<>();

    /**
     * Returns "" when the stack is empty or the top activity is not recognized, because such
     * activities push empty names.
     */
    public String getStartedActivityPageName() {
        if (activityNameStack.size() == 0) return "";

        return activityNameStack.peek().className;
    }

    /**
     * An activity is recognized if it extends BaseActivity or its simple class name contains one
     * of three fixed substrings; null is never recognized.
     */
    private boolean validSdkActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity instanceof BaseActivity) {
            return true;
        }
        String name = activity.getClass().getSimpleName();
        if (name.contains("SDKDqbActivity") || name.contains("SDKLygActivity") || name.contains("SDKMicroDetailActivity")) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!validSdkActivity(activity)) {
            // A placeholder is still pushed so that the pop in onActivityDestroyed stays paired
            // with this creation.
            ActivityInfo activityInfo = new ActivityInfo("", "");
            activityNameStack.push(activityInfo);
            return;
        }

        // A single shared field: each recognized creation overwrites it, and the next matching
        // resume uses it and clears it.
        startTime = System.currentTimeMillis();
        ActivityInfo activityInfo = new ActivityInfo(activity.toString(), activity.getClass().getSimpleName());
        activityNameStack.push(activityInfo);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    long startTime;

    @Override
    public void onActivityResumed(Activity activity) {
        if (!validSdkActivity(activity)) {
            return;
        }

        if (activityNameStack.size() == 0) return;

        // Compares toString values, so timing only happens when the resumed activity is the top
        // entry.
        if (activityNameStack.peek().instanceName.equals(activity.toString())) {
            // Zero means the creation time was already used, so a later resume is timed from now.
            // Example: created at 1000, first resume gives pageStart 1000, and a second resume at
            // 5000 gives pageStart 5000.
            long pageStart = startTime != 0 ? startTime : System.currentTimeMillis();
            startTime = 0;
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(activity, pageStart));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activityNameStack.size() == 0) return;
        ActivityInfo activityInfo = activityNameStack.pop();
        // Pops the top entry without checking it against the destroyed activity; the log prints
        // both for comparison.
        Log.d("ggggg", " poped:" + activityInfo.instanceName + "   activity:" + activity.toString());
    }

    static class ActivityInfo {
        String instanceName;
        String className;

        public ActivityInfo(String instanceName, String className) {
            this.instanceName = instanceName;
            this.className = className;
        }
    }

    /**
     * Reports once per attachment: it removes itself after its first global layout callback.
     */
    static class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        long startTime;
        Activity host;

        public LayoutListener(Activity host, long startTime) {
            this.host = host;
            this.startTime = startTime;
        }

        @Override
        public void onGlobalLayout() {
            // Kept as a double because ReportUtil.appendKey unboxes the value with a double cast.
            // Example: a start of 1000 and a layout at 1350 give 350.0.
            double time = System.currentTimeMillis() - startTime;

            ArrayMap<String, Object> map = new ArrayMap<>();
            map.put("sdkpage", host.getClass().getSimpleName());
            map.put("pageTime", time);

            ReportUtil.report(map);
            host.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
