/*
 * Tracks live activities so the most recently created one can be found. After init registers
 * lifecycle callbacks on the Application, each created activity is pushed to the front of a list
 * and is removed when it is paused while finishing or when it is destroyed. getTopActivity reads
 * the front of the list, and getHashActivity finds an activity by the className@hashCode key built
 * by getActivityHashName.
 */
package com.zalriria.android.tvanet.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

public class TVANetActivityTop {

    /**
     * Index 0 is the most recently created activity, which is not necessarily the one currently
     * resumed.
     */
    private List<Activity> activityList = new LinkedList<>();

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // 增加页面
                activityList.add(0, activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                // 删除页面
                if (activity.isFinishing()) {
                    // Removing at a finishing pause drops the page before its destroy callback
                    // runs; i-- keeps the index on the element that shifted into the removed slot.
                    for (int i = 0; i < activityList.size(); i++) {
                        if (isNeedRemove(activityList.get(i), activity)) {
                            activityList.remove(i);
                            i--;
                        }
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            // Runs for every destroyed activity, finishing or not, for example one destroyed for a
            // configuration change, which is added again when it is recreated.
            @Override
            public void onActivityDestroyed(Activity activity) {
                // 删除页面
                for (int i = 0; i < activityList.size(); i++) {
                    if (isNeedRemove(activityList.get(i), activity)) {
                        activityList.remove(i);
                        i--;
                    }
                }
            }
        });
    }

    /**
     * Returns true for a null entry so stray nulls are purged in the same pass; otherwise it
     * matches on class name plus hashCode rather than on reference.
     */
    private boolean isNeedRemove(Activity activity1, Activity activity2){
        if (activity1 == null) {
            return true;
        } else if (activity2 == null) {
            return false;
        }

        return activity1.getClass().getName().equals(activity2.getClass().getName())
                && activity1.hashCode() == activity2.hashCode();

    }

    public Activity getTopActivity(){
        if (activityList.isEmpty()) {
            return null;
        }
        return activityList.get(0);
    }

    public Activity getHashActivity(String hashName) {
        if (TextUtils.isEmpty(hashName)) {
            return null;
        }
        if (activityList != null && activityList.size() > 0) {
            for (Activity activity : activityList) {
                if (activity == null) {
                    continue;
                }
                String hashName2 = getActivityHashName(activity);
                if (hashName2.equals(hashName)) {
                    return activity;
                }
            }
        } else {
            return null;
        }

        return null;
    }

    public String getActivityHashName(Activity activity) {
        if (activity == null) {
            return null;
        }
        return (activity == null ? "" : activity.getClass().getName()) + "@" + activity.hashCode();
    }
}
