/*
 * Tracks the app's live activities and its foreground state through one Application lifecycle
 * callback, then relays each event to listeners registered here. mActivityList is kept
 * most-recent-first: created activities go to the head and resumed or started ones are moved
 * forward, so getTopActivity returns the head. mForegroundCount counts started activities, while
 * mConfigCount absorbs the stop/start pair of a configuration change so that a rotation does not
 * read as going to background. Classes annotated with TVActivityCount have their oldest extra
 * instance finished when a new one is created. init must run before any event is tracked.
 */
package com.zalriria.android.tvmeson.am;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.zalriria.android.tvviews.impl.ActivityLifecycleCallbacksImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TVActivityManager {
    /**
     * Head is the current top activity. Entries leave the list when they finish, are destroyed or
     * are killed here.
     */
    private final LinkedList<Activity> mActivityList = new LinkedList<>();
    /**
     * Keyed by getObjectKey, so registering again with the same owner replaces the earlier
     * listener.
     */
    private final Map<String, ITVAppStatusListener> mAppStatusMap = new HashMap<>();
    private final Map<String, Application.ActivityLifecycleCallbacks> mActivityLifecycleCallbacksMap = new HashMap<>();
    /**
     * Started activities not yet stopped, outside configuration changes; it never drops below
     * zero.
     */
    private int mForegroundCount = 0;
    /**
     * Drops to -1 when an activity stops for a configuration change. The next start returns it to
     * 0 instead of counting a new foreground activity. Trace for a rotation: foreground 1, stop
     * gives config -1 with foreground still 1, restart gives config 0 with foreground still 1.
     */
    private int mConfigCount = 0;
    private boolean mIsBackground = false;
    private ActivityLifecycleCallbacksImpl mActivityLifecycleCallbackImpl;
    private static class Holder {
        private static final TVActivityManager Holder = new TVActivityManager();
    }

    private TVActivityManager() {
    }

    /**
     * Only the first call registers; later calls, even with another Application, do nothing. Each
     * override runs the base behaviour before the wrapper.
     */
    public void init (Application application) {
        if (mActivityLifecycleCallbackImpl == null) {
            mActivityLifecycleCallbackImpl = new ActivityLifecycleCallbacksImpl() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    super.onActivityCreated(activity, savedInstanceState);
                    onActivityCreatedWrapper(activity, savedInstanceState);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    super.onActivityStarted(activity);
                    onActivityStartedWrapper(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    super.onActivityResumed(activity);
                    onActivityResumedWrapper(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    super.onActivityPaused(activity);
                    onActivityPausedWrapper(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    super.onActivityStopped(activity);
                    onActivityStoppedWrapper(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    super.onActivityDestroyed(activity);
                    onActivityDestroyedWrapper(activity);
                }
            };
            application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbackImpl);
        }
    }

    /**
     * An empty list means this is the first activity, so foreground is reported here;
     * mIsBackground is still false, so the following resume does not report it again. The new
     * activity is added before keepActivityCount so it counts as the newest and is excluded from
     * eviction.
     */
    public void onActivityCreatedWrapper(Activity activity, Bundle savedInstanceState) {
        if (mActivityList.isEmpty()) {
            postAppStatus(activity, true);
        }
        mActivityList.addFirst(activity);
        keepActivityCount(activity);
        postActivityLifecycleCallbacks(activity, "onActivityCreated");
    }

    public void onActivityStartedWrapper(Activity activity) {
        // While in background the list order is left alone; the later resume moves the activity
        // forward.
        if (!mIsBackground) {
            setTopActivity(activity);
        }
        //配置变更时的计数
        if (mConfigCount < 0) {
            mConfigCount += 1;
        }
        else {
            mForegroundCount += 1;
        }
        postActivityLifecycleCallbacks(activity, "onActivityStarted");
    }

    public void onActivityResumedWrapper(Activity activity) {
        setTopActivity(activity);
        // Coming back from background clears the flag and notifies foreground exactly once per
        // switch.
        if (mIsBackground) {
            mIsBackground = false;
            postAppStatus(activity, true);
        }
        postActivityLifecycleCallbacks(activity, "onActivityResumed");
    }

    public void onActivityPausedWrapper(Activity activity) {
        postActivityLifecycleCallbacks(activity, "onActivityPaused");
    }

    public void onActivityStoppedWrapper(Activity activity) {
        // Only tracked activities change the counts, and finishing ones that finishActivity,
        // finishAllActivity or the count limit already took off the list.
        if (mActivityList.contains(activity) || activity.isFinishing()) {
            if (activity.isChangingConfigurations()) {//切换启动,切换销毁操作时
                mConfigCount -= 1;
            }
            else {
                // When the count reaches zero the app is marked background. A finishing activity
                // is also dropped here, ahead of its destroy callback.
                mForegroundCount = Math.max(0, --mForegroundCount);
                if (mForegroundCount <= 0) {
                    mIsBackground = true;
                    postAppStatus(activity, false);
                }
            }
            if (activity.isFinishing()) {
                mActivityList.remove(activity);
            }
        }
        postActivityLifecycleCallbacks(activity, "onActivityStopped");
    }

    public void onActivityDestroyedWrapper(Activity activity) {
        mActivityList.remove(activity);
        postActivityLifecycleCallbacks(activity, "onActivityDestroyed");
    }

    /**
     * Collects the older instances of the same class, oldest first. When their number reaches the
     * annotation value, one is removed and finished. Example with value 2 and two older instances:
     * 2 > 2 fails, so one is evicted, leaving two in total. The first instance whose
     * needActivityKeep is not true is chosen; only one is evicted per creation.
     */
    private void keepActivityCount(Activity activity) {
        try {
            String activityName = activity.getClass().getName();
            TVActivityCount handleCacheAnnotation = activity.getClass().getAnnotation(TVActivityCount.class);
            if (handleCacheAnnotation != null) {
                int counts = handleCacheAnnotation.value();
                LinkedList<Activity> sameClassActivityList = new LinkedList<>();
                //找出list中相同name的activity
                for (int i = 0; i < mActivityList.size(); i++) {
                    Activity activityTemp = mActivityList.get(i);
                    if (activityTemp != activity) {
                        String activityNameTemp = activityTemp.getClass().getName();
                        if (activityNameTemp.equals(activityName)) {
                            //最早的排在前面
                            sameClassActivityList.addFirst(activityTemp);
                        }
                    }
                }
                if (counts > sameClassActivityList.size()) {
                    return;
                }
                boolean needRemove = false;
                Activity firstNoAliveActivity = null;
                for (Activity temp : sameClassActivityList) {
                    boolean activityKeep = temp instanceof ITVActivityCountCallback
                            && ((ITVActivityCountCallback) temp).needActivityKeep();
                    if (!activityKeep) {
                        needRemove = true;
                        firstNoAliveActivity = temp;
                        break;
                    }
                }
                if (!needRemove && sameClassActivityList.size() > 0) {  //如果没找到不保留但是达到最大重用的.找第一个出来
                    needRemove = true;
                    firstNoAliveActivity = sameClassActivityList.getFirst();
                }
                if (needRemove && firstNoAliveActivity != null) {
                    //在list中移除他即可
                    //onActivityDestroyed，会回调
                    mActivityList.remove(firstNoAliveActivity);
                    killActivity(firstNoAliveActivity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are called in HashMap order, with no set sequence between them.
     */
    private void postAppStatus(Activity activity, boolean isForeground) {
        if (mAppStatusMap.isEmpty()) {
            return;
        }
        Iterator<ITVAppStatusListener> iterator = mAppStatusMap.values().iterator();
        while (iterator.hasNext()) {
            if (isForeground) {
                iterator.next().onForeground(activity);
            }
            else {
                iterator.next().onBackground(activity);
            }
        }
    }

    /**
     * Forwards the named event to every registered callback. onActivityCreated receives a null
     * Bundle rather than the saved state, and an unrecognised action does nothing.
     */
    private void postActivityLifecycleCallbacks(Activity activity, String action) {
        if (mActivityLifecycleCallbacksMap.isEmpty()) {
            return;
        }
        Iterator<Application.ActivityLifecycleCallbacks> iterator;
        switch (action) {
            case "onActivityCreated":
                iterator = mActivityLifecycleCallbacksMap.values().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onActivityCreated(activity, null);
                }
                break;
            case "onActivityStarted":
                iterator = mActivityLifecycleCallbacksMap.values().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onActivityStarted(activity);
                }
                break;
            case "onActivityResumed":
                iterator = mActivityLifecycleCallbacksMap.values().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onActivityResumed(activity);
                }
                break;
            case "onActivityPaused":
                iterator = mActivityLifecycleCallbacksMap.values().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onActivityPaused(activity);
                }
                break;
            case "onActivityStopped":
                iterator = mActivityLifecycleCallbacksMap.values().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onActivityStopped(activity);
                }
                break;
            case "onActivityDestroyed":
                iterator = mActivityLifecycleCallbacksMap.values().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onActivityDestroyed(activity);
                }
                break;
        }
    }

    /**
     * True before any activity starts, and until a stop brings the foreground count to zero.
     */
    public boolean isAppForeground() {
        return !mIsBackground;
    }

    /**
     * Returns null when no activity is tracked.
     */
    public Activity getTopActivity() {
        if(mActivityList.size() > 0){
            return mActivityList.get(0);
        }
        return null;
    }

    /**
     * Only moves activities already in the list; untracked ones, such as killed activities, are
     * ignored.
     */
    private void setTopActivity(Activity activity) {
        if (mActivityList.contains(activity)) {
            if (!mActivityList.getFirst().equals(activity)) {
                mActivityList.remove(activity);
                mActivityList.addFirst(activity);
            }
        }
    }

    /**
     * Each entry is removed before it is finished, so its later stop callback is counted through
     * isFinishing. The index steps back after each removal so the next entry is not skipped.
     */
    public void finishAllActivity() {
        for (int i = 0; i < mActivityList.size(); i++) {
            Activity activity = mActivityList.get(i);
            if (activity != null) {
                mActivityList.remove(i);
                i--;
                killActivity(activity);
            }
        }
    }

    /**
     * Compares class names exactly, so subclasses of activityClass are not finished.
     */
    public void finishActivity(Class activityClass) {
        for (int i = 0; i < mActivityList.size(); i++) {
            Activity activityTemp = mActivityList.get(i);
            if (activityTemp != null && activityTemp.getClass().getName().equals(activityClass.getName())) {
                mActivityList.remove(i);
                i--;
                killActivity(activityTemp);
            }
        }
    }

    public void finishActivity(Activity activityTemp) {
        if (activityTemp == null) {
            return;
        }
        if (mActivityList.contains(activityTemp)) {
            mActivityList.remove(activityTemp);
            killActivity(activityTemp);
        }
    }

    /**
     * Returns the live internal list itself, so changes made here show up in the caller's
     * reference.
     */
    public List<Activity> getAllActivity() {
        return mActivityList;
    }

    /**
     * Activities already finishing are not finished again and do not receive onActivityKilled. A
     * garbage collection is requested after every call.
     */
    private void killActivity (Activity activity) {
        try {
            if (!activity.isFinishing()) {
                activity.finish();
                Log.i("TVActivityManager", "killActivity" + activity);
                if (activity instanceof ITVActivityCountCallback) {
                    ((ITVActivityCountCallback) activity).onActivityKilled();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-Activity contexts give false; the isDestroyed check applies only from API 17 on.
     */
    public boolean isActivityAlive(Context ctx) {
        return (ctx instanceof Activity) && !((Activity) ctx).isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !((Activity) ctx).isDestroyed());
    }

    /**
     * A null owner is ignored. A String owner is used as the key itself, so callers passing equal
     * strings share one slot.
     */
    public void registerAppStatusListener(Object obj, ITVAppStatusListener listener) {
        if (obj == null) {
            return;
        }
        mAppStatusMap.put(getObjectKey(obj), listener);
    }

    public void unRegisterAppStatusListener(Object obj) {
        if (obj == null) {
            return;
        }
        mAppStatusMap.remove(getObjectKey(obj));
    }
    public void registerActivityLifecycleCallbacks(Object obj, Application.ActivityLifecycleCallbacks callbacks) {
        if (obj == null) {
            return;
        }
        mActivityLifecycleCallbacksMap.put(getObjectKey(obj), callbacks);
    }

    public void unRegisterActivityLifecycleCallbacks(Object obj) {
        if (obj == null) {
            return;
        }
        mActivityLifecycleCallbacksMap.remove(getObjectKey(obj));
    }

    /**
     * Wraps the current default handler. On a crash it finishes every tracked activity, waits 1.5
     * seconds, passes the error to the previous handler and then kills the process. Calling this
     * twice nests the handlers.
     */
    public void openAutoKillProcessWhenCrash() {
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("TVActivityManager", "异常崩溃 " + t.toString());
                e.printStackTrace();
                TVActivityManager.this.finishAllActivity();
                try {
                    Thread.sleep(1500);
                } catch (Throwable throwable) {
                }
                if (defaultUncaughtExceptionHandler != null) {
                    defaultUncaughtExceptionHandler.uncaughtException(t, e);
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * Non-string owners get class name, "@" and the decimal hashCode, such as "com.x.Foo@12345",
     * so two objects with equal hash codes share a key.
     */
    private String getObjectKey(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        else {
            return obj.getClass().getName() + "@" + obj.hashCode();
        }
    }

    public static TVActivityManager get() {
        return Holder.Holder;
    }
}
