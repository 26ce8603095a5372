/*
 * Redirects the Context methods of a support-library FragmentActivity away from the activity's own
 * base context. Each override reads the shared puppetContext field and calls the matching method
 * either on that PuppetContextProxy or on the Context returned by its getSuperContext(). Storage,
 * files, databases, assets, resources, the class loader, the application context and info, system
 * services, single-activity starts and plain service start, stop, bind and unbind go to the proxy.
 * The package manager, content resolver, broadcasts, receivers, permissions, wallpaper, theme,
 * package name and derived contexts go to the super context. attachProxy must run before any
 * override is reached, and no override falls back to the inherited implementation.
 */
package com.zalriria.android.puppet_runtime.generated;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;

import com.zalriria.android.puppet_runtime.PuppetContextProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * FragmentActivity whose Context calls are forwarded to the attached PuppetContextProxy
 * or to its super context.
 */
public abstract class GeneratedActivityWrapper extends FragmentActivity {
    
    /**
     * Shared by every override below and read afresh on each call, so attaching a different proxy
     * redirects all later calls at once. It is set by attachProxy, or directly by subclasses since
     * it is protected. While it is null, every override throws NullPointerException on its first
     * dereference.
     */
    protected PuppetContextProxy puppetContext;
    
    /**
     * Replaces any earlier proxy without checks. Objects already handed out, such as a
     * SharedPreferences, File or Resources obtained before the swap, stay tied to whichever proxy
     * returned them.
     */
    public void attachProxy(PuppetContextProxy puppetContext){
        this.puppetContext = puppetContext;
    }
    
    /**
     * Returns the field as it stands, which is null until attachProxy has been called.
     */
    public PuppetContextProxy getProxy() {
        return this.puppetContext;
    }
    
    /**
     * Assets and getResources below both come from the proxy. Rerouting one of them without the
     * other would split where the activity looks up assets and where it looks up resources.
     */
    public AssetManager getAssets() {
        return this.puppetContext.getAssets();
    }
    
    /**
     * Returns the super context's own base context, not this activity's, because
     * super.getBaseContext() is never called. Code that unwraps the activity to reach its base
     * therefore lands on whatever the super context wraps.
     */
    public Context getBaseContext() {
        return this.puppetContext.getSuperContext().getBaseContext();
    }
    
    /**
     * The package manager, content resolver, main looper and main executor all come from the super
     * context, not the proxy.
     */
    public PackageManager getPackageManager() {
        return this.puppetContext.getSuperContext().getPackageManager();
    }
    
    public ContentResolver getContentResolver() {
        return this.puppetContext.getSuperContext().getContentResolver();
    }
    
    public Looper getMainLooper() {
        return this.puppetContext.getSuperContext().getMainLooper();
    }
    
    public Executor getMainExecutor() {
        return this.puppetContext.getSuperContext().getMainExecutor();
    }
    
    /**
     * The application context and application info go to the proxy, while getPackageName,
     * getPackageResourcePath and getPackageCodePath go to the super context. The application info
     * and the package name can therefore come from different objects.
     */
    public Context getApplicationContext() {
        return this.puppetContext.getApplicationContext();
    }
    
    public ApplicationInfo getApplicationInfo() {
        return this.puppetContext.getApplicationInfo();
    }
    
    public String getPackageResourcePath() {
        return this.puppetContext.getSuperContext().getPackageResourcePath();
    }
    
    public String getPackageCodePath() {
        return this.puppetContext.getSuperContext().getPackageCodePath();
    }
    
