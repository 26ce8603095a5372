/*
 * Routes calls from plugin code to two Android contexts. The host context launches activities and
 * services, supplies system services and gives the application context. The inner plugin context
 * backs every storage call. Service and activity calls go first to the IPuppetLauncher, which
 * returns a Pair whose first flag says whether it handled the call; if it did not, the host
 * context does the work. When a plugin name is set, files, directories, preferences and databases
 * are kept apart under a per-plugin subfolder or name prefix built from that name. Resources,
 * class loader, application info and name are set after construction through setters.
 */
package com.zalriria.android.puppet_runtime;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;

import com.zalriria.android.puppet.core.layoutinflater.PuppetLayoutInflater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class PuppetContextProxy {
    /**
     * Lock for the lazily cached directory fields below; each cached getter builds its File once
     * under this lock and then reuses it.
     */
    private final Object mSync = new Object();

    /**
     * 外面真实的 Context
     */
    private ContextWrapper superContext;
    /**
     * 外面内嵌的 Context
     */
    private ContextWrapper pluginContext;
    /**
     * 当前启动器
     */
    private IPuppetLauncher mPuppetLauncher;


    /**
     * 后期赋值
     */
    private Resources mPluginResources;
    private ClassLoader mPluginClassLoader;
    private PuppetPluginApplication mPluginApplication;
    private ApplicationInfo mApplicationInfo;
    private String pluginName;
    private String packageCodePath;
    private LayoutInflater mLayoutInflater;
    /**
     * 一些目录的缓存
     */
    private File mCacheDir;
    private File mFilesDir;
    private File mNoBackupFilesDir;
    private File mDataDir;
    private File mObbDir;
    private File mCodeCacheDir;
    private File mExternalCacheDir;

    public ContextWrapper getSuperContext() {
        return superContext;
    }

    public IPuppetLauncher getPuppetLauncher() {
        return mPuppetLauncher;
    }

    public void setPuppetLauncher(IPuppetLauncher mPuppetLauncher) {
        this.mPuppetLauncher = mPuppetLauncher;
    }

    public Resources getPluginResources() {
        return mPluginResources;
    }

    public void setPluginResources(Resources mPluginResources) {
        this.mPluginResources = mPluginResources;
    }

    public ClassLoader getPluginClassLoader() {
        return mPluginClassLoader;
    }

    public void setPluginClassLoader(ClassLoader mPluginClassLoader) {
        this.mPluginClassLoader = mPluginClassLoader;
    }

    public PuppetPluginApplication getPluginApplication() {
        return mPluginApplication;
    }

    public void setPluginApplication(PuppetPluginApplication mPluginApplication) {
        this.mPluginApplication = mPluginApplication;
    }

    public ApplicationInfo getPluginApplicationInfo() {
        return mApplicationInfo;
    }

    public void setPluginApplicationInfo(ApplicationInfo mApplicationInfo) {
        // The copy constructor gives a separate ApplicationInfo, so clearing metaData here leaves
        // the caller's object untouched; both getApplicationInfo and getPluginApplicationInfo hand
        // out this copy with no metaData.
        ApplicationInfo applicationInfo =new ApplicationInfo(mApplicationInfo);
        applicationInfo.metaData=null;
        this.mApplicationInfo = applicationInfo;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public void setPackageCodePath(String packageCodePath) {
        this.packageCodePath = packageCodePath;
    }


    /**
     * The host context serves activity and service launching, system services and the application
     * context; the plugin context backs all storage calls and is passed to the layout inflater.
     */
    public PuppetContextProxy(ContextWrapper superContext, ContextWrapper pluginContext) {
        this.superContext = superContext;
        this.pluginContext = pluginContext;
    }

    public Context getApplicationContext() {
        // Returns the host's application context, not the plugin application set through
        // setPluginApplication.
        return superContext.getApplicationContext();
    }

    public Resources getResources() {
        // Falls back to system-wide resources until setPluginResources is called, so early callers
        // get framework resources only.
        return mPluginResources == null ? Resources.getSystem() : mPluginResources;
    }


    public AssetManager getAssets() {
        // Unlike getResources there is no fallback here, so plugin resources must be set before
        // this is called.
        return mPluginResources.getAssets();
    }

    public ClassLoader getClassLoader() {
        return mPluginClassLoader;
    }

    public Object getSystemService(String name) {
        // The layout inflater is built once from the host inflater and then cached, so it keeps
        // the plugin context and plugin name current at the first request. Every other service
        // name goes straight to the host context.
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mLayoutInflater == null) {
                mLayoutInflater = PuppetLayoutInflater.build((LayoutInflater) superContext.getSystemService(name), pluginContext, pluginName);
            }
            return mLayoutInflater;
        }
        return superContext.getSystemService(name);
    }

    public void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    public void startActivity(Intent intent, Bundle options) {
        // The launcher gets the first chance. A false return means it did not take the intent, and
        // the host context starts it instead, but only on API 16 and up, where the options
        // overload exists.
        if (!mPuppetLauncher.startActivity(superContext, intent, options)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                superContext.startActivity(intent, options);
            }
        }
    }

    public void superStartActivity(Intent intent, Bundle options) {
        // Goes straight to the host context and bypasses the launcher.
        superContext.startActivity(intent, options);
    }

    public void unbindService(ServiceConnection conn) {
        // first says whether the launcher handled the unbind; when it is false, the host context
        // unbinds the connection itself.
        Pair<Boolean, ?> result = mPuppetLauncher.unbindService(superContext, conn);
        if (!result.first) {
            superContext.unbindService(conn);
        }
    }

    public boolean bindService(Intent service, ServiceConnection conn,
                               int flags) {
        // Intents with no explicit component are never offered to the launcher and go directly to
        // the host context.
        if (service.getComponent() == null) {
            return superContext.bindService(service, conn, flags);
        }
        Pair<Boolean, Boolean> result = mPuppetLauncher.bindService(superContext, service, conn, flags);
        if (!result.first) {
            return superContext.bindService(service, conn, flags);
        }
        // second carries the launcher's bind result, returned as if it came from
        // Context.bindService.
        return result.second;
    }

    public boolean stopService(Intent service) {
        if (service.getComponent() == null) {
            return superContext.stopService(service);
        }
        // Same pattern as bindService: first means handled, and second is the stop result.
        Pair<Boolean, Boolean> result = mPuppetLauncher.stopService(superContext, service);
        if (!result.first) {
            return superContext.stopService(service);
        }
        return result.second;
    }

    public ComponentName startService(Intent service) {

        if (service.getComponent() == null) {
            return superContext.startService(service);
        }
        // second is the ComponentName the launcher reports for the started service.
        Pair<Boolean, ComponentName> result = mPuppetLauncher.startService(superContext, service);
        if (!result.first) {
            return superContext.startService(service);
        }
        return result.second;
    }

    public ApplicationInfo getApplicationInfo() {
        return mApplicationInfo;
    }

    public File getDataDir() {
        // A null subdir name means isolation is off, and the plugin context's own directory is
        // returned unchanged.
        if (getSubDirName() == null) {
            return pluginContext.getDataDir();
        }
        synchronized (mSync) {
            // The path is built once and cached, so it keeps the subdir name from the first call;
            // later calls only re-create the directory if it was removed. With plugin name demo
            // this is dataDir/PuppetPlugin_demo.
            if (mDataDir == null) {
                mDataDir = new File(pluginContext.getDataDir(), getSubDirName());
            }
            return ensurePrivateDirExists(mDataDir);
        }

    }

    public File getFilesDir() {
        if (getSubDirName() == null) {
            return pluginContext.getFilesDir();
        }
        synchronized (mSync) {
            if (mFilesDir == null) {
                mFilesDir = new File(pluginContext.getFilesDir(), getSubDirName());
            }
            return ensurePrivateDirExists(mFilesDir);
        }

    }

    public FileInputStream openFileInput(String name)
            throws FileNotFoundException {
        if (getSubDirName() == null) {
            return pluginContext.openFileInput(name);
        }
        // Reads from the same per-plugin files directory that openFileOutput writes to in private
        // mode.
        File f = makeFilename(getFilesDir(), name);
        return new FileInputStream(f);
    }

    public FileOutputStream openFileOutput(String name, int mode)
            throws FileNotFoundException {
        //私有模式（含追加模式）写入插件子目录，与 openFileInput 读取的目录一致
        if ((mode & ~Context.MODE_APPEND) != Context.MODE_PRIVATE || getSubDirName() == null ) {
            // Any mode other than MODE_PRIVATE, alone or with MODE_APPEND, bypasses the plugin
            // subfolder.
            return pluginContext.openFileOutput(name, mode);
        }
        // Example: mode MODE_APPEND keeps isolation and opens the file for appending, while plain
        // MODE_PRIVATE truncates it.
        final boolean append = (mode & Context.MODE_APPEND) != 0;
        File f = makeFilename(getFilesDir(), name);
        return new FileOutputStream(f, append);
    }

    public boolean deleteFile(String name) {
        // Resolves through getFilesDir, so with isolation off this is the plugin context's own
        // files directory.
        File f = makeFilename(getFilesDir(), name);
        return f.delete();
    }

    public File getFileStreamPath(String name) {
        return makeFilename(getFilesDir(), name);
    }

    public String[] fileList() {
        // File.list returns null if the directory cannot be read; in that case an empty array is
        // returned instead.
        String[] list = getFilesDir().list();
        return list != null ? list : new String[0];
    }

    public File getNoBackupFilesDir() {
        if (getSubDirName() == null) {
            return pluginContext.getNoBackupFilesDir();
        }
        synchronized (mSync) {
            if (mNoBackupFilesDir == null) {
                mNoBackupFilesDir = new File(pluginContext.getNoBackupFilesDir(), getSubDirName());
            }
            return ensurePrivateDirExists(mNoBackupFilesDir);
        }
    }

    public File getExternalFilesDir(String type) {
        if (getSubDirName() == null) {
            return pluginContext.getExternalFilesDir(type);
        }
        // Not cached: the external base can be null when storage is unavailable, and then null is
        // returned with no subfolder added.
        File base = pluginContext.getExternalFilesDir(type);
        if (base == null) {
            return null;
        }
        return ensurePrivateDirExists(new File(base, getSubDirName()));
    }

    public File[] getExternalFilesDirs(String type) {
        if (getSubDirName() == null) {
            return pluginContext.getExternalFilesDirs(type);
        }
        File[] as = pluginContext.getExternalFilesDirs(type);
        // Each non-null volume path gets the plugin subfolder appended; null entries for
        // unavailable volumes stay null at the same index.
        File[] new_as = new File[as.length];
        for (int i = 0; i < as.length; i++) {
            new_as[i] = as[i] == null ? null : ensurePrivateDirExists(new File(as[i], getSubDirName()));
        }
        return new_as;
    }

    public File getObbDir() {
        if (getSubDirName() == null) {
            return pluginContext.getObbDir();
        }
        synchronized (mSync) {
            if (mObbDir == null) {
                mObbDir = new File(pluginContext.getObbDir(), getSubDirName());
            }
            return ensurePrivateDirExists(mObbDir);
        }
    }

    public File[] getObbDirs() {

        if (getSubDirName() == null) {
            return pluginContext.getObbDirs();
        }
        File[] as = pluginContext.getObbDirs();
        File[] new_as = new File[as.length];
        for (int i = 0; i < as.length; i++) {
            new_as[i] = as[i] == null ? null : ensurePrivateDirExists(new File(as[i], getSubDirName()));
        }
        return new_as;
    }

    public File getCacheDir() {
        if (getSubDirName() == null) {
            return pluginContext.getCacheDir();
        }
        synchronized (mSync) {
            if (mCacheDir == null) {
                mCacheDir = new File(pluginContext.getCacheDir(), getSubDirName());
            }
            return ensurePrivateDirExists(mCacheDir);
        }
    }

    public File getCodeCacheDir() {
        if (getSubDirName() == null) {
            return pluginContext.getCodeCacheDir();
        }
        synchronized (mSync) {
            if (mCodeCacheDir == null) {
                mCodeCacheDir = new File(pluginContext.getCodeCacheDir(), getSubDirName());
            }
            return ensurePrivateDirExists(mCodeCacheDir);
        }
    }

    public File getExternalCacheDir() {

        if (getSubDirName() == null) {
            return pluginContext.getExternalCacheDir();
        }
        synchronized (mSync) {
            if (mExternalCacheDir == null) {
                File base = pluginContext.getExternalCacheDir();
                // A null base is returned without caching, so a later call can try again once
                // external storage is available.
                if (base == null) {
                    return null;
                }
                mExternalCacheDir = new File(base, getSubDirName());
            }
            return ensurePrivateDirExists(mExternalCacheDir);
        }
    }

    public File[] getExternalCacheDirs() {

        if (getSubDirName() == null) {
            return pluginContext.getExternalCacheDirs();
        }
        File[] as = pluginContext.getExternalCacheDirs();
        File[] new_as = new File[as.length];

        for (int i = 0; i < as.length; i++) {
            new_as[i] = as[i] == null ? null : ensurePrivateDirExists(new File(as[i], getSubDirName()));
        }
        return new_as;

    }

    public File[] getExternalMediaDirs() {

        if (getSubDirName() == null) {
            return pluginContext.getExternalMediaDirs();
        }
        File[] as = pluginContext.getExternalMediaDirs();
        File[] new_as = new File[as.length];

        for (int i = 0; i < as.length; i++) {
            new_as[i] = as[i] == null ? null : ensurePrivateDirExists(new File(as[i], getSubDirName()));
        }
        return new_as;


    }

    public File getDir(String name, int mode) {

        if (mode == Context.MODE_PRIVATE && getSubDirName() != null) {
            // Only private-mode directories are isolated. The named directory from the plugin
            // context gets a plugin subfolder inside it, for example app_name/PuppetPlugin_demo;
            // any other mode returns the shared directory.
            return ensurePrivateDirExists(new File(pluginContext.getDir(name, mode), getSubDirName()));
        }
        return pluginContext.getDir(name, mode);

    }

    public SharedPreferences getSharedPreferences(String name, int mode) {

        if (mode == Context.MODE_PRIVATE && getSubDirName() != null) {
            // Preferences are isolated by name prefix rather than by folder; for example, settings
            // becomes PuppetPlugin_demo_settings.
            return pluginContext.getSharedPreferences(makeSubName(name), mode);
        }
        return pluginContext.getSharedPreferences(name, mode);

    }

    public boolean moveSharedPreferencesFrom(Context sourceContext, String name) {
        if (getSubDirName() != null) {
            // Moving preferences is refused whenever isolation is active, as for databases.
            throw new UnsupportedOperationException("暂不支持");
        }
        return pluginContext.moveSharedPreferencesFrom(sourceContext, name);
    }

    public boolean deleteSharedPreferences(String name) {

        if (getSubDirName() == null) {
            return pluginContext.deleteSharedPreferences(name);
        }
        // Prefixes whatever the mode, so it only finds files created through the private-mode path
        // of getSharedPreferences.
        return pluginContext.deleteSharedPreferences(makeSubName(name));
    }

    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        if (mode == Context.MODE_PRIVATE && getSubDirName() != null) {

            // Database files get the same prefix as preferences; for example, notes.db becomes
            // PuppetPlugin_demo_notes.db in the plugin context's database directory.
            return pluginContext.openOrCreateDatabase(makeSubName(name), mode, factory);

        }
        return pluginContext.openOrCreateDatabase(name, mode, factory);
    }

    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {


        if (mode == Context.MODE_PRIVATE && getSubDirName() != null) {

            return pluginContext.openOrCreateDatabase(makeSubName(name), mode, factory, errorHandler);

        }
        return pluginContext.openOrCreateDatabase(name, mode, factory, errorHandler);

    }

    public boolean moveDatabaseFrom(Context sourceContext, String name) {
        if (getSubDirName() != null) {
            throw new UnsupportedOperationException("暂不支持");
        }
        return pluginContext.moveDatabaseFrom(sourceContext, name);
    }

    public boolean deleteDatabase(String name) {
        if (getSubDirName() == null) {
            return pluginContext.deleteDatabase(name);
        }
        return pluginContext.deleteDatabase(makeSubName(name));

    }

    public File getDatabasePath(String name) {
        if (getSubDirName() == null) {
            return pluginContext.getDatabasePath(name);
        }
        return pluginContext.getDatabasePath(makeSubName(name));
    }

    public String[] databaseList() {
        if (getSubDirName() == null) {
            return pluginContext.databaseList();
        }
        // Two passes: the first marks and counts names carrying this plugin's prefix, and the
        // second copies them into an array of exactly that size. Example: [PuppetPlugin_demo_a.db,
        // other.db] yields [PuppetPlugin_demo_a.db]; the returned names keep the prefix.
        String[] ss = pluginContext.databaseList();
        boolean[] flags = new boolean[ss.length];
        int count = 0;
        for (int i = 0; i < ss.length; i++) {
            if (ss[i].startsWith(getSubDirName() + "_")) {
                flags[i] = true;
                count++;
            } else {
                flags[i] = false;
            }
        }
        String[] strings = new String[count];
        int index = 0;
        for (int i = 0; i < ss.length; i++) {
            if (flags[i]) {
                strings[index] = ss[i];
                index++;
            }
        }
        return strings;
    }


    private String makeSubName(String name) {
        return getSubDirName() + "_" + name;
    }

    private static File ensurePrivateDirExists(File file) {
        // mkdirs returns false both on failure and when the directory already exists, so its
        // result is ignored and the File is returned either way.
        file.mkdirs();
        return file;
    }

    private static File makeFilename(File base, String name) {
        // Names holding a separator are rejected; for example, a/b.txt throws, which keeps every
        // file directly inside base.
        if (name.indexOf(File.separatorChar) >= 0) {
            throw new IllegalArgumentException(
                    "File " + name + " contains a path separator");
        }
        return new File(base, name);
    }


    public String getSubDirName() {
        // A null or empty plugin name turns isolation off for every storage method; otherwise demo
        // yields PuppetPlugin_demo.
        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }
        return "PuppetPlugin_" + pluginName;
    }


}
