/*
 * Lets activities that live in plugins run under a single stub activity that the host declares, by
 * intercepting activity starts and activity creation. On the way out, wrapIntent rewrites an
 * intent aimed at a plugin activity so that it names StubActivity. It records the real class name
 * in an extra, in activityMap and in intentStorage, and the rewritten start is then passed to the
 * wrapped instrumentation by reflection. When the framework asks newActivity for the stub, the
 * real class is built with a plugin class loader, and callActivityOnCreate injects that plugin's
 * class loader, resources and inflater before creation goes on. Most lifecycle calls for
 * plugin-loaded activities go to atlasBase when one was found, and everything else is forwarded to
 * mBase.
 */
package com.ixravan.garvotra.plugin.core.util;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.ixravan.garvotra.plugin.core.PluginManager;
import com.ixravan.garvotra.plugin.core.StubActivity;
import com.ixravan.garvotra.plugin.core.util.inject.InflaterInject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends Instrumentation so it can take the place of the wrapped one; each override either
 * rewrites plugin traffic or forwards straight to mBase.
 */
public class InstrumentationHook extends Instrumentation {

    private final static String TAG = "InstrumentationHook";
    /**
     * Intent extra that carries the plugin activity class name the stub is launched for.
     */
    private final static String ORIGINAL_TARGET = "originalTargetActivity";
    /**
     * Intent extra naming the package of the plugin that started the activity; newActivity uses it
     * to try that plugin's class loader first.
     */
    private final static String PREFERED_LOADER = "preferred_loader";
    /**
     * Component class that every plugin start is redirected to.
     */
    private final static String COMPONENT_CLASS_NAME = StubActivity.class.getName();
    /**
     * Activities created through this hook, held weakly so that tracking does not keep them alive;
     * every access synchronizes on the list itself.
     */
    private final ArrayList<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();
    private Context context;
    private Instrumentation mBase;
    /**
     * Instrumentation wrapped by the atlas hook when mBase is one; it stays null otherwise, and
     * plugin lifecycle calls then go to mBase.
     */
    private Instrumentation atlasBase;
    /**
     * Intents rewritten by wrapIntent, keyed by the real plugin class name; callActivityOnCreate
     * consumes each entry.
     */
    private HashMap<String, Intent> intentStorage = new HashMap<String, Intent>();
    /**
     * Maps the stub class name to the pending real class name; COMPONENT_CLASS_NAME is the only
     * key ever put, so it holds at most one entry.
     */
    private HashMap<String, String> activityMap = new HashMap<String, String>();

