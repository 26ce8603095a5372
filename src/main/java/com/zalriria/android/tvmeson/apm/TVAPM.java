/*
 * Turns on app performance monitoring as one process-wide instance. init registers it for activity
 * lifecycle callbacks through TVActivityManager, prepares the page tracker and starts FPS
 * sampling. From then on, activity create, resume, pause and destroy events are routed to page
 * tracking and to key-event hooking. Each public start, stop, init and timing method posts its
 * work to the main-thread Handler, so that work runs in the order it was posted. It also measures
 * app start-up time between onAppInitStart and onAppInitStop.
 */
package com.zalriria.android.tvmeson.apm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.sls.TVLogSLSBuilder;
import com.zalriria.android.tvmeson.am.TVActivityManager;

public class TVAPM implements Application.ActivityLifecycleCallbacks {

    public static final String APM_SCENE_APP = "APP";

    public static final String APM_SCENE_PAGE = "PAGE";

    private final TVAPMPager apmPager = new TVAPMPager();
    private final TVAPMFPS apmFPS = new TVAPMFPS();

    private final TVAPMKeyEvent apmKeyEvent = new TVAPMKeyEvent();
    /**
     * Guards FPS sampling so repeated start or stop calls do nothing; it is only read and written
     * inside main-thread runnables.
     */
    private boolean isAPMStart = false;
    /**
     * Gates the create, resume and pause callbacks: it is set true by init and false by
     * onDestroyAPM. onDestroyAPM does not unregister the callbacks, it only clears this flag.
     */
    private boolean isCallbacksActive = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Name of the context passed to init, used as the page name when no activity is on top.
     */
    private String initContextName;
    /**
     * Start mark in epoch milliseconds; 0 means no start-up measurement is pending.
     */
    private long appStartTime;

    private TVAPM() {
    }

    public void init(final Context context) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initContextName = getContextName(context);
                // Registration is keyed by this object, so a repeated init replaces the entry
                // instead of adding a second one.
                TVActivityManager.get().registerActivityLifecycleCallbacks(TVAPM.this, TVAPM.this);
                isCallbacksActive = true;
                // The pager is prepared before sampling starts, and onStartAPM posts again, so FPS
                // sampling begins after this runnable finishes.
                apmPager.init(context);
                onStartAPM();
            }
        });
    }

    public void onStartAPM() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAPMStart) return;
                isAPMStart = true;
                apmFPS.onStart();
            }
        });
    }

    public void onStopAPM() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAPMStart) return;
                isAPMStart = false;
                apmFPS.onStop();
            }
        });
    }

    public void onDestroyAPM() {
        // onStopAPM posts its runnable first, so the FPS loops stop before the page data is
        // cleared below.
        onStopAPM();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                isCallbacksActive = false;
                getApmPager().onDestroy();
            }
        });
    }

    public void onAppInitStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                appStartTime = System.currentTimeMillis();
            }
        });
    }

    public void onAppInitStop(final String point) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips a stop with no matching start, or a second stop after a report. Example:
                // start at 1000, stop at 1450 gives time 450 under scene APPINIT_<point>.
                if (appStartTime <= 0) return;
                long time = System.currentTimeMillis() - appStartTime;
                try {
                    // Cleared before reporting, so a failed report still ends this measurement.
                    appStartTime = 0;
                    TVLogSLSBuilder builder = TVLogSLSBuilder.build();
                    builder.withScene(APM_SCENE_APP, "APPINIT_" + point);
                    builder.withSceneData("time", String.valueOf(time));
                    TVLog.reportProfiler(builder);
                } catch (Exception ignore) {

                }
            }
        });

    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle bundle) {
        if (!isCallbacksActive) return;
        getApmPager().onPageCreate(activity);
        // Wraps the activity window callback so key presses can be counted for this page.
        apmKeyEvent.hookWindowCallback(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        if (!isCallbacksActive) return;
        getApmPager().onPageEnter(activity);
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        if (!isCallbacksActive) return;
        getApmPager().onPageExit(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Not gated by isCallbacksActive, so hooks installed before onDestroyAPM are still
        // removed.
        apmKeyEvent.unHookWindowCallback(activity);
    }

    public String getLastPageContextName() {
        Activity topActivity = TVActivityManager.get().getTopActivity();
        if (topActivity == null) return initContextName;
        return getContextName(topActivity);
    }

    public TVAPMPager getApmPager() {
        return apmPager;
    }

    /**
     * Builds the key shared by page tracking and key hooks: the class name, "@", then hashCode,
     * for example "com.x.MainActivity@12345". The same activity therefore maps to the same
     * entries.
     */
    public static String getContextName(Context context) {
        return context.getClass().getName() + "@" + context.hashCode();
    }

    /**
     * Holder idiom: the instance is created on first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static final class Holder {
        private static final TVAPM instance = new TVAPM();
    }

    public static TVAPM getInstance() {
        return Holder.instance;
    }

}
