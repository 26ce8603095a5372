package com.zalriria.android.puppet_runtime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Plugin-facing counterpart of Application.ActivityLifecycleCallbacks that receives the
 * PuppetPluginActivity instead of the host Activity.
 */
public interface PuppetActivityLifecycleCallbacks {
    /**
     * Called as part of the activity lifecycle when an activity is first created.
     *
     * @param activity The instance
     * @param savedInstanceState If the activity is being re-initialized after
     *     previously being shut down then this Bundle contains the data it most
     *     recently supplied in {@link Activity#onSaveInstanceState(Bundle)}.  <b><i>Note: Otherwise it is null.</i></b>
     */
    void onActivityCreated(PuppetPluginActivity activity, Bundle savedInstanceState);

    /**
     * Called as part of the activity lifecycle when an activity is about to go
     * into the started state, and is being displayed to the user.
     *
     * @param activity The instance
     * @see Activity#onStart
     */
    void onActivityStarted(PuppetPluginActivity activity);

    /**
     * Called as part of the activity lifecycle when an activity is in the
     * foreground and is about to receive user input.
     *
     * @param activity The instance
     * @see Activity#onResume
     */
    void onActivityResumed(PuppetPluginActivity activity);

    /**
     * Called as part of the activity lifecycle when an activity is in the
     * foreground, but is about to be paused to let another activity come to the
     * foreground.
     *
     * @param activity The instance
     * @see Activity#onPause
     */
    void onActivityPaused(PuppetPluginActivity activity);

    /**
     * Called as part of the activity lifecycle when an activity is no longer visible to the user.
     *
     * @param activity The instance
     * @see Activity#onStop
     */
    void onActivityStopped(PuppetPluginActivity activity);

    /**
     * Called as part of the activity lifecycle when an activity saves its instance state.
     *
     * @param activity The instance
     * @param outState Bundle in which to place the saved state
     * @see Activity#onSaveInstanceState
     */
    void onActivitySaveInstanceState(PuppetPluginActivity activity, Bundle outState);

    /**
     * Called as part of the activity lifecycle when an activity is about to be destroyed.
     *
     * @param activity The instance
     * @see Activity#onDestroy
     */
    void onActivityDestroyed(PuppetPluginActivity activity);

    /**
     * Keeps one Wrapper per callback so that register and unregister hand the Application the same
     * object. Unregistering a different instance would leave the first one registered.
     */
    class Holder {
        /**
         * The Wrapper holds its callback strongly, so storing it directly as a WeakHashMap value
         * would pin the key forever. The WeakReference avoids that.
         */
        private final Map<PuppetActivityLifecycleCallbacks, WeakReference<Wrapper>> mActivityLifecycleCallbacksWrapperMap = new WeakHashMap<>();
        /**
         * Used as a weak set of all wrappers. The values are always null.
         */
        private final Map<Wrapper, Object> mAllOceanActivityLifecycleCallbackWrappers = new WeakHashMap<>();

        /**
         * A null callback gives null, and register or unregister then fail with
         * NullPointerException.
         */
        private Wrapper OceanActivityLifecycleCallbacksToWrapper(PuppetActivityLifecycleCallbacks puppetActivityLifecycleCallbacks, Object runtimeObject) {
            if (puppetActivityLifecycleCallbacks == null) {
                return null;
            }
            // Locked so that concurrent calls for the same callback create only one wrapper.
            synchronized (mActivityLifecycleCallbacksWrapperMap) {
                WeakReference<Wrapper> wrapperWeakReference = mActivityLifecycleCallbacksWrapperMap.get(puppetActivityLifecycleCallbacks);
                Wrapper wrapper = wrapperWeakReference == null ? null : wrapperWeakReference.get();
                if (wrapper == null) {
                    // runtimeObject is taken only when the wrapper is created. A later call with
                    // another runtimeObject for the same callback reuses the wrapper and keeps its
                    // original owner.
                    wrapper = new Wrapper(puppetActivityLifecycleCallbacks, runtimeObject);
                    mActivityLifecycleCallbacksWrapperMap.put(puppetActivityLifecycleCallbacks, new WeakReference<>(wrapper));
                    mAllOceanActivityLifecycleCallbackWrappers.put(wrapper, null);
                }
                return wrapper;
            }
        }

