/*
 * Keeps the static registry of loaded plugins and drives their install and update. init must run
 * first to set the host context and update config. doUpdate then installs the plugins named in
 * saved update info, falling back to a saved backup list, and checks for updates on a background
 * thread, reporting both through one InitializeListener callback. Each install reads the APK's
 * package info, builds a class loader and resources, records the declared activities, and
 * instantiates the package's Plugin class. The activity and plugin maps then let callers look up
 * an activity's class loader and resources by class name.
 */
package com.ixravan.garvotra.plugin.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.taobao.atlas.startup.patch.KernalConstants;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ixravan.garvotra.plugin.core.update.PluginInfo;
import com.ixravan.garvotra.plugin.core.update.UpdateClient;
import com.ixravan.garvotra.plugin.core.update.UpdateInfo;
import com.ixravan.garvotra.plugin.core.update.VersionManager;
import com.ixravan.garvotra.plugin.core.util.ClassLoaderInject;
import com.ixravan.garvotra.plugin.core.util.ContextWrapper;
import com.ixravan.garvotra.plugin.core.util.inject.InflaterInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PluginManager {

    private static final String TAG = "PluginManager";

    /**
     * Host context set by initWithUpdateConfig; checkContext rejects installs while it is null.
     */
    private static Context sContext;
    /**
     * IPlugin instances keyed by package name; the one-argument registerPlugin re-reads views from
     * here.
     */
    private static final Map<String,IPlugin> configMap = new HashMap<>();
    /**
     * Installed plugins keyed by package name; a new install of the same package replaces the
     * entry unless its version code is lower.
     */
    private static final Map<String,PluginImpl> pluginMap = new HashMap<>();
    /**
     * Maps each plugin activity class name to the package that declared it, filled from the APK's
     * activity list.
     */
    private static final Map<String,String> activities = new HashMap<>();
    public static boolean aloneClassloader = false;
    public static boolean aloneResources = false;

    /**
     * A null config passed to init is replaced by UpdateConfig.getDefaultConfig().
     */
    private static UpdateConfig sConfig;

    public static void initWithUpdateConfig(final Context context,final UpdateConfig config){
        if(context == null){
            throw new IllegalArgumentException("context should not be null");
        }
        sContext = context.getApplicationContext();

        // Prefers KernalConstants.baseContext; if that access throws, for example because the
        // class is absent, the application context set above stays.
        try {
            sContext = KernalConstants.baseContext;
        } catch (Throwable ignored) {}

        sConfig = config;

        if(sConfig == null){
            sConfig = UpdateConfig.getDefaultConfig();
        }
    }

    /**
     * Same as initWithUpdateConfig with the default update config.
     */
    public static void init(Context context){
        initWithUpdateConfig(context,null);
    }

    /**
     * Set by doUpdate; loadLocalPlugins, backUpCurrentPlugins and checkForPluginUpdates read SDK
     * name, version and channel from it.
     */
    private static InitializeListener initializeListener;

    /**
     * Local plugins install synchronously on the calling thread; the update check runs on a new
     * thread and its fields are merged into the same result before onInitResult is called.
     */
    public static void doUpdate(InitializeListener listener){
        // Must be assigned before loadLocalPlugins, which reads the SDK name and version from it.
        initializeListener = listener;
        final PluginLoadResult result = loadLocalPlugins();
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkForPluginUpdates(true, false, new UpdateCheckListener() {
                    @Override
                    public String deviceId() {
                        return initializeListener.getDeviceId();
                    }

                    @Override
                    public void onUpdateCheckComplete(PluginLoadResult loadResult) {
                        // Only update and download fields are copied, so loadSuccess and
                        // loadMessage from the local load survive.
                        result.updateSuccess = loadResult.updateSuccess;
                        result.updateMessage = loadResult.updateMessage;
                        result.downloadMessage = loadResult.downloadMessage;
                        result.downloadSuccess = loadResult.downloadSuccess;
                        result.info = loadResult.info;
                        // onInitResult is reached only through this callback, so nothing is
                        // reported when checkForPluginUpdates returns without calling the update
                        // client.
                        if(initializeListener != null){
                            initializeListener.onInitResult(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Old view registrations for the package are cleared before the new ones are added, so a view
     * removed in a newer plugin is not kept.
     */
    public static void registerPlugin(String packageName,IPlugin config){
        configMap.put(packageName,config);
        Map<String,Class<? extends View>> views = config.registerViews();
        InflaterInject.clearRegisteredViews(packageName);
        // A null or empty map still leaves the package with its earlier registrations cleared.
        if(views != null && !views.isEmpty()){
            for(String name:views.keySet()){
                InflaterInject.registerViewClass(packageName,name,views.get(name));
            }
        }
    }

    public static void registerPlugin(String packageName){
        if(packageName == null){
            return ;
        }
        // The package must already be in configMap; an unknown name gives null here and the next
        // call throws.
        IPlugin config = configMap.get(packageName);
        Map<String,Class<? extends View>> views = config.registerViews();
        InflaterInject.clearRegisteredViews(packageName);
        if(views != null && !views.isEmpty()){
            for(String name:views.keySet()){
                InflaterInject.registerViewClass(packageName,name,views.get(name));
            }
        }
    }

    public static boolean installPluginPackage(Context context,String plugPath){
        // Outside the try, so calling before init throws IllegalStateException instead of
        // returning false.
        checkContext();
        try {
            PackageManager manager = sContext.getPackageManager();
            PackageInfo info;
            long startTime = System.currentTimeMillis();
            // Only activities and configurations are requested, which is enough for the version
            // code, package name and activity names used below.
            info = manager.getPackageArchiveInfo(plugPath,PackageManager.GET_ACTIVITIES|PackageManager.GET_CONFIGURATIONS);
            Log.d(TAG,"packageManager.getPackageArchiveInfo elapsed time:"+(System.currentTimeMillis()-startTime));
            // An archive that cannot be parsed gives null info, so this line throws and the outer
            // catch returns false.
            int version = info.versionCode;
            PluginImpl oriPlug = pluginMap.get(info.packageName);
            // Only a strictly lower version is refused: with 5 installed, a file with code 4
            // returns false while code 5 or 6 is installed again.
            if(oriPlug != null && oriPlug.getVersion() > version){
                return false;//not install
            }
            // The class loader is built with the caller's context, while resources come from the
            // host context.
            ClassLoader classLoader = ClassLoaderInject.inject(context,plugPath,info);
            Resources resources = ResourcesManager.installResources(sContext,info.packageName,plugPath);
            // A null loader skips the map entry; the loadClass call below then throws, so the
            // method returns false.
            if(classLoader != null){
                PluginImpl plugin = new PluginImpl(classLoader,resources,plugPath);
                plugin.setVersion(version);
                pluginMap.put(info.packageName,plugin);
            }

            //解析出所有的Activity名称
            if(info.activities != null){
                // Each declared activity is mapped to this package, overwriting any earlier
                // package that declared the same class name.
                for(ActivityInfo activityInfo:info.activities){
                    activities.put(activityInfo.name,info.packageName);
                }
            }

            // The entry class is Plugin directly under the package name, e.g. package a.b gives
            // a.b.Plugin.
            String pluginClassName = info.packageName + ".Plugin";
            try {
                Class<?> clazz = classLoader.loadClass(pluginClassName);
                // newInstance needs an accessible no-argument constructor; otherwise the catch
                // below returns false.
                Object plugin = clazz.newInstance();
                // An instance that is not an IPlugin is skipped and the install still returns
                // true.
                if(plugin instanceof IPlugin){
                    ContextWrapper contextWrapper = new ContextWrapper(context,classLoader,resources);
                    contextWrapper.setPluginPackageName(info.packageName);
                    ((IPlugin) plugin).init(contextWrapper,GlobalConfig.getInstance(),null);
                    PluginManager.registerPlugin(info.packageName,(IPlugin)plugin);
                }

            }catch (Throwable e){
                e.printStackTrace();
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Records every installed plugin's package, version and path, with the SDK name, version and
     * channel, through VersionManager.backupLocalPlugins; loadLocalPlugins falls back to this list
     * when the main install fails.
     */
    public static void backUpCurrentPlugins(){
        UpdateInfo updateInfo = new UpdateInfo();
        List<PluginInfo> pluginInfos = new ArrayList<PluginInfo>();
        // New PluginInfo values are built while holding the map's monitor, so the backup holds no
        // PluginImpl references.
        synchronized (PluginManager.pluginMap){
            for(String packageName:PluginManager.pluginMap.keySet()){
                PluginImpl impl = PluginManager.pluginMap.get(packageName);
                PluginInfo info = new PluginInfo(packageName,impl.getVersion(),impl.getLocation());
                pluginInfos.add(info);
            }
        }

        updateInfo.setPluginInfo(pluginInfos);
        // Needs initializeListener, which doUpdate sets before calling loadLocalPlugins.
        String sdkName = PluginManager.initializeListener.getSdkName();
        String sdkVersion = PluginManager.initializeListener.getSdkVersion();
        updateInfo.setChannel(PluginManager.initializeListener.getChannel());
        updateInfo.setSdkName(sdkName);
        updateInfo.setVersion(sdkVersion);
        VersionManager.backupLocalPlugins(sContext,updateInfo);
    }

    /**
     * loadMessage records the first cause of failure, NO_DATA, EMPTY_PLUGINS, INFO_MISMATCH or
     * INSTALL_FAIL, and becomes LOAD_BACKUP only when a non-empty backup list is tried;
     * loadSuccess then reflects the backup install.
     */
    public static PluginLoadResult loadLocalPlugins() {

        PluginLoadResult loadResult = new PluginLoadResult();
        boolean loadSuccess = true;
        UpdateInfo updateInfo = VersionManager.loadUpdateInfo(sContext);
        UpdateInfo backUpInfo = VersionManager.loadBackupPlugins(sContext);
        if (updateInfo == null) {
            loadResult.loadSuccess = false;
            loadResult.loadMessage = "NO_DATA";
            loadSuccess = false;
        } else {
            String sdkName = initializeListener.getSdkName();
            String sdkVersion = initializeListener.getSdkVersion();
            // Saved info from another SDK name or version is not used: info saved for version 1.2
            // is ignored when the listener reports 1.3.
            if (TextUtils.equals(sdkName, updateInfo.getSdkName()) && TextUtils.equals(sdkVersion, updateInfo.getVersion())) {
                if (updateInfo.getPluginInfo() == null || updateInfo.getPluginInfo().isEmpty()) {
                    loadResult.loadSuccess = false;
                    loadResult.loadMessage = "EMPTY_PLUGINS";
                    loadSuccess = false;
                } else {
                for (PluginInfo pluginInfo : updateInfo.getPluginInfo()) {
                    // A missing file marks failure but the loop goes on, so the other plugins stay
                    // installed before the backup is tried.
                    if (pluginInfo.getLocalPath() == null || !fileExists(pluginInfo.getLocalPath())) {
                        loadSuccess = false;
                        continue;
                    }
                    // &= does not short-circuit, so later plugins still install after a failure;
                    // results true, false, true end as false.
                    loadSuccess &= installPluginPackage(sContext, pluginInfo.getLocalPath());
                }
                if (loadSuccess) {
                    loadResult.loadSuccess = true;
                    // Only a fully successful load refreshes the backup.
                    backUpCurrentPlugins();
                } else {
                    loadResult.loadSuccess = false;
                    loadResult.loadMessage = "INSTALL_FAIL";
                }
                }
            } else {
                loadResult.loadSuccess = false;
                loadResult.loadMessage = "INFO_MISMATCH";
                loadSuccess = false;
            }

        }

        if (!loadSuccess) {
            //load backup
            if (backUpInfo == null) {
                // With no backup, the result keeps the failure message set above.
                return loadResult;
            }
            if (backUpInfo != null) {

                if (backUpInfo.getPluginInfo() != null && !backUpInfo.getPluginInfo().isEmpty()) {
                    boolean backUpSuccess = true;
                    for (PluginInfo pluginInfo : backUpInfo.getPluginInfo()) {
                        if (pluginInfo.getLocalPath() == null || !fileExists(pluginInfo.getLocalPath())) {
                            backUpSuccess = false;
                            continue;
                        }
                        // Backup files pass the same version check, so a backup older than a
                        // plugin installed in the first pass is refused and counts as a failure.
                        backUpSuccess &= installPluginPackage(sContext, pluginInfo.getLocalPath());
                    }

                    loadResult.loadSuccess = backUpSuccess;
                    loadResult.loadMessage = "LOAD_BACKUP";

                }
            }
        } else {
            // Reached only when every plugin in the saved info installed.
            loadResult.loadSuccess = true;
        }
        return loadResult;
    }

    /**
     * Installs plugin.apk from the external cache directory, copying it there from the app assets
     * first when the file is not present; nothing happens when the external cache directory is
     * unavailable.
     */
    private static boolean loadDefaultPlugins() {
        boolean installResult = false;
        if (sContext.getExternalCacheDir() != null && getHostContext().getExternalCacheDir().exists()) {
            File pluginFile = new File(getHostContext().getExternalCacheDir(), "plugin.apk");//check sd card
            if (pluginFile.exists() && !pluginFile.isDirectory()) {
                return installPluginPackage(sContext, pluginFile.getPath());
            } else {
                try {
                    InputStream inputStream = sContext.getAssets().open("plugin.apk");
                    pluginFile.createNewFile();
                    // The file was just created, so append mode starts from an empty file.
                    OutputStream outputStream = new FileOutputStream(pluginFile, true);
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, ending the 1024-byte chunk copy.
                    while ((len = inputStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, len);
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    installPluginPackage(sContext, pluginFile.getPath());

                } catch (Throwable ignore) {
                }
            }
        }

        return installResult;
    }

    /**
     * A directory at the path counts as missing.
     */
    private static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    /**
     * isReset and delayStart go unchanged to the update client; nothing runs, and the listener is
     * never called, when initializeListener, sConfig or its update client is null.
     */
    public static void checkForPluginUpdates(boolean isReset, boolean delayStart, final UpdateCheckListener listener) {
        if(initializeListener == null){
            return ;
        }
        String sdkName = initializeListener.getSdkName();
        String channel = initializeListener.getChannel();
        String versionCode = initializeListener.getSdkVersion();

        if (sConfig != null && sConfig.updateClient != null) {
            sConfig.updateClient.checkForUpdates(sContext, sdkName, channel, versionCode, isReset, delayStart, new UpdateClient.UpdateClientCallback() {

                @Override
                public void onUpdateResult(PluginLoadResult result) {
                    if (result.updateSuccess) {
                        if (result.info != null) {
                            // Only saved here; the new plugins are installed by a later
                            // loadLocalPlugins, not in this callback.
                            VersionManager.saveUpdateInfo(sContext, result.info);
                            //clear disc
                            UpdateInfo updateInfo = VersionManager.loadUpdateInfo(sContext);
                            UpdateInfo backUpInfo = VersionManager.loadBackupPlugins(sContext);
                            // clearDisc gets the info re-read from storage rather than
                            // result.info, so it works from what VersionManager stored.
                            sConfig.updateClient.getFileManager().clearDisc(false, updateInfo, backUpInfo);
                        }
                    }
                    // Called whether or not the update succeeded.
                    if (listener != null) {
                        listener.onUpdateCheckComplete(result);
                    }
                }

                @Override
                public String deviceID() {
                    // Passes the caller's device id to the update client; null when no listener
                    // was given.
                    if(listener != null){
                        return listener.deviceId();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Reads the activity map filled during installs; nothing in this class removes its entries.
     */
    public static boolean isPluginActivity(String activityClassName){
        return activities.containsKey(activityClassName);
    }

    /**
     * Two lookups, activity name to package and package to PluginImpl; null if either misses.
     */
    public static ClassLoader resolverActivityClassLoader(String activityClassName){
        String packageName = activities.get(activityClassName);
        if(!TextUtils.isEmpty(packageName)){
            PluginImpl impl = pluginMap.get(packageName);
            if(impl != null){
                return impl.getClassLoader();
            }
        }

        return null;
    }

    /**
     * Uses the runtime class name, so an activity that no plugin declared gives null.
     */
    public static String resolveActivityPackageName(Activity activity){
        return activities.get(activity.getClass().getName());
    }

    /**
     * Same two-step lookup as resolverActivityClassLoader, returning the plugin's resources.
     */
    public static Resources resolverActivityResources(String activityClassName){
        String packageName = activities.get(activityClassName);
        if(!TextUtils.isEmpty(packageName)){
            PluginImpl impl = pluginMap.get(packageName);
            if(impl != null){
                return impl.getResources();
            }
        }

        return null;
    }

    public static void unregisterPlugin(String packageName){
        // Only the IPlugin entry is removed; the class loader, resources, activity entries and
        // view registrations remain.
        configMap.remove(packageName);
    }

    private static void checkContext(){
        if(sContext == null){
            throw new IllegalStateException("Context is null, must call init(Context) method first");
        }
    }

    /**
     * null for a package that was never installed.
     */
    public static ClassLoader getClassLoader(String packageName){
        PluginImpl impl = pluginMap.get(packageName);
        return impl == null?null:impl.getClassLoader();
    }

    public static Resources getResources(String packageName){
        PluginImpl impl = pluginMap.get(packageName);
        return impl == null?null:impl.getResources();
    }

    /**
     * Throws before init, when sContext is still null.
     */
    public static Resources getHostResources(){
        return sContext.getResources();
    }

    public static Context getHostContext(){
        return sContext;
    }

    /**
     * Returns the live map, not a copy, so changes through it affect every lookup here.
     */
    public static Map<String, PluginImpl> getAllPlugin(){
        return pluginMap;
    }

    /**
     * Holds the local-load outcome and the update client's outcome; doUpdate copies the update and
     * download fields into the local result.
     */
    public static class PluginLoadResult {
        public boolean loadSuccess = false;
        public String loadMessage;

        public boolean updateSuccess = false;
        public String updateMessage;

        public boolean downloadSuccess = false;
        public String downloadMessage;

        /**
         * New update info from the client; checkForPluginUpdates saves it only when updateSuccess
         * is true.
         */
        public UpdateInfo info;
    }

    public interface PluginInstallListener{
        void onInstallResult(boolean install_success, boolean backup_success, UpdateInfo updateInfo);
    }

    public interface UpdateCheckListener{
        /**
         * Called once the update client reports back, with its result.
         */
        void onUpdateCheckComplete(PluginLoadResult loadResult);
        String deviceId();
    }

    /**
     * Supplies the SDK name, version, channel and device id used to match saved info and query
     * updates, and receives the merged result from doUpdate.
     */
    public interface InitializeListener{
        void onInitResult(PluginLoadResult loadResult);
        String getSdkName();
        String getSdkVersion();
        String getChannel();
        String getDeviceId();
    }
}
