/*
 * Process-wide singleton, created lazily through the holder class, that forwards top-activity
 * lookups to whichever IActivityManager was last registered.
 */
package com.zalriria.android.tvalibaselib.util;

import android.app.Activity;

public class ActivityManager {
    IActivityManager activityManager;

    private static final class Holder{
        private static final ActivityManager instance = new ActivityManager();
    }

    public static ActivityManager get() {
        return Holder.instance;
    }

    public void registerUserManager(IActivityManager activityManager){
        this. activityManager = activityManager;
    }

    /**
     * Returns null until registerUserManager has been given a non-null implementation.
     */
    public Activity getTopActivity(){
        if (activityManager!=null){
            return activityManager.getTopActivity();
        }

        return null;
    }
}