    /**
     * This, deleteSharedPreferences and moveSharedPreferencesFrom are all routed to the proxy, so
     * creating, deleting and moving a named preference file resolve against one place. Name and
     * mode are passed on unchanged.
     */
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return this.puppetContext.getSharedPreferences(name, mode);
    }
    
    public boolean deleteSharedPreferences(String name) {
        return this.puppetContext.deleteSharedPreferences(name);
    }
    
    /**
     * openFileInput, openFileOutput, getFileStreamPath, deleteFile, fileList, getFilesDir and
     * getDir all go to the proxy, so a file written here is listed and deleted by that same proxy.
     * FileNotFoundException from the proxy propagates unchanged.
     */
    public FileInputStream openFileInput(String name) throws FileNotFoundException {
        return this.puppetContext.openFileInput(name);
    }
    
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        return this.puppetContext.openFileOutput(name, mode);
    }
    
    public File getFileStreamPath(String name) {
        return this.puppetContext.getFileStreamPath(name);
    }
    
    /**
     * Every directory getter in this class, including the external, OBB, code cache and cache
     * ones, asks the proxy and returns its File or File[] as is.
     */
    public File getDataDir() {
        return this.puppetContext.getDataDir();
    }
    
    public File getFilesDir() {
        return this.puppetContext.getFilesDir();
    }
    
    public File getNoBackupFilesDir() {
        return this.puppetContext.getNoBackupFilesDir();
    }
    
    public File getExternalFilesDir(String type) {
        return this.puppetContext.getExternalFilesDir(type);
    }
    
    public File[] getExternalFilesDirs(String type) {
        return this.puppetContext.getExternalFilesDirs(type);
    }
    
    public File getObbDir() {
        return this.puppetContext.getObbDir();
    }
    
    public File[] getObbDirs() {
        return this.puppetContext.getObbDirs();
    }
    
    public File getCodeCacheDir() {
        return this.puppetContext.getCodeCacheDir();
    }
    
    public File getExternalCacheDir() {
        return this.puppetContext.getExternalCacheDir();
    }
    
    public File[] getExternalCacheDirs() {
        return this.puppetContext.getExternalCacheDirs();
    }
    
    public File[] getExternalMediaDirs() {
        return this.puppetContext.getExternalMediaDirs();
    }
    
    /**
     * The four-argument and three-argument forms are forwarded separately rather than one
     * delegating to the other, so each relies on the proxy's matching overload. Database path,
     * list, delete and move are likewise proxy-routed, keeping them consistent with where
     * databases are opened.
     */
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler) {
        return this.puppetContext.openOrCreateDatabase(name, mode, factory, errorHandler);
    }
    
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return this.puppetContext.openOrCreateDatabase(name, mode, factory);
    }
    
    public boolean moveDatabaseFrom(Context sourceContext, String name) {
        return this.puppetContext.moveDatabaseFrom(sourceContext, name);
    }
    
    public boolean deleteDatabase(String name) {
        return this.puppetContext.deleteDatabase(name);
    }
    
    public File getDatabasePath(String name) {
        return this.puppetContext.getDatabasePath(name);
    }
    
    public String[] databaseList() {
        return this.puppetContext.databaseList();
    }
    
    /**
     * All wallpaper reads, writes and size queries use the super context. The IOException from
     * setWallpaper and clearWallpaper propagates to the caller.
     */
    public Drawable getWallpaper() {
        return this.puppetContext.getSuperContext().getWallpaper();
    }
    
    public Drawable peekWallpaper() {
        return this.puppetContext.getSuperContext().peekWallpaper();
    }
    
    public void setWallpaper(InputStream data) throws IOException {
        this.puppetContext.getSuperContext().setWallpaper(data);
    }
    
    public void setWallpaper(Bitmap bitmap) throws IOException {
        this.puppetContext.getSuperContext().setWallpaper(bitmap);
    }
    
    public void clearWallpaper() throws IOException {
        this.puppetContext.getSuperContext().clearWallpaper();
    }
    
    /**
     * Only the two startActivity overloads reach the proxy. startActivities and both
     * startIntentSender overloads go to the super context, so a change in how the proxy launches
     * activities does not apply to batch or IntentSender launches.
     */
    public void startActivity(Intent intent) {
        this.puppetContext.startActivity(intent);
    }
    
    public void startActivity(Intent intent, Bundle options) {
        this.puppetContext.startActivity(intent, options);
    }
    
    /**
     * Forwarded to the super context with the array and options unchanged.
     */
    public void startActivities(Intent[] intents) {
        this.puppetContext.getSuperContext().startActivities(intents);
    }
    
    public void startActivities(Intent[] intents, Bundle options) {
        this.puppetContext.getSuperContext().startActivities(intents, options);
    }
    
    /**
     * The SendIntentException thrown by the super context passes straight through; the flag
     * arguments are not altered here.
     */
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues,
            int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        this.puppetContext.getSuperContext().startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }
    
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues,
            int extraFlags) throws IntentSender.SendIntentException {
        this.puppetContext.getSuperContext().startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
    }
    
    /**
     * Every broadcast send in this class, ordered, sticky or per user, goes straight to the super
     * context with its arguments untouched.
     */
    public void sendBroadcast(Intent intent, String receiverPermission) {
        this.puppetContext.getSuperContext().sendBroadcast(intent, receiverPermission);
    }
    
    public void sendBroadcast(Intent intent) {
        this.puppetContext.getSuperContext().sendBroadcast(intent);
    }
    
    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        this.puppetContext.getSuperContext().sendOrderedBroadcast(intent, receiverPermission);
    }
    
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, BroadcastReceiver resultReceiver,
            Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        this.puppetContext.getSuperContext().sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }
    
    public void sendBroadcastAsUser(Intent intent, UserHandle user) {
        this.puppetContext.getSuperContext().sendBroadcastAsUser(intent, user);
    }
    
    public void sendBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission) {
        this.puppetContext.getSuperContext().sendBroadcastAsUser(intent, user, receiverPermission);
    }
    
    public void sendStickyBroadcast(Intent intent) {
        this.puppetContext.getSuperContext().sendStickyBroadcast(intent);
    }
    
    public void removeStickyBroadcast(Intent intent) {
        this.puppetContext.getSuperContext().removeStickyBroadcast(intent);
    }
    
    /**
     * Receivers are registered on the super context, and unregisterReceiver below uses the same
     * context. Keep the pair together when rerouting either, so a receiver is removed from the
     * object that registered it.
     */
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission,
            Handler scheduler, int flags) {
        return this.puppetContext.getSuperContext().registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }
    
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission,
            Handler scheduler) {
        return this.puppetContext.getSuperContext().registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }
    
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return this.puppetContext.getSuperContext().registerReceiver(receiver, filter);
    }
    
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return this.puppetContext.getSuperContext().registerReceiver(receiver, filter, flags);
    }
    
    public void unregisterReceiver(BroadcastReceiver receiver) {
        this.puppetContext.getSuperContext().unregisterReceiver(receiver);
    }
    
    /**
     * startService and stopService go to the proxy, but startForegroundService goes to the super
     * context. A service started in the foreground here is therefore stopped through the proxy's
     * stopService.
     */
    public ComponentName startService(Intent service) {
        return this.puppetContext.startService(service);
    }
    
    public ComponentName startForegroundService(Intent service) {
        return this.puppetContext.getSuperContext().startForegroundService(service);
    }
    
    public boolean stopService(Intent name) {
        return this.puppetContext.stopService(name);
    }
    
    /**
     * bindService and unbindService both use the proxy, so a ServiceConnection is unbound from the
     * same object that bound it.
     */
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return this.puppetContext.bindService(service, conn, flags);
    }
    
    public void unbindService(ServiceConnection conn) {
        this.puppetContext.unbindService(conn);
    }
    
    /**
     * Instrumentation is started through the super context, not the proxy.
     */
    public boolean startInstrumentation(ComponentName className, String profileFile, Bundle arguments) {
        return this.puppetContext.getSuperContext().startInstrumentation(className, profileFile, arguments);
    }
    
    /**
     * Lookup by name goes to the proxy, while getSystemServiceName asks the super context. The
     * typed getSystemService(Class) is not overridden; on the platform it resolves the name and
     * then calls getSystemService(String), so it reaches the proxy too.
     */
    public Object getSystemService(String name) {
        return this.puppetContext.getSystemService(name);
    }
    
    public String getSystemServiceName(Class<?> serviceClass) {
        return this.puppetContext.getSuperContext().getSystemServiceName(serviceClass);
    }
    
    /**
     * This and every other permission check or enforce method below asks the super context.
     * Results and thrown SecurityExceptions reflect that context, and the proxy plays no part.
     */
    public int checkCallingPermission(String permission) {
        return this.puppetContext.getSuperContext().checkCallingPermission(permission);
    }
    
    public int checkSelfPermission(String permission) {
        return this.puppetContext.getSuperContext().checkSelfPermission(permission);
    }
    
    public void enforcePermission(String permission, int pid, int uid, String message) {
        this.puppetContext.getSuperContext().enforcePermission(permission, pid, uid, message);
    }
    
    public void enforceCallingPermission(String permission, String message) {
        this.puppetContext.getSuperContext().enforceCallingPermission(permission, message);
    }
    
    /**
     * URI grants and revocations are applied through the super context, with mode flags passed
     * through unchanged.
     */
    public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        this.puppetContext.getSuperContext().grantUriPermission(toPackage, uri, modeFlags);
    }
    
    public void revokeUriPermission(Uri uri, int modeFlags) {
        this.puppetContext.getSuperContext().revokeUriPermission(uri, modeFlags);
    }
    
    public void revokeUriPermission(String toPackage, Uri uri, int modeFlags) {
        this.puppetContext.getSuperContext().revokeUriPermission(toPackage, uri, modeFlags);
    }
    
    public int checkUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid,
            int modeFlags) {
        return this.puppetContext.getSuperContext().checkUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags);
    }
    
    public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
        return this.puppetContext.getSuperContext().checkUriPermission(uri, pid, uid, modeFlags);
    }
    
    public void enforceUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid,
            int modeFlags, String message) {
        this.puppetContext.getSuperContext().enforceUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags, message);
    }
    
    public void enforceUriPermission(Uri uri, int pid, int uid, int modeFlags, String message) {
        this.puppetContext.getSuperContext().enforceUriPermission(uri, pid, uid, modeFlags, message);
    }
    
    /**
     * Derived contexts are created by the super context and returned as is, not wrapped by this
     * class. Calls made on them therefore do not pass through the proxy.
     */
    public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.puppetContext.getSuperContext().createPackageContext(packageName, flags);
    }
    
    public Context createContextForSplit(String splitName) throws PackageManager.NameNotFoundException {
        return this.puppetContext.getSuperContext().createContextForSplit(splitName);
    }
    
    public Context createDisplayContext(Display display) {
        return this.puppetContext.getSuperContext().createDisplayContext(display);
    }
    
    /**
     * Restriction and device-protected-storage state are reported by the super context, even
     * though file and directory calls go to the proxy.
     */
    public boolean isRestricted() {
        return this.puppetContext.getSuperContext().isRestricted();
    }
    
    public boolean isDeviceProtectedStorage() {
        return this.puppetContext.getSuperContext().isDeviceProtectedStorage();
    }
    
    /**
     * The cache directory comes from the proxy, like the other directory getters above.
     */
    public File getCacheDir() {
        return this.puppetContext.getCacheDir();
    }
    
    public boolean deleteFile(String name) {
        return this.puppetContext.deleteFile(name);
    }
    
    /**
     * Both theme accessors use the super context, so a resId set here is applied to that context's
     * theme and read back from it. Neither method touches the activity's inherited theme state.
     */
    public Resources.Theme getTheme() {
        return this.puppetContext.getSuperContext().getTheme();
    }
    
    public String[] fileList() {
        return this.puppetContext.fileList();
    }
    
    public void setTheme(int resId) {
        this.puppetContext.getSuperContext().setTheme(resId);
    }
    
    public File getDir(String name, int mode) {
        return this.puppetContext.getDir(name, mode);
    }
    
    public boolean moveSharedPreferencesFrom(Context sourceContext, String name) {
        return this.puppetContext.moveSharedPreferencesFrom(sourceContext, name);
    }
    
    /**
     * Desired wallpaper dimensions come from the super context, in line with the other wallpaper
     * calls.
     */
    public int getWallpaperDesiredMinimumWidth() {
        return this.puppetContext.getSuperContext().getWallpaperDesiredMinimumWidth();
    }
    
    public int getWallpaperDesiredMinimumHeight() {
        return this.puppetContext.getSuperContext().getWallpaperDesiredMinimumHeight();
    }
    
    /**
     * Per-user ordered broadcasts go to the super context with all eight arguments passed in
     * order.
     */
    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission,
            BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData,
            Bundle initialExtras) {
        this.puppetContext.getSuperContext().sendOrderedBroadcastAsUser(intent, user, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }
    
    /**
     * These deprecated sticky and per-user variants are still overridden and forwarded to the
     * super context, like the non-deprecated broadcast calls.
     */
    @Deprecated
    public void sendStickyOrderedBroadcast(Intent intent, BroadcastReceiver resultReceiver, Handler scheduler,
            int initialCode, String initialData, Bundle initialExtras) {
        this.puppetContext.getSuperContext().sendStickyOrderedBroadcast(intent, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }
    
    @Deprecated
    public void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
        this.puppetContext.getSuperContext().sendStickyBroadcastAsUser(intent, user);
    }
    
    @Deprecated
    public void sendStickyOrderedBroadcastAsUser(Intent intent, UserHandle user, BroadcastReceiver resultReceiver,
            Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        this.puppetContext.getSuperContext().sendStickyOrderedBroadcastAsUser(intent, user, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }
    
    @Deprecated
    public void removeStickyBroadcastAsUser(Intent intent, UserHandle user) {
        this.puppetContext.getSuperContext().removeStickyBroadcastAsUser(intent, user);
    }
    
    /**
     * The calling-or-self permission and URI checks below use the super context, so they answer
     * for that context's identity.
     */
    public int checkCallingOrSelfPermission(String permission) {
        return this.puppetContext.getSuperContext().checkCallingOrSelfPermission(permission);
    }
    
    public void enforceCallingOrSelfPermission(String permission, String message) {
        this.puppetContext.getSuperContext().enforceCallingOrSelfPermission(permission, message);
    }
    
    public int checkCallingUriPermission(Uri uri, int modeFlags) {
        return this.puppetContext.getSuperContext().checkCallingUriPermission(uri, modeFlags);
    }
    
    public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
        return this.puppetContext.getSuperContext().checkCallingOrSelfUriPermission(uri, modeFlags);
    }
    
    public void enforceCallingUriPermission(Uri uri, int modeFlags, String message) {
        this.puppetContext.getSuperContext().enforceCallingUriPermission(uri, modeFlags, message);
    }
    
    public void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags, String message) {
        this.puppetContext.getSuperContext().enforceCallingOrSelfUriPermission(uri, modeFlags, message);
    }
    
    /**
     * The configuration context is built from the super context, so overrideConfiguration applies
     * on top of that context's configuration.
     */
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        return this.puppetContext.getSuperContext().createConfigurationContext(overrideConfiguration);
    }
    
    public Context createDeviceProtectedStorageContext() {
        return this.puppetContext.getSuperContext().createDeviceProtectedStorageContext();
    }
    
    /**
     * The class loader comes from the proxy, the same source as the proxy-routed resources and
     * assets.
     */
    public ClassLoader getClassLoader() {
        return this.puppetContext.getClassLoader();
    }
    
    public int checkPermission(String permission, int pid, int uid) {
        return this.puppetContext.getSuperContext().checkPermission(permission, pid, uid);
    }
    
    /**
     * Resources come from the proxy, so resource lookups match getAssets above rather than the
     * super context's resources.
     */
    public Resources getResources() {
        return this.puppetContext.getResources();
    }
    
    /**
     * The package name comes from the super context, while getApplicationInfo comes from the
     * proxy.
     */
    public String getPackageName() {
        return this.puppetContext.getSuperContext().getPackageName();
    }
    
}
