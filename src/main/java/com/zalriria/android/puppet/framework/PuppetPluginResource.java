/*
 * Merges plugin APK resources into the host app's Resources and keeps a PuppetResource built on
 * the merged assets. attachPluginResource skips a path the asset manager already holds, adds it
 * through loadResource, records name and path in loadPluginResMap, fills the host styleable and
 * attr caches on first use, and then rebuilds pluginSuperResources. From API 21, loadResource adds
 * the path to the existing AssetManager in place. Below that, it builds a new AssetManager and
 * Resources and swaps the new instance into the application base context, live activities and
 * ActivityThread caches. detachPluginResource starts again from appContext.getResources() and
 * re-adds each remaining plugin path. Any change to hostSuperResources must be followed by
 * rebuildPluginSuperResource, or getSuperResources keeps serving the previous assets.
 */
package com.zalriria.android.puppet.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.core.PuppetPlugin;
import com.zalriria.android.puppet.util.PuppetConfig;
import com.zalriria.android.puppet.util.Reflector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PuppetPluginResource {
    /**
     * Context given to the constructor; its Resources, package resource path and Application base
     * context drive every load.
     */
    private Context appContext;
    //主工程Resources
    private Resources hostSuperResources;
    //插件加载后的Resources, 即所有Resources的集合
    private Resources pluginSuperResources;
    /**
     * A second attach under the same plugin name overwrites the stored path, and detach replays
     * the values in HashMap order, not in attach order.
     */
    private Map<String/*plugin_name*/, String/*plugin_path*/> loadPluginResMap = new HashMap<>();

    /**
     * Filled once by loadHostStyleable when it is still empty at attach time; if loading finds
     * nothing, the next attach tries again.
     */
    private Map<String, int[]> hostStyleableMap = new HashMap<>();
    private Map<String, Integer> hostAttrsMap = new HashMap<>();

    /**
     * Builds pluginSuperResources at once, so getSuperResources is non-null before any plugin is
     * attached.
     */
    public PuppetPluginResource(Context baseContext){
        this.appContext = baseContext;
        hostSuperResources = baseContext.getResources();
        rebuildPluginSuperResource();
    }

    /**
     * Reads the context on every call rather than returning the stored hostSuperResources field.
     */
    public Resources getHostResource(){
        return appContext.getResources();
    }

    public Resources getSuperResources(){
        return pluginSuperResources;
    }

    public void attachPluginResource(PuppetPlugin plugin) throws Exception{
        attachPluginResource(plugin.getPluginName(), plugin.getInstallPath());
    }

    /**
     * A path already present in the asset manager returns early, leaving the map, caches and
     * pluginSuperResources untouched, so repeated attaches of one APK are harmless.
     */
    public void attachPluginResource(String pluginName, String installPath) throws Exception{
        if(hasLoadResource(hostSuperResources, installPath)){
            return;
        }
        // From API 21 this returns the same instance; below API 21 it returns a new instance, or
        // the input unchanged if the swap threw, and the plugin is recorded either way.
        hostSuperResources = loadResource(hostSuperResources, installPath);
        loadPluginResMap.put(pluginName, installPath);
        if(hostStyleableMap.isEmpty()) {
            loadHostStyleable(appContext);
        }
        // Needed so the wrapper is built over the asset manager that now includes the plugin path.
        rebuildPluginSuperResource();
    }

    /**
     * If loadResource throws partway through the loop, hostSuperResources holds only the paths
     * re-added so far and pluginSuperResources is not rebuilt.
     */
    public void detachPluginResource(PuppetPlugin plugin) throws Exception{
        hostSuperResources = appContext.getResources();
        loadPluginResMap.remove(plugin.getPluginName());
        for(Map.Entry<String, String> entry : loadPluginResMap.entrySet()){
            String name = entry.getKey();
            String path = entry.getValue();
            hostSuperResources = loadResource(hostSuperResources, path);
        }
        rebuildPluginSuperResource();
    }

    /**
     * A new PuppetResource is made on each call, sharing the AssetManager of hostSuperResources,
     * so paths added to that manager later are visible through it.
     */
    private void rebuildPluginSuperResource(){
        pluginSuperResources = new PuppetResource(hostSuperResources.getAssets(), hostSuperResources.getDisplayMetrics(), hostSuperResources.getConfiguration());
    }

    /**
     * Membership is an exact string match against every path the asset manager reports; each path
     * is logged first.
     */
    private boolean hasLoadResource(Resources resources, String apkPath)throws Exception{
        List<String> resDirList = getLoadedResourcesDirList(resources.getAssets());
        for(String dir : resDirList){
            Puppet.get().logI("PuppetPluginResource", "Has Loaded Resource::", dir);
        }
        return resDirList.contains(apkPath);
    }

    /**
     * Lollipop and newer take the in-place path; older versions need a full Resources replacement.
     */
    public Resources loadResource(Resources appResources, String apkPath)throws Exception{
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return installPluginResV21(appResources, apkPath);
        }else {
            return installPluginResV14(appResources, apkPath);
        }
    }

    private Resources installPluginResV21(Resources appResources, String apkPath){
        try {
            // addAssetPath returns cookie 0 when it fails. A zero cookie or a reflection failure
            // is logged and thrown.
            int addPathRet = (Integer)Reflector.with(appResources.getAssets()).method("addAssetPath", String.class).call(apkPath);
            if (addPathRet == 0) {
                Puppet.get().logE("PuppetPluginResource", "installPluginResV21", "Error::", apkPath, "addAssetPath returned 0");
                throw new RuntimeException("installPluginResV21 Error:: invoke addAssetPath failure!");
            }

            // The caller gets back the very instance it passed in, now with the extra asset path,
            // so existing holders of it also see the plugin resources.
            return appResources;
        }catch (Reflector.ReflectedException e){
            e.printStackTrace();
            Puppet.get().logE("PuppetPluginResource","installPluginResV21","Error::", apkPath, e.toString());
        }
        throw new RuntimeException("installPluginResV21 Error:: invoke addAssetPath failure!");
    }

    /**
     * Every replacement below compares by identity with the old instance, so only references to
     * exactly that Resources object are swapped. Any exception is logged and the old Resources
     * returned, but swaps already made before the failure are not undone.
     */
    private Resources installPluginResV14(Resources appResources, String apkPath){
        try {
            //@1 新建一个资源实例
            Resources oldResources = appResources;
            Resources newResources = buildNewResourceV14(appResources, apkPath);

            //替换Application的base context资源
            Context baseContext = appContext;
            if(appContext instanceof Application){
                baseContext = ((Application) appContext).getBaseContext();
            }else{
                Context applicationContext = appContext.getApplicationContext();
                if(applicationContext instanceof Application){
                    baseContext = ((Application) applicationContext).getBaseContext();
                }
            }
            adapterContextResourceV14(baseContext, oldResources, newResources);

            //@2 获取app ActivityThread对象
            Object activityThread = Reflector.on("android.app.ActivityThread").method("currentActivityThread").call();

            //@3 替换所有activity的content资源，KEY: activity对象
            Object mActivities = Reflector.with(activityThread).field("mActivities").get();
            // Each value is a record whose activity field holds a live Activity; each one gets the
            // same context swap as the application.
            Map<Object, Object> mActivitiesArray = (Map<Object, Object>)mActivities;
            for(Map.Entry<Object, Object> entry : mActivitiesArray.entrySet()){
                Object activityRecord = entry.getValue();
                Activity activity = (Activity) Reflector.with(activityRecord).field("activity").get();

                Puppet.get().logI("PuppetPluginResource", "installPluginResV14::", "pre-resources found in @mActivities");
                adapterContextResourceV14(activity, oldResources, newResources);
            }

            Map<Object, WeakReference<Resources>> mActiveResources;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                //4.4前 ActivityThread.mActiveResources
                mActiveResources = (Map<Object, WeakReference<Resources>>)Reflector.with(activityThread).field("mActiveResources").get();
            }else{
                ///4.4后 ResourceManager.mActiveResources
                Object resourceManager = Reflector.on("android.app.ResourcesManager").method("getInstance").call();
                mActiveResources = (Map<Object, WeakReference<Resources>>)Reflector.with(resourceManager).field("mActiveResources").get();
            }

            // Stops at the first entry holding the old instance, so at most one cache key is
            // redirected to the new Resources.
            for(Map.Entry<Object, WeakReference<Resources>> entry : mActiveResources.entrySet()){
                Resources resources = entry.getValue().get();
                if(resources != null && resources == oldResources){
                    mActiveResources.put(entry.getKey(), new WeakReference<Resources>(newResources));
                    Puppet.get().logI("PuppetPluginResource", "installPluginResV14::", "pre-resources found in @mActiveResources");
                    break;
                }
            }
            //@6 更新ActivityThread的mPackages资源
            Map<Object/*String*/, WeakReference<Object>> mPackages;
            // Loaded package objects whose weak reference is already cleared are skipped; the rest
            // have mResources swapped if it is the old instance.
            mPackages = (Map<Object, WeakReference<Object>>)Reflector.with(activityThread).field("mPackages").get();
            for(Map.Entry<Object, WeakReference<Object>> entry : mPackages.entrySet()){
                Object loadedApk = entry.getValue().get();
                if(loadedApk != null){
                    Resources resources = (Resources)Reflector.with(loadedApk).field("mResources").get();
                    if(resources == oldResources){
                        Puppet.get().logI("PuppetPluginResource", "installPluginResV14::", "pre-resources found in @mPackages");
                        Reflector.with(loadedApk).field("mResources").set(newResources);
                    }
                }
            }
            Map<Object/*String*/, WeakReference<Object>> mResourcePackages;
            // Same swap as for mPackages, applied to the resource-only package cache.
            mResourcePackages = (Map<Object, WeakReference<Object>>)Reflector.with(activityThread).field("mResourcePackages").get();
            for(Map.Entry<Object, WeakReference<Object>> entry : mResourcePackages.entrySet()){
                Object loadedApk = entry.getValue().get();
                if(loadedApk != null){
                    Resources resources = (Resources)Reflector.with(loadedApk).field("mResources").get();
                    if(resources == oldResources){
                        Puppet.get().logI("PuppetPluginResource", "installPluginResV14::", "pre-resources found in @mResourcePackages");
                        Reflector.with(loadedApk).field("mResources").set(newResources);
                    }
                }
            }
            return newResources;
        }catch (Exception e){
            e.printStackTrace();
            Puppet.get().logE("PuppetPluginResource","installPluginResV14::","Error::", apkPath, e.toString());
            return appResources;
        }
    }

    /**
     * Collects the app's own resource paths, puts the plugin APK in front, and adds every path in
     * order to a fresh AssetManager. For example, app paths [A, B] give add order [plugin, A, B].
     * A zero cookie on any path throws before a Resources object is built.
     */
    public Resources buildNewResourceV14(Resources appResources, String apkPath)throws Exception{
        String appResPath = appContext.getPackageResourcePath();
        List<String> resPathList = getAppResDirsV14(appResPath, appResources.getAssets());
        // Index 0 makes the plugin the first path added to the new AssetManager.
        resPathList.add(0, apkPath);

        //new a AssetManager(resource not initialize)
        AssetManager assetManager = AssetManager.class.newInstance();

        //add all resource path to AssetManager, includes plugin apk resource
        for(String resPath : resPathList){
            int addPathRet = (Integer)Reflector.with(assetManager).method("addAssetPath", String.class).call(resPath);
            if (addPathRet == 0) {
                // fail to call addAssetPath method.
                Puppet.get().logE("PuppetPluginResource", "installPluginResV14::", "Split Apk res path : " + resPath);
                throw new RuntimeException("buildNewResourceV14 Error:: invoke addAssetPath failure!");
            }
        }

        //create new Resources with new AssetManager
        return new Resources(assetManager, appResources.getDisplayMetrics(), appResources.getConfiguration());
    }

    /**
     * 获取App所有的Resource路径，含主工程、library各模块
     * 注意：这里没有获取插件的资源路径
     */
    private List<String> getAppResDirsV14(String packageResourcePath, AssetManager appAssetManager) throws Exception{
        // System resource cookies are taken to fill the first slots of the app AssetManager's
        // mStringBlocks; cookies are 1-based.
        AssetManager systemAm = Resources.getSystem().getAssets();

        //check whether system.mStringblocks cookie path is @PackageResourcePath and its index
        Object[] systemMStringBlocks = (Object[])Reflector.with(systemAm).field("mStringBlocks").get();
        Object[] vmMStringBlocks = (Object[])Reflector.with(appAssetManager).field("mStringBlocks").get();
        int vmCookieCount = vmMStringBlocks.length;
        int systemCookieCount = systemMStringBlocks.length;

        //nameList的序号为 AssetManger.mStringBlocks的index - 系统的cookie个数
        List<String> nameList = new ArrayList(vmCookieCount - systemCookieCount);
        // With 1 system block and 3 app blocks, the loop reads cookies 2 and 3, so nameList holds
        // just the app-side paths.
        for(int index = systemCookieCount + 1; index <= vmCookieCount; ++index){
            String cookieName = (String)Reflector.with(appAssetManager).method("getCookieName", new Class[]{int.class}).call(index);
            nameList.add(cookieName);
        }

        //添加资源要使用PackageResourcePath即base.apk
        //if mStringBlocks contains app resource path, we do not add it again
        boolean contained = nameList.contains(packageResourcePath);
        // The package path is prepended only if it is neither among the app-side cookies nor among
        // the system cookies, so it is never added twice.
        if (!contained) {
            // if system string blocks don't contain app resource path, we add it on and ensure it added to the first index.
            boolean systemContainsAppResDir = false;
            for (int index = 1; index <= systemCookieCount; index++) {
                String cookieName = (String)Reflector.with(systemAm).method("getCookieName", int.class).call(index);
                if (packageResourcePath.equals(cookieName)) {
                    systemContainsAppResDir = true;
                    break;
                }
            }
            if (!systemContainsAppResDir) {
                nameList.add(0, packageResourcePath);
            }
        }
        return nameList;
    }

    /**
     * Activities are ContextThemeWrappers; from API 17 such a wrapper can hold its own mResources,
     * which is swapped first if it is the old instance. mTheme is cleared wherever mResources is
     * replaced, so a theme built on the old instance is not kept.
     */
    private void adapterContextResourceV14(Context context, Resources oldResources, Resources newResources){

        if(context instanceof ContextThemeWrapper && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            try {
                Resources mResources = (Resources) Reflector.with(context).field("mResources").get();
                if (mResources == oldResources) {
                    Puppet.get().logI("PuppetPluginResource", "adapterContextResourceV14 :: "+ context + " type is @ContextThemeWrapper, and it has its own resources instance!");
                    Reflector.with(context).field("mResources").set(newResources);
                    Reflector.with(context).field("mTheme").set(null);
                }
            }catch (Reflector.ReflectedException e){
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        // Unwraps to the innermost base context, which holds the Resources that most lookups go
        // through.
        while (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        // Identifies ContextImpl by class name; any other base context class goes through the else
        // branch and gets the same field swap.
        if(context.getClass().getName().equals("android.app.ContextImpl")){
            try {
                Resources cacheResources = (Resources) Reflector.with(context).field("mResources").get();
                if (cacheResources == oldResources) {
                    Reflector.with(context).field("mResources").set(newResources);
                    Reflector.with(context).field("mTheme").set(null);
                }
            }catch (Reflector.ReflectedException e){
                throw new RuntimeException(e);
            }
        }else {
            try {
                Resources cacheResources = (Resources) Reflector.with(context).field("mResources").get();
                if (cacheResources == oldResources) {
                    Reflector.with(context).field("mResources").set(newResources);
                    Reflector.with(context).field("mTheme").set(null);
                }
            }catch (Reflector.ReflectedException e){
                throw new RuntimeException(e);
            }

            try {
                Resources cacheResources = (Resources) Reflector.with(context).field("mResources").get();
                if (cacheResources == oldResources) {
                    Reflector.with(context).field("mResources").set(newResources);
                    Reflector.with(context).field("mTheme").set(null);
                }
            }catch (Reflector.ReflectedException e){
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * From API 28, paths come from getApkAssets. Earlier versions resolve cookies 1 to
     * mStringBlocks.length, log and skip any cookie that fails, and return an empty list when the
     * array is null or empty.
     */
    private List<String> getLoadedResourcesDirList(AssetManager am)throws Exception{
        List<String> resultList = new ArrayList<>();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            Object[] apkAssets = (Object[])Reflector.with(am).method("getApkAssets").call();
            if(apkAssets != null){
                for(Object apkAsset : apkAssets){
                    String assertPath = (String)Reflector.with(apkAsset).method("getAssetPath").call();
                    resultList.add(assertPath);
                }
            }
        }else {
            Object[] mStringBlocks = (Object[]) Reflector.with(am).field("mStringBlocks").get();
            if (mStringBlocks != null && mStringBlocks.length > 0) {
                int length = mStringBlocks.length;
                Puppet.get().logI("PuppetPluginResource", "getLoadedResourcesDirList:: Total resources count: " + length);

                for (int i = 1; i <= length; ++i) {
                    String cookieName;
                    try {
                        cookieName = (String) Reflector.with(am).method("getCookieName", new Class[]{int.class}).call(i);
                    } catch (Throwable t) {
                        Puppet.get().logE("PuppetPluginResource", "getLoadedResourcesDirList:: Unable to get cookie name for resources index " + i, t.toString());
                        continue;
                    }
                    resultList.add(cookieName);
                }
            }
        }
        return resultList;
    }

    /**
     * Loads R$styleable and R$attr of the host package through the context's class loader and
     * caches static int[] and Integer fields by name. Each class has its own try block, so a
     * failure in one still lets the other load, and a field that throws stops only the rest of its
     * own class.
     */
    public void loadHostStyleable(Context context){

        ClassLoader classLoader = context.getClass().getClassLoader();
        String hostPkgName = PuppetConfig.getHostPackageName();
        try{
            Class<?> styleableClass = classLoader.loadClass(hostPkgName+".R$styleable");

            Field[] fields = styleableClass.getDeclaredFields();
            for(Field field : fields){
                field.setAccessible(true);
                Object value = field.get(null);
                if(value instanceof int[]){
                    hostStyleableMap.put(field.getName(), (int[])value);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            Class<?> attrsClass = classLoader.loadClass(hostPkgName+".R$attr");

            Field[] fields = attrsClass.getDeclaredFields();
            for(Field field : fields){
                field.setAccessible(true);
                Object value = field.get(null);
                if(value instanceof Integer){
                    hostAttrsMap.put(field.getName(), (Integer)value);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a name not in the host R$styleable cache.
     */
    public int[] getStyleable(String name){
        Object value = hostStyleableMap.get(name);
        if(value != null){
            return (int[])value;
        }
        return null;
    }

    /**
     * Returns -1 for a name not in the host R$attr cache.
     */
    public int getStyleAttrValue(String name){
        Object value = hostAttrsMap.get(name);
        if(value != null){
            return (Integer)value;
        }
        return -1;
    }
}