        void registerActivityLifecycleCallbacks(PuppetActivityLifecycleCallbacks puppetActivityLifecycleCallbacks, Object runtimeObject, Application application) {
            Wrapper wrapper = OceanActivityLifecycleCallbacksToWrapper(puppetActivityLifecycleCallbacks, runtimeObject);
            // While registered, the Application holds the wrapper strongly, so the weak cache
            // entry cannot be cleared before unregister looks it up.
            wrapper.isRegistered = true;
            application.registerActivityLifecycleCallbacks(wrapper);
        }

        void unregisterActivityLifecycleCallbacks(PuppetActivityLifecycleCallbacks puppetActivityLifecycleCallbacks, Object runtimeObject, Application application) {
            Wrapper wrapper = OceanActivityLifecycleCallbacksToWrapper(puppetActivityLifecycleCallbacks, runtimeObject);
            wrapper.isRegistered = false;
            application.unregisterActivityLifecycleCallbacks(wrapper);
        }
    }

    class Wrapper implements Application.ActivityLifecycleCallbacks {

        final Object runtimeObject;

        final PuppetActivityLifecycleCallbacks puppetActivityLifecycleCallbacks;

        private boolean isRegistered;

        public Wrapper(PuppetActivityLifecycleCallbacks puppetActivityLifecycleCallbacks, Object runtimeObject) {
            this.puppetActivityLifecycleCallbacks = puppetActivityLifecycleCallbacks;
            this.runtimeObject = runtimeObject;
        }

        /**
         * Activities that are not PuppetHolderActivity map to null, and checkOwnerActivity filters
         * them out.
         */
        private PuppetPluginActivity getPluginActivity(Activity activity) {
            if (activity instanceof PuppetHolderActivity) {
                return ((PuppetHolderActivity) activity).getPluginActivity();
            }
            return null;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Each callback below is forwarded only for activities owned by runtimeObject.
            PuppetPluginActivity oceanPluginActivity = getPluginActivity(activity);
            if (checkOwnerActivity(oceanPluginActivity)) {
                puppetActivityLifecycleCallbacks.onActivityCreated(oceanPluginActivity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            PuppetPluginActivity oceanPluginActivity = getPluginActivity(activity);
            if (checkOwnerActivity(oceanPluginActivity)) {
                puppetActivityLifecycleCallbacks.onActivityStarted(oceanPluginActivity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            PuppetPluginActivity oceanPluginActivity = getPluginActivity(activity);
            if (checkOwnerActivity(oceanPluginActivity)) {
                puppetActivityLifecycleCallbacks.onActivityResumed(oceanPluginActivity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            PuppetPluginActivity oceanPluginActivity = getPluginActivity(activity);
            if (checkOwnerActivity(oceanPluginActivity)) {
                puppetActivityLifecycleCallbacks.onActivityPaused(oceanPluginActivity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            PuppetPluginActivity oceanPluginActivity = getPluginActivity(activity);
            if (checkOwnerActivity(oceanPluginActivity)) {
                puppetActivityLifecycleCallbacks.onActivityStopped(oceanPluginActivity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            PuppetPluginActivity oceanPluginActivity = getPluginActivity(activity);
            if (checkOwnerActivity(oceanPluginActivity)) {
                puppetActivityLifecycleCallbacks.onActivitySaveInstanceState(oceanPluginActivity, outState);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            PuppetPluginActivity oceanPluginActivity = getPluginActivity(activity);
            if (checkOwnerActivity(oceanPluginActivity)) {
                puppetActivityLifecycleCallbacks.onActivityDestroyed(oceanPluginActivity);
            }
        }

        /**
         * A PuppetPluginApplication owner accepts every activity of that plugin application. Any
         * other owner accepts only the single activity identical to it, and null is never
         * accepted.
         */
        private boolean checkOwnerActivity(PuppetPluginActivity oceanPluginActivity) {
            if (oceanPluginActivity == null) {
                return false;
            }
            return runtimeObject instanceof PuppetPluginApplication ? oceanPluginActivity.getProxy().getPluginApplication() == runtimeObject : oceanPluginActivity == runtimeObject;
        }
    }

}
