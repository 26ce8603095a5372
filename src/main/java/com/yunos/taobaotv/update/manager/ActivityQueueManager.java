package com.yunos.taobaotv.update.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, per class name, the pages that are to stay only once: a new one closes the older ones.
 */
public class ActivityQueueManager {

    private static final ActivityQueueManager INSTANCE = new ActivityQueueManager();
    private final Map<String, List<Activity>> activities = new HashMap<>();

    public static ActivityQueueManager getInstance() {
        return INSTANCE;
    }

    /** Finishes the kept pages of that name and forgets them. */
    public synchronized void onDestroyActivityOfList(String className) {
        List<Activity> list = activities.remove(className);
        if (list != null) {
            for (Activity activity : list) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public synchronized void onAddDestroyActivityToList(String className, Activity activity) {
        List<Activity> list = activities.get(className);
        if (list == null) {
            list = new ArrayList<>();
            activities.put(className, list);
        }
        list.add(activity);
    }

    /** Keeps the page; past max pages of that name, the oldest are finished and forgotten. */
    public synchronized void pushActivity(String className, Activity activity, int max) {
        onAddDestroyActivityToList(className, activity);
        List<Activity> list = activities.get(className);
        while (list.size() > max) {
            Activity oldest = list.remove(0);
            if (!oldest.isFinishing()) {
                oldest.finish();
            }
        }
    }

    public synchronized void onRemoveDestroyActivityFromList(String className, Activity activity) {
        List<Activity> list = activities.get(className);
        if (list != null) {
            list.remove(activity);
        }
    }
}