    public InstrumentationHook(Instrumentation mBase, Context context) {
        this.context = context;
        this.mBase = mBase;
        // Reads the private mBase field of the atlas hook by reflection; any failure is swallowed
        // and leaves atlasBase null.
        try {
            if (mBase instanceof android.taobao.atlas.runtime.InstrumentationHook) {
                Field field = android.taobao.atlas.runtime.InstrumentationHook.class.getDeclaredField("mBase");
                field.setAccessible(true);
                atlasBase = (Instrumentation) field.get(mBase);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Activity-target start: wrapIntent may tag the intent with the caller's plugin package before
     * redirecting it, and the start then goes to mBase reflectively.
     */
    public ActivityResult execStartActivity(
        Context who, IBinder contextThread, IBinder token, Activity target,
        Intent intent, int requestCode) {
        intent = wrapIntent(intent, target);
        Log.d(TAG, "execStartActivity");
        return execStartActivity(mBase, who, contextThread, token, target, intent, requestCode);
    }

    public ActivityResult execStartActivity(
        Context who, IBinder contextThread, IBinder token, Activity target,
        Intent intent, int requestCode, Bundle options) {
        intent = wrapIntent(intent, target);
        Log.d(TAG, "execStartActivity: TargetApi(16)");
        return execStartActivity(mBase, who, contextThread, token, target, intent, requestCode, options);
    }

    /**
     * Fragment starts pass no activity to wrapIntent, so no preferred loader is recorded and
     * newActivity resolves the loader from the class name instead.
     */
    public ActivityResult execStartActivity(
        Context who, IBinder contextThread, IBinder token, Fragment target,
        Intent intent, int requestCode) {
        intent = wrapIntent(intent, null);
        Log.d(TAG, "execStartActivity: TargetApi(14)");
        return execStartActivity(mBase, who, contextThread, token, target, intent, requestCode);
    }

    public ActivityResult execStartActivity(
        Context who, IBinder contextThread, IBinder token, Fragment target,
        Intent intent, int requestCode, Bundle options) {
        intent = wrapIntent(intent, null);
        Log.d(TAG, "execStartActivity: TargetApi(16)");
        return execStartActivity(mBase, who, contextThread, token, target, intent, requestCode, options);
    }

    public Activity newActivity(Class<?> clazz, Context context, IBinder token,
                                Application application, Intent intent, ActivityInfo info,
                                CharSequence title, Activity parent, String id,
                                Object lastNonConfigurationInstance)
        throws InstantiationException, IllegalAccessException {
        Log.d(TAG, "newActivity: newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance)");
        // This overload receives an already loaded class, so no redirection applies and the result
        // is only recorded.
        return saveActivity(mBase.newActivity(clazz, context, token, application, intent, info, title, parent, id,
            lastNonConfigurationInstance));
    }

    public Activity newActivity(ClassLoader cl, String className, Intent intent)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Log.d(TAG,
            "newActivity: newActivity(ClassLoader cl, String className, Intent intent), intent:"
                + intent.hashCode());
        Activity activity = null;
        try {
            // Every plugin start shares the stub's key, so the target this intent was wrapped for
            // is taken from the intent itself.
            String originalTarget = intent.getStringExtra(ORIGINAL_TARGET);
            // Only the stub is remapped; any other class name skips the mapping and is created
            // normally below.
            if (originalTarget != null && COMPONENT_CLASS_NAME.equals(className)) {
                activityMap.put(className, originalTarget);
            }
            // For example, after plugin activity p.B starts plugin class p.A, activityMap maps the
            // stub to p.A and intentStorage holds the wrapped intent under p.A, whose
            // PREFERED_LOADER extra names p.B's package. For an unmapped class name the lookup key
            // is null, so no stored intent is found.
            Intent intent1 = intentStorage.get(activityMap.get(className));
            ClassLoader preferLoader = null;
            if (intent1 != null) {
                String preferLoaderName = intent1.getStringExtra(PREFERED_LOADER);
                if (preferLoaderName != null) {
                    preferLoader = PluginManager.getClassLoader(preferLoaderName);
                }
            }
            // With no preferred loader, the loader is resolved from the real class name, or, for
            // an unmapped class, the framework's own loader is used.
            if (preferLoader == null) {
                if (activityMap.containsKey(className)) {
                    // Removing the mapping here makes it serve one creation only.
                    String activityName = this.activityMap.remove(className);
                    ClassLoader loader = PluginManager.resolverActivityClassLoader(activityName);
                    if (loader != null) {
                        activity = mBase.newActivity(loader, activityName, intent);
                        // Resources are resolved by the created class's name and injected straight
                        // after construction, before onCreate.
                        ActivityInject.injectResource(activity, PluginManager.resolverActivityResources(activity.getClass().getName()));
                    }
                } else {
                    try {
                        // A missing class is printed and swallowed, which leaves activity null.
                        activity = mBase.newActivity(cl, className, intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Preferred-loader path: the real class is loaded with the calling plugin's class
                // loader, and the mapping is consumed as above.
                String activityName  = this.activityMap.remove(className);
                activity = mBase.newActivity(preferLoader, activityName, intent);
                ActivityInject.injectResource(activity, PluginManager.resolverActivityResources(activity.getClass().getName()));
            }
        } catch (Throwable exception) {
            // Runs when anything above threw. If the mapping was not yet removed, one retry is
            // made with the loader resolved from the class name, and exceptions from that retry
            // propagate as they are. If no activity results, the first failure is rethrown wrapped
            // in a RuntimeException.
            if (activityMap != null) {
                if (activityMap.containsKey(className)) {
                    String activityName = this.activityMap.get(className);
                    ClassLoader loader = PluginManager.resolverActivityClassLoader(activityName);
                    if (loader != null) {
                        activity = mBase.newActivity(loader, activityName, intent);
                        ActivityInject.injectResource(activity, PluginManager.resolverActivityResources(activity.getClass().getName()));
                    }
                }
            }
            if (activity == null) {
                throw new RuntimeException(exception);
            }
        }
        return saveActivity(activity);
    }

    private Activity saveActivity(Activity activity) {
        synchronized (mActivities) {
            // Walks backwards so that removing a cleared reference does not shift entries not yet
            // visited; stale references are pruned on every save before the new one is appended.
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                if (mActivities.get(i).get() == null) {
                    mActivities.remove(i);
                }
            }
            mActivities.add(new WeakReference<Activity>(activity));
        }

        return activity;
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it while saveActivity keeps
     * changing the list; the referents may still be cleared later.
     */
    public List<WeakReference<Activity>> getActivities() {
        synchronized (mActivities) {
            return new ArrayList<WeakReference<Activity>>(mActivities);
        }
    }

    public void callActivityOnCreate(Activity activity,
                                     Bundle bundle) {

        // Only activities whose class came from a PluginClassLoader get plugin handling, and that
        // loader also supplies the package used to look up resources.
        if (activity.getClass().getClassLoader() instanceof PluginClassLoader) {
            // Consumes the entry that wrapIntent stored under this class name, so the activity
            // sees that intent object rather than the one the framework delivered. A later
            // creation of the same class with no new start finds nothing and keeps its delivered
            // intent.
            Intent originalIntent = intentStorage.remove(activity.getClass().getName());
            if (originalIntent != null) {
                activity.setIntent(originalIntent);
            }
            String packageName = ((PluginClassLoader) activity.getClass().getClassLoader()).getPackageName();

            // Class loader, resources and inflater are injected before onCreate runs, so lookups
            // the activity makes during onCreate already see the plugin package.
            ActivityInject.injectClassLoader(activity, activity.getClass().getClassLoader(), PluginManager.getResources(packageName));
            ActivityInject.injectResource(activity, PluginManager.getResources(packageName));
            InflaterInject.injectInflater(activity, packageName);
            // Window features have to be requested before content is added, and content is added
            // in onCreate, so this call must come before the dispatch below.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // When atlasBase is present, a plugin activity passes through atlasBase only.
            if (atlasBase != null) {
                atlasBase.callActivityOnCreate(activity, bundle);
                return;
            }
        }
        // Host activities, and plugin activities when no atlasBase exists, are created through
        // mBase.
        mBase.callActivityOnCreate(activity, bundle);
    }

    /**
     * Calls the wrapped instrumentation's hidden execStartActivity by reflection, matched on the
     * exact parameter types. Reflection failures are printed and turn into a null result, while
     * exceptions thrown by the start itself are rethrown.
     */
    private ActivityResult execStartActivity(Instrumentation instrumentation,
                                             Context context, IBinder contextThread, IBinder token, Fragment target,
                                             Intent intent, int requestCode) {

        Class[] execStartActivityArgType = new Class[]{Context.class, IBinder.class, IBinder.class, Fragment.class, Intent.class, int.class};
        Class clazz = instrumentation.getClass();
        try {
            // getMethod also finds inherited public methods, so an execStartActivity declared on a
            // superclass of the wrapped instrumentation is matched too.
            Method method = clazz.getMethod("execStartActivity", execStartActivityArgType);
            method.setAccessible(true);
            return (ActivityResult) method.invoke(instrumentation, context, contextThread, token, target, intent, requestCode);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // A RuntimeException cause is rethrown as is, so callers see the framework's own
            // exception type; checked causes are wrapped.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        }
        return null;
    }

    /**
     * Same as the Fragment form above, but matches the Activity-target signature; a null return
     * means the method could not be found or accessed.
     */
    private ActivityResult execStartActivity(Instrumentation instrumentation,
                                             Context context, IBinder contextThread, IBinder token, Activity target,
                                             Intent intent, int requestCode) {

        Class[] execStartActivityArgType = new Class[]{Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class};
        Class clazz = instrumentation.getClass();
        try {
            Method method = clazz.getMethod("execStartActivity", execStartActivityArgType);
            method.setAccessible(true);
            return (ActivityResult) method.invoke(instrumentation, context, contextThread, token, target, intent, requestCode);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        }
        return null;
    }

    /**
     * Variant with an options Bundle; the type list must match exactly, with Bundle last, or
     * getMethod fails and null is returned.
     */
    private ActivityResult execStartActivity(Instrumentation instrumentation,
                                             Context context, IBinder contextThread, IBinder token, Activity target,
                                             Intent intent, int requestCode, Bundle options) {

        Class[] execStartActivityArgType = new Class[]{Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class, Bundle.class};
        Class clazz = instrumentation.getClass();
        try {
            Method method = clazz.getMethod("execStartActivity", execStartActivityArgType);
            method.setAccessible(true);
            return (ActivityResult) method.invoke(instrumentation, context, contextThread, token, target, intent, requestCode, options);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        }
        return null;
    }

    /**
     * Fragment-target variant with options, which follows the same lookup and exception rules as
     * the other three.
     */
    private ActivityResult execStartActivity(Instrumentation instrumentation,
                                             Context context, IBinder contextThread, IBinder token, Fragment target,
                                             Intent intent, int requestCode, Bundle options) {

        Class[] execStartActivityArgType = new Class[]{Context.class, IBinder.class, IBinder.class, Fragment.class, Intent.class, int.class, Bundle.class};
        Class clazz = instrumentation.getClass();
        try {
            Method method = clazz.getMethod("execStartActivity", execStartActivityArgType);
            method.setAccessible(true);
            return (ActivityResult) method.invoke(instrumentation, context, contextThread, token, target, intent, requestCode, options);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        }
        return null;
    }

    /**
     * From here on, the test and automation API is forwarded to mBase unchanged; this hook adds
     * nothing to it.
     */
    public UiAutomation getUiAutomation() {
        return mBase.getUiAutomation();
    }

    public void onCreate(Bundle arguments) {
        mBase.onCreate(arguments);
    }

    public void start() {
        mBase.start();
    }

    public void onStart() {
        mBase.onStart();
    }

    public boolean onException(Object obj, Throwable e) {
        return mBase.onException(obj, e);
    }

    public void sendStatus(int resultCode, Bundle results) {
        mBase.sendStatus(resultCode, results);
    }

    public void finish(int resultCode, Bundle result) {
        mBase.finish(resultCode, result);
    }

    public void setAutomaticPerformanceSnapshots() {
        mBase.setAutomaticPerformanceSnapshots();
    }

    public void startPerformanceSnapshot() {
        mBase.startPerformanceSnapshot();
    }

    public void endPerformanceSnapshot() {
        mBase.endPerformanceSnapshot();
    }

    public void onDestroy() {
        mBase.onDestroy();
    }

    public Context getContext() {
        return mBase.getContext();
    }

    public ComponentName getComponentName() {
        return mBase.getComponentName();
    }

    public Context getTargetContext() {
        return mBase.getTargetContext();
    }

    public boolean isProfiling() {
        return mBase.isProfiling();
    }

    public void startProfiling() {
        mBase.startProfiling();
    }

    public void stopProfiling() {
        mBase.stopProfiling();
    }

    public void setInTouchMode(boolean inTouch) {
        mBase.setInTouchMode(inTouch);
    }

    public void waitForIdle(Runnable recipient) {
        mBase.waitForIdle(recipient);
    }

    public void waitForIdleSync() {
        mBase.waitForIdleSync();
    }

    public void runOnMainSync(Runnable runner) {
        mBase.runOnMainSync(runner);
    }

    public Activity startActivitySync(Intent intent) {
        return mBase.startActivitySync(intent);
    }

    public void addMonitor(ActivityMonitor monitor) {
        mBase.addMonitor(monitor);
    }

    public ActivityMonitor addMonitor(IntentFilter filter, ActivityResult result, boolean block) {
        return mBase.addMonitor(filter, result, block);
    }

    public ActivityMonitor addMonitor(String cls, ActivityResult result, boolean block) {
        return mBase.addMonitor(cls, result, block);
    }

    public boolean checkMonitorHit(ActivityMonitor monitor, int minHits) {
        return mBase.checkMonitorHit(monitor, minHits);
    }

    public Activity waitForMonitor(ActivityMonitor monitor) {
        return mBase.waitForMonitor(monitor);
    }

    public Activity waitForMonitorWithTimeout(ActivityMonitor monitor, long timeOut) {
        return mBase.waitForMonitorWithTimeout(monitor, timeOut);
    }

    public void removeMonitor(ActivityMonitor monitor) {
        mBase.removeMonitor(monitor);
    }

    public boolean invokeMenuActionSync(Activity targetActivity, int id, int flag) {
        return mBase.invokeMenuActionSync(targetActivity, id, flag);
    }

    public boolean invokeContextMenuAction(Activity targetActivity, int id, int flag) {
        return mBase.invokeContextMenuAction(targetActivity, id, flag);
    }

    public void sendStringSync(String text) {
        mBase.sendStringSync(text);
    }

    public void sendKeySync(KeyEvent event) {
        mBase.sendKeySync(event);
    }

    public void sendKeyDownUpSync(int key) {
        mBase.sendKeyDownUpSync(key);
    }

    public void sendCharacterSync(int keyCode) {
        mBase.sendCharacterSync(keyCode);
    }

    public void sendPointerSync(MotionEvent event) {
        mBase.sendPointerSync(event);
    }

    public void sendTrackballEventSync(MotionEvent event) {
        mBase.sendTrackballEventSync(event);
    }

    /**
     * Applications are created through mBase with the loader given; only activities are
     * redirected.
     */
    public Application newApplication(ClassLoader cl, String className, Context context)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return mBase.newApplication(cl, className, context);
    }

    public void callApplicationOnCreate(Application app) {
        mBase.callApplicationOnCreate(app);
    }


    /**
     * Destroy and restore calls always go to mBase, even for plugin activities, unlike the
     * lifecycle calls below that prefer atlasBase.
     */
    public void callActivityOnDestroy(Activity activity) {
        mBase.callActivityOnDestroy(activity);
    }

    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        mBase.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    public void callActivityOnPostCreate(Activity activity, Bundle bundle) {
        // Same routing as callActivityOnCreate: a plugin-loaded activity goes only to atlasBase
        // when it exists, and otherwise to mBase.
        if (activity.getClass().getClassLoader() instanceof PluginClassLoader) {
            if (atlasBase != null) {
                atlasBase.callActivityOnPostCreate(activity, bundle);
                return;
            }
        }
        mBase.callActivityOnPostCreate(activity, bundle);
    }

    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        // New intents for a plugin activity are passed on as received; unlike creation, nothing is
        // swapped in from intentStorage.
        if (activity.getClass().getClassLoader() instanceof PluginClassLoader) {
            if (atlasBase != null) {
                atlasBase.callActivityOnNewIntent(activity, intent);
                return;
            }
        }
        mBase.callActivityOnNewIntent(activity, intent);
    }

    public void callActivityOnStart(Activity activity) {

        if (activity.getClass().getClassLoader() instanceof PluginClassLoader) {
            if (atlasBase != null) {
                atlasBase.callActivityOnStart(activity);
                return;
            }
        }
        mBase.callActivityOnStart(activity);
    }

    public void callActivityOnRestart(Activity activity) {

        if (activity.getClass().getClassLoader() instanceof PluginClassLoader) {
            if (atlasBase != null) {
                atlasBase.callActivityOnRestart(activity);
                return;
            }
        }
        mBase.callActivityOnRestart(activity);
    }

    public void callActivityOnResume(Activity activity) {
        if (activity.getClass().getClassLoader() instanceof PluginClassLoader) {
            if (atlasBase != null) {
                atlasBase.callActivityOnResume(activity);
                return;
            }
        }
        mBase.callActivityOnResume(activity);
    }

    public void callActivityOnStop(Activity activity) {

        if (activity.getClass().getClassLoader() instanceof PluginClassLoader) {
            if (atlasBase != null) {
                atlasBase.callActivityOnStop(activity);
                return;
            }
        }
        mBase.callActivityOnStop(activity);
    }

    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {

        if (activity.getClass().getClassLoader() instanceof PluginClassLoader) {
            if (atlasBase != null) {
                atlasBase.callActivityOnSaveInstanceState(activity, outState);
                return;
            }
        }
        mBase.callActivityOnSaveInstanceState(activity, outState);
    }

    public void callActivityOnPause(Activity activity) {

        if (activity.getClass().getClassLoader() instanceof PluginClassLoader) {
            if (atlasBase != null) {
                atlasBase.callActivityOnPause(activity);
                return;
            }
        }
        mBase.callActivityOnPause(activity);
    }

    public void callActivityOnUserLeaving(Activity activity) {

        if (activity.getClass().getClassLoader() instanceof PluginClassLoader) {
            if (atlasBase != null) {
                atlasBase.callActivityOnUserLeaving(activity);
                return;
            }
        }
        mBase.callActivityOnUserLeaving(activity);
    }

    /**
     * Allocation and binder counters are forwarded to mBase.
     */
    public void startAllocCounting() {
        mBase.startAllocCounting();
    }

    public void stopAllocCounting() {
        mBase.stopAllocCounting();
    }

    public Bundle getAllocCounts() {
        return mBase.getAllocCounts();
    }

    public Bundle getBinderCounts() {
        return mBase.getBinderCounts();
    }

    private Intent wrapIntent(Intent intent, Activity target) {
        // Intents without an explicit component, such as implicit ones, are returned unchanged.
        if (intent.getComponent() == null) {
            return intent;
        }
        String originalTarget = intent.getComponent().getClassName();
        Log.d(TAG, "wrap intent:" + intent.hashCode());
        // Only class names that PluginManager reports as plugin activities are redirected; host
        // activities keep their intent.
        if (PluginManager.isPluginActivity(originalTarget)) {
            // The calling activity's loader decides the preferred loader: when it is a
            // PluginClassLoader, its package name is stored so that newActivity loads the target
            // from that plugin.
            if (target != null && (target.getClassLoader() instanceof PluginClassLoader)) {
                intent.putExtra(PREFERED_LOADER, ((PluginClassLoader) target.getClassLoader()).getPackageName());
            }
        } else {
            return intent;
        }
        // The component now names the stub inside the host package, so the framework resolves a
        // declared activity, while the real class travels in the ORIGINAL_TARGET extra.
        intent.setClassName(PluginManager.getHostContext().getPackageName(), COMPONENT_CLASS_NAME);
        intent.putExtra(ORIGINAL_TARGET, originalTarget);
        // Every plugin start shares the single key COMPONENT_CLASS_NAME. A second wrap before the
        // matching newActivity replaces the first mapping; newActivity puts back the target that
        // its intent names.
        activityMap.put(COMPONENT_CLASS_NAME, originalTarget);
        // Stored under the real class name, the key that callActivityOnCreate later rebuilds from
        // the created activity's class name.
        intentStorage.put(originalTarget, intent);
        return intent;
    }

    private void injectClassLoader(Activity activity) {
    }

    private void injectResource(Activity activity) {
    }
}
