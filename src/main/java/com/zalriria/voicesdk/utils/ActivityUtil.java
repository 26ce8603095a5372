package com.zalriria.voicesdk.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The page the user is on, held weakly, for the voice side (a page sets itself when it comes to
 * the front).
 */
public class ActivityUtil {

    private static WeakReference<Activity> topActivity;

    public static void addTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }
}
