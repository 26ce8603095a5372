/*
 * Makes a plugin APK's resources reachable through the host's Resources. loadResource first lists
 * the asset paths already in the base AssetManager and returns the base object untouched when the
 * plugin path is among them. Otherwise, on API 21 and above, it adds the plugin path to the
 * existing AssetManager in place. Below 21 it builds a new AssetManager and Resources holding the
 * plugin path plus the host's own paths, then swaps that object by reflection into the host base
 * context, each running Activity, the active resources cache and the loaded package records. All
 * access to framework internals goes through Reflector, with field and method choices branched on
 * SDK_INT.
 */
package com.zalriria.android.puppet.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.zalriria.android.puppet.util.PuppetLogUtil;
import com.zalriria.android.puppet.util.Reflector;
import com.zalriria.android.puppet_runtime.PuppetLoadedPlugin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PuppetResourceResolver {

    /**
     * Supplies the base context and package resource path used only by the pre-21 path.
     */
    private Application application;

    public PuppetResourceResolver(Application mHostApplication) {
        this.application = mHostApplication;
    }

    /**
     * Keyed by plugin name; loading a second plugin with the same name overwrites the stored path.
     */
    private Map<String, String> loadPluginResMap = new HashMap<>();

    public Resources loadResource(Resources basicResource, PuppetLoadedPlugin plugin) throws Exception {

        List<String> loadedResourcesDirList = getLoadedResourcesDirList(basicResource.getAssets());
        for (String loadedResourcePath : loadedResourcesDirList) {
            PuppetLogUtil.i("Has Loaded Resource::", loadedResourcePath);
        }
        String pluginResourcePath = plugin.getPluginPath();
        // Exact string match on the APK path, so a repeated call for an already added plugin
        // returns the same Resources without adding the path twice.
        if (loadedResourcesDirList.contains(pluginResourcePath)) {
            return basicResource;
        }

        Resources resources;
        // The 21+ path returns basicResource itself. The older path returns a new object, or
        // basicResource if the swap failed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resources = installPluginResV21(basicResource, pluginResourcePath);
        } else {
            resources = installPluginResV14(basicResource, pluginResourcePath);
        }
        // The plugin is recorded once its path is added.
        loadPluginResMap.put(plugin.getPluginName(), plugin.getPluginPath());
        return resources;
    }

    /**
     * Mutates the shared AssetManager in place, so every holder of basicResource sees the plugin
     * resources. A reflection failure or a zero cookie is logged and thrown.
     */
    private Resources installPluginResV21(Resources basicResource, String pluginResourcePath) {
        AssetManager assets = basicResource.getAssets();
        try {
            // addAssetPath returns the new cookie; a nonzero value means the path was added.
            int addPathRet = (Integer) Reflector.with(assets).method("addAssetPath", String.class).call(pluginResourcePath);
            if (addPathRet != 0) {
                return basicResource;
            }
            PuppetLogUtil.e("installPluginResV21 Error::", pluginResourcePath, "addAssetPath returned 0");
        } catch (Reflector.ReflectedException e) {
            e.printStackTrace();
            PuppetLogUtil.e("installPluginResV21 Error::", pluginResourcePath, e.toString());
        }
        throw new RuntimeException("installPluginResV21 Error:: invoke addAssetPath failure!");
    }

    /**
     * Any exception is logged and basicResource is returned, so the caller carries on with host
     * resources. Replacements made before the failure stay in place.
     */
    private Resources installPluginResV14(Resources basicResource, String pluginResourcePath) {
        try {
            Resources newResource = buildNewResourceV14(basicResource, pluginResourcePath);
            // The host base context is handled first, then each Activity taken from
            // ActivityThread's mActivities records.
            adapterContextResourceV14(application.getBaseContext(), basicResource, newResource);
            Object activityThread = Reflector.on("android.app.ActivityThread").method("currentActivityThread").call();
            Map mActivitiesMap = (Map) Reflector.with(activityThread).field("mActivities").get();
            for (Map.Entry activityRecordEntry : ((Set<Map.Entry>) mActivitiesMap.entrySet())) {
                Object activityClientRecord = activityRecordEntry.getValue();
                Activity activity = (Activity) Reflector.with(activityClientRecord).field("activity").get();
                PuppetLogUtil.i("pre-resources found in @mActivities");
                adapterContextResourceV14(activity, basicResource, newResource);
            }

            Map mActiveResources;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mActiveResources = (Map) Reflector.with(activityThread).field("mActiveResources").get();
            } else {
                Object resourcesManager = Reflector.on("android.app.ResourcesManager").method("getInstance").call();
                mActiveResources = (Map) Reflector.with(resourcesManager).field("mActiveResources").get();
            }
            // Replaces the weak reference for the entry still pointing at basicResource. The loop
            // stops at the first match, so at most one key is rewritten.
            for (Map.Entry resourceRefEntry : ((Set<Map.Entry>) mActiveResources.entrySet())) {
                Object resRef = resourceRefEntry.getValue();
                Resources wRes = (Resources) ((WeakReference) resRef).get();

                if (wRes != null && wRes == basicResource) {
                    mActiveResources.put(resourceRefEntry.getKey(), new WeakReference<>(newResource));
                    PuppetLogUtil.i("pre-resources found in @mActiveResources");
                    break;
                }
            }

            // mPackages and mResourcePackages hold weak references to package objects. Each live
            // one whose mResources is identical to basicResource is repointed, and every match is
            // replaced.
            Map mPackages = (Map) Reflector.with(activityThread).field("mPackages").get();
            for (Map.Entry packageRefEntry : ((Set<Map.Entry>) mPackages.entrySet())) {
                Object packageRef = packageRefEntry.getValue();
                Object loadedApk = ((WeakReference) packageRef).get();
                if (loadedApk != null) {
                    if (((Resources) Reflector.with(loadedApk).field("mResources").get()) == basicResource) {
                        PuppetLogUtil.i("pre-resources found in @mPackages");
                        Reflector.with(loadedApk).field("mResources").set(newResource);
                    }
                }
            }

            Map mResourcePackages = (Map) Reflector.with(activityThread).field("mResourcePackages").get();
            for (Map.Entry packageRefEntry : ((Set<Map.Entry>) mResourcePackages.entrySet())) {
                Object packageRef = packageRefEntry.getValue();
                Object resourcesPackage = ((WeakReference) packageRef).get();
                if (resourcesPackage != null) {
                    if (((Resources) Reflector.with(resourcesPackage).field("mResources").get()) == basicResource) {
                        PuppetLogUtil.i("pre-resources found in @mResourcePackages");
                        Reflector.with(resourcesPackage).field("mResources").set(newResource);
                    }
                }
            }
            return newResource;
        } catch (Exception e) {
            e.printStackTrace();
            PuppetLogUtil.e("installPluginResV14 Error::", pluginResourcePath, e.toString());
            return basicResource;
        }
    }

    /**
     * The plugin path is inserted at index 0, ahead of the host paths. Example: host paths
     * [base.apk, split.apk] give [plugin.apk, base.apk, split.apk]. A zero cookie for any path
     * logs that path and throws.
     */
    public Resources buildNewResourceV14(Resources basicResource, String pluginResourcePath) throws Exception {
        List<String> appResDirsV14 = getAppResDirsV14(application.getPackageResourcePath(), basicResource.getAssets());
        appResDirsV14.add(0, pluginResourcePath);
        // Creates an empty AssetManager by reflection, filled only with the paths above.
        AssetManager newAssetManager = AssetManager.class.newInstance();
        for (String resPath : appResDirsV14) {
            Object invoke = Reflector.with(newAssetManager).method("addAssetPath", String.class).call(resPath);
            if (((Integer) invoke) != 0) {
                continue;
            }

            PuppetLogUtil.e("Split Apk res path : " + resPath);
            throw new RuntimeException("buildNewResourceV14 Error:: invoke addAssetPath failure!");
        }
        return new Resources(newAssetManager, basicResource.getDisplayMetrics(), basicResource.getConfiguration());
    }

    /**
     * Treats the app AssetManager's first sysCookieNameCnt cookies as the system's and reads the
     * names of cookies sysCookieNameCnt+1 through appCookieNameCnt, since cookies are 1-based.
     * Example: 1 system block and 3 app blocks read cookies 2 and 3. sourceFile is prepended
     * unless it is already listed or matches a system cookie. If the app has fewer blocks than the
     * system, the negative initial capacity makes the ArrayList constructor throw.
     */
    private List<String> getAppResDirsV14(String sourceFile, AssetManager basicAssetManager) throws Exception {
        AssetManager sysAssetManager = Resources.getSystem().getAssets();

        Object[] mSysStringBlocks = (Object[]) Reflector.with(sysAssetManager).field("mStringBlocks").get();
        Object[] mAppStringBlocks = (Object[]) Reflector.with(basicAssetManager).field("mStringBlocks").get();

        final int sysCookieNameCnt = mSysStringBlocks.length;
        final int appCookieNameCnt = mAppStringBlocks.length;

        List<String> appCookieNameRes = new ArrayList<>(appCookieNameCnt - sysCookieNameCnt);
        int position = sysCookieNameCnt + 1;
        for (; position <= appCookieNameCnt; position++) {
            appCookieNameRes.add((String) Reflector.with(basicAssetManager).method("getCookieName", int.class).call(position));
        }

        if (appCookieNameRes.contains(sourceFile)) {
            return appCookieNameRes;
        }

        boolean isDuplicated = false;
        for (position = 1; position <= sysCookieNameCnt; position++) {
            if (sourceFile.equals(Reflector.with(sysAssetManager).method("getCookieName", int.class).call(position))) {
                isDuplicated = true;
                break;
            }
        }

        if (!isDuplicated) {
            appCookieNameRes.add(0, sourceFile);
        }
        return appCookieNameRes;
    }

    /**
     * Repoints mResources only where it is identical to basicResource, first on a
     * ContextThemeWrapper (JELLY_BEAN_MR1 and above) and then on the innermost base context.
     * mTheme is cleared each time so the next getTheme builds the theme again from the new
     * resources. Reflection failures surface as RuntimeException, which installPluginResV14
     * catches.
     */
    private void adapterContextResourceV14(Context context, Resources basicResource, Resources newResource) {

        if (context instanceof ContextThemeWrapper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    if (((Resources) Reflector.with(context).field("mResources").get()) == basicResource) {
                        PuppetLogUtil.i("adapterContextResourceV14 :: " + context + " type is @ContextThemeWrapper, and it has its own resources instance!");
                        Reflector.with(context).field("mResources").set(newResource);
                        Reflector.with(context).field("mTheme").set(null);
                    }
                } catch (Reflector.ReflectedException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
        }

        // Unwraps every ContextWrapper layer down to the context that actually holds the fields.
        while (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        if (context.getClass().getName().equals("android.app.ContextImpl")) {

            try {
                if (((Resources) Reflector.with(context).field("mResources").get()) == basicResource) {
                    Reflector.with(context).field("mResources").set(newResource);
                    Reflector.with(context).field("mTheme").set(null);
                }
            } catch (Reflector.ReflectedException e) {
                throw new RuntimeException(e);
            }

        } else {
            try {
                if (((Resources) Reflector.with(context).field("mResources").get()) == basicResource) {
                    Reflector.with(context).field("mResources").set(newResource);
                    Reflector.with(context).field("mTheme").set(null);
                }
            } catch (Reflector.ReflectedException e) {
                throw new RuntimeException(e);
            }

            try {
                if (((Resources) Reflector.with(context).field("mResources").get()) == basicResource) {
                    Reflector.with(context).field("mResources").set(newResource);
                    Reflector.with(context).field("mTheme").set(null);
                }
            } catch (Reflector.ReflectedException e) {
                throw new RuntimeException(e);
            }

        }
    }

    /**
     * On API 28 and above, reads each ApkAssets path. Earlier versions read mStringBlocks and ask
     * getCookieName for cookies 1 through its length. A cookie whose name lookup throws is logged
     * and skipped, and a null array yields an empty list.
     */
    private List<String> getLoadedResourcesDirList(AssetManager assetManager) throws Exception {
        List<String> loadedResourcePathList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Object[] apkAssets = (Object[]) Reflector.with(assetManager).method("getApkAssets").call();
            if (null != apkAssets) {
                for (Object apkAsset : apkAssets) {
                    String assetPath = (String) Reflector.with(apkAsset).method("getAssetPath").call();
                    loadedResourcePathList.add(assetPath);
                }
            }

        } else {
            Object[] mStringBlocks = (Object[]) Reflector.with(assetManager).field("mStringBlocks").get();
            if (null != mStringBlocks && mStringBlocks.length > 0) {
                final int length = mStringBlocks.length;
                PuppetLogUtil.i("Total resources count: " + length);
                for (int i = 1; i <= length; i++) {
                    String loadedResourcePath = null;
                    try {
                        loadedResourcePath = (String) Reflector.with(assetManager).method("getCookieName", int.class).call(i);
                    } catch (Throwable e) {
                        PuppetLogUtil.w("Unable to get cookie name for resources index " + i, e.toString());
                        continue;
                    }
                    loadedResourcePathList.add(loadedResourcePath);
                }
            }
        }
        return loadedResourcePathList;
    }

}
