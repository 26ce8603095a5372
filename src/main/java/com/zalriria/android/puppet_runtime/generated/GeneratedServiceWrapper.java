/*
 * Makes an abstract Android Service whose Context calls are answered by an attached
 * PuppetContextProxy instead of by the context the system gives the service. The calls split into
 * two routes. Storage, files, databases, preferences, assets, resources, the class loader,
 * application info and context, system services, single activity starts and service start, stop,
 * bind and unbind go to the proxy's own methods. Everything else is passed to
 * proxy.getSuperContext(). The one piece of shared state is the puppetContext field, so
 * attachProxy must run before the framework or a subclass calls any overridden method.
 */
package com.zalriria.android.puppet_runtime.generated;

import android.app.Service;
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
 * Subclasses supply the actual service behaviour. Every Context method overridden here reads
 * puppetContext without a null check, so each one throws NullPointerException until attachProxy
 * has been called.
 */
public abstract class GeneratedServiceWrapper extends Service {

    /**
     * Protected so subclasses can reach the proxy directly. It holds the only state the class
     * keeps, and every delegating method reads it on each call, so replacing it later redirects
     * all calls from then on.
     */
    protected PuppetContextProxy puppetContext;
    /**
     * Stores the proxy with no null check and no guard against being called twice. A second call
     * silently replaces the earlier proxy for every method below.
     */
    public void attachProxy(PuppetContextProxy puppetContext) {
        this.puppetContext = puppetContext;
    }
    /**
     * Returns whatever attachProxy stored last, or null if it was never called.
     */
    public PuppetContextProxy getProxy() {
        return puppetContext;
    }
    /**
     * Assets come from the proxy itself, like getResources below, not from the super context that
     * the service-level calls use.
     */
    @Override
    public AssetManager getAssets() {
        return puppetContext.getAssets();
    }

    /**
     * Reports the super context's own base context, so any base context the system attached to
     * this Service is never returned from here.
     */
    @Override
    public Context getBaseContext() {
        return puppetContext.getSuperContext().getBaseContext();
    }

    /**
     * Package manager, content resolver, main looper and main executor are all taken from the
     * super context. Callers get the same objects that context would hand out.
     */
    @Override
    public PackageManager getPackageManager() {
        return puppetContext.getSuperContext().getPackageManager();
    }

    @Override
    public ContentResolver getContentResolver() {
        return puppetContext.getSuperContext().getContentResolver();
    }

    @Override
    public Looper getMainLooper() {
        return puppetContext.getSuperContext().getMainLooper();
    }

    @Override
    public Executor getMainExecutor() {
        return puppetContext.getSuperContext().getMainExecutor();
    }

    /**
     * Application context and application info go through the proxy rather than the super context.
     * This differs from getBaseContext above, which uses the super context.
     */
    @Override
    public Context getApplicationContext() {
        return puppetContext.getApplicationContext();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return puppetContext.getApplicationInfo();
    }

    /**
     * The resource and code paths are read from the super context. They may not match the
     * ApplicationInfo returned by the proxy just above.
     */
    @Override
    public String getPackageResourcePath() {
        return puppetContext.getSuperContext().getPackageResourcePath();
    }

    @Override
    public String getPackageCodePath() {
        return puppetContext.getSuperContext().getPackageCodePath();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Preferences are opened through the proxy, as is moveSharedPreferencesFrom.
        return puppetContext.getSharedPreferences(name, mode);
    }

    /**
     * Deleting preferences uses the same proxy as getSharedPreferences, so a name opened there is
     * the one deleted here.
     */
    @Override
    public boolean deleteSharedPreferences(String name) {
        return puppetContext.deleteSharedPreferences(name);
    }

    @Override
    public FileInputStream openFileInput(String name) throws FileNotFoundException {
        // openFileInput, openFileOutput, deleteFile, getFileStreamPath and fileList all go to the
        // proxy.
        return puppetContext.openFileInput(name);
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        return puppetContext.openFileOutput(name, mode);
    }

    @Override
    public File getFileStreamPath(String name) {
        return puppetContext.getFileStreamPath(name);
    }

    /**
     * All app-private directory lookups from here through getExternalMediaDirs resolve through the
     * proxy. Together with getCacheDir and getDir further down, no storage path on this service
     * comes from the super context.
     */
    @Override
    public File getDataDir() {
        return puppetContext.getDataDir();
    }

    @Override
    public File getFilesDir() {
        return puppetContext.getFilesDir();
    }

    @Override
    public File getNoBackupFilesDir() {
        return puppetContext.getNoBackupFilesDir();
    }

    @Override
    public File getExternalFilesDir(String type) {
        // Single-directory lookup through the proxy, as the plural getExternalFilesDirs below.
        return puppetContext.getExternalFilesDir(type);
    }

    @Override
    public File[] getExternalFilesDirs(String type) {
        return puppetContext.getExternalFilesDirs(type);
    }

    @Override
    public File getObbDir() {
        return puppetContext.getObbDir();
    }

    @Override
    public File[] getObbDirs() {
        return puppetContext.getObbDirs();
    }

    @Override
    public File getCodeCacheDir() {
        return puppetContext.getCodeCacheDir();
    }

    @Override
    public File getExternalCacheDir() {
        return puppetContext.getExternalCacheDir();
    }

    @Override
    public File[] getExternalCacheDirs() {
        return puppetContext.getExternalCacheDirs();
    }

    @Override
    public File[] getExternalMediaDirs() {
        return puppetContext.getExternalMediaDirs();
    }

    /**
     * Both openOrCreateDatabase overloads, moveDatabaseFrom, deleteDatabase, getDatabasePath and
     * databaseList share the proxy, so a database opened through one is found by the others.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return puppetContext.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return puppetContext.openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public boolean moveDatabaseFrom(Context sourceContext, String name) {
        return puppetContext.moveDatabaseFrom(sourceContext, name);
    }

    @Override
    public boolean deleteDatabase(String name) {
        return puppetContext.deleteDatabase(name);
    }

    @Override
    public File getDatabasePath(String name) {
        return puppetContext.getDatabasePath(name);
    }

    @Override
    public String[] databaseList() {
        return puppetContext.databaseList();
    }

    /**
     * The wallpaper calls are device-wide and go straight to the super context. This includes the
     * set and clear calls, which pass their IOException through to the caller unchanged.
     */
    @Override
    public Drawable getWallpaper() {
        return puppetContext.getSuperContext().getWallpaper();
    }

    @Override
    public Drawable peekWallpaper() {
        return puppetContext.getSuperContext().peekWallpaper();
    }

    @Override
    public void setWallpaper(InputStream data) throws IOException {
        puppetContext.getSuperContext().setWallpaper(data);
    }

    @Override
    public void setWallpaper(Bitmap bitmap) throws IOException {
        puppetContext.getSuperContext().setWallpaper(bitmap);
    }

    @Override
    public void clearWallpaper() throws IOException {
        puppetContext.getSuperContext().clearWallpaper();
    }

    /**
     * Single-intent starts go through the proxy, with or without options. The batch
     * startActivities overloads below go to the super context, so a launch of several intents
     * skips whatever the proxy does with single intents.
     */
    @Override
    public void startActivity(Intent intent) {
        puppetContext.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        puppetContext.startActivity(intent, options);
    }

    @Override
    public void startActivities(Intent[] intents) {
        puppetContext.getSuperContext().startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        puppetContext.getSuperContext().startActivities(intents, options);
    }

    /**
     * Both startIntentSender overloads go to the super context and pass SendIntentException
     * through unchanged.
     */
    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        puppetContext.getSuperContext().startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        puppetContext.getSuperContext().startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    /**
     * Every broadcast send, including the ordered, sticky and per-user variants further down, goes
     * to the super context. Receivers and result handlers are given unchanged.
     */
    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        puppetContext.getSuperContext().sendBroadcast(intent, receiverPermission);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        puppetContext.getSuperContext().sendBroadcast(intent);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        puppetContext.getSuperContext().sendOrderedBroadcast(intent, receiverPermission);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        puppetContext.getSuperContext().sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user) {
        puppetContext.getSuperContext().sendBroadcastAsUser(intent, user);
    }

    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission) {
        puppetContext.getSuperContext().sendBroadcastAsUser(intent, user, receiverPermission);
    }

    @Override
    public void sendStickyBroadcast(Intent intent) {
        puppetContext.getSuperContext().sendStickyBroadcast(intent);
    }

    @Override
    public void removeStickyBroadcast(Intent intent) {
        puppetContext.getSuperContext().removeStickyBroadcast(intent);
    }

    /**
     * All four registerReceiver overloads and unregisterReceiver use the super context. A receiver
     * must be unregistered through this same class, or through that context, to find its
     * registration.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        return puppetContext.getSuperContext().registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return puppetContext.getSuperContext().registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return puppetContext.getSuperContext().registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return puppetContext.getSuperContext().registerReceiver(receiver, filter, flags);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        puppetContext.getSuperContext().unregisterReceiver(receiver);
    }

    /**
     * startService and stopService go through the proxy, but startForegroundService just below
     * goes to the super context. So the same intent can be handled by two different paths
     * depending on which start call is used.
     */
    @Override
    public ComponentName startService(Intent service) {
        return puppetContext.startService(service);
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        return puppetContext.getSuperContext().startForegroundService(service);
    }

    @Override
    public boolean stopService(Intent name) {
        return puppetContext.stopService(name);
    }

    /**
     * Binding and unbinding both use the proxy, so a ServiceConnection bound here must be unbound
     * here too, not through the super context.
     */
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return puppetContext.bindService(service, conn, flags);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        puppetContext.unbindService(conn);
    }

    /**
     * Instrumentation is started from the super context.
     */
    @Override
    public boolean startInstrumentation(ComponentName className, String profileFile, Bundle arguments) {
        return puppetContext.getSuperContext().startInstrumentation(className, profileFile, arguments);
    }

    /**
     * Service objects come from the proxy, while getSystemServiceName below asks the super
     * context. The name found for a class is then looked up on a different object.
     */
    @Override
    public Object getSystemService(String name) {
        return puppetContext.getSystemService(name);
    }

    @Override
    public String getSystemServiceName(Class<?> serviceClass) {
        return puppetContext.getSuperContext().getSystemServiceName((serviceClass));
    }

    /**
     * Permission checks and enforcement, here and in the calling-or-self variants further down,
     * run against the super context. Their results and SecurityExceptions reflect that context's
     * identity.
     */
    @Override
    public int checkCallingPermission(String permission) {
        return puppetContext.getSuperContext().checkCallingPermission(permission);
    }

    @Override
    public int checkSelfPermission(String permission) {
        return puppetContext.getSuperContext().checkSelfPermission(permission);
    }

    @Override
    public void enforcePermission(String permission, int pid, int uid, String message) {
        puppetContext.getSuperContext().enforcePermission(permission, pid, uid, message);
    }

    @Override
    public void enforceCallingPermission(String permission, String message) {
        puppetContext.getSuperContext().enforceCallingPermission(permission, message);
    }

    /**
     * URI grants, revocations, checks and enforcement all go to the super context, so they act on
     * that context's identity.
     */
    @Override
    public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        puppetContext.getSuperContext().grantUriPermission(toPackage, uri, modeFlags);
    }

    @Override
    public void revokeUriPermission(Uri uri, int modeFlags) {
        puppetContext.getSuperContext().revokeUriPermission(uri, modeFlags);
    }

    @Override
    public void revokeUriPermission(String toPackage, Uri uri, int modeFlags) {
        puppetContext.getSuperContext().revokeUriPermission(toPackage, uri, modeFlags);
    }

    @Override
    public int checkUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags) {
        return puppetContext.getSuperContext().checkUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags);
    }

    @Override
    public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
        return puppetContext.getSuperContext().checkUriPermission(uri, pid, uid, modeFlags);
    }

    @Override
    public void enforceUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags, String message) {
        puppetContext.getSuperContext().enforceUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags, message);
    }

    @Override
    public void enforceUriPermission(Uri uri, int pid, int uid, int modeFlags, String message) {
        puppetContext.getSuperContext().enforceUriPermission(uri, pid, uid, modeFlags, message);
    }

    /**
     * The new contexts come directly from the super context and are not wrapped. Calls made on
     * them bypass the proxy routing this class sets up.
     */
    @Override
    public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return puppetContext.getSuperContext().createPackageContext(packageName, flags);
    }

    @Override
    public Context createContextForSplit(String splitName) throws PackageManager.NameNotFoundException {
        return puppetContext.getSuperContext().createContextForSplit(splitName);
    }

    @Override
    public Context createDisplayContext(Display display) {
        return puppetContext.getSuperContext().createDisplayContext(display);
    }

    /**
     * Restriction and device-protected-storage flags describe the super context. Note that the
     * storage paths above come from the proxy instead.
     */
    @Override
    public boolean isRestricted() {
        return puppetContext.getSuperContext().isRestricted();
    }

    @Override
    public boolean isDeviceProtectedStorage() {
        return puppetContext.getSuperContext().isDeviceProtectedStorage();
    }

    /**
     * The cache directory is served by the proxy, like the other directories above.
     */
    @Override
    public File getCacheDir() {
        return puppetContext.getCacheDir();
    }

    /**
     * Deletes a file by name through the proxy, so it acts on the same place openFileOutput writes
     * to.
     */
    @Override
    public boolean deleteFile(String name) {
        return puppetContext.deleteFile(name);
    }

    /**
     * The theme is read from the super context, and setTheme below changes it there. A theme set
     * through this service is therefore visible to anything else that uses that context.
     */
    @Override
    public Resources.Theme getTheme() {
        return puppetContext.getSuperContext().getTheme();
    }

    @Override
    public String[] fileList() {
        return puppetContext.fileList();
    }

    @Override
    public void setTheme(int resid) {
        puppetContext.getSuperContext().setTheme(resid);
    }

    /**
     * Named directories are created or looked up through the proxy.
     */
    @Override
    public File getDir(String name, int mode) {
        return puppetContext.getDir(name, mode);
    }

    /**
     * Moving preferences goes through the proxy, the same one that opens and deletes them.
     */
    @Override
    public boolean moveSharedPreferencesFrom(Context sourceContext, String name) {
        return puppetContext.moveSharedPreferencesFrom(sourceContext, name);
    }

    /**
     * The desired wallpaper sizes come from the super context, like the other wallpaper calls.
     */
    @Override
    public int getWallpaperDesiredMinimumWidth() {
        return puppetContext.getSuperContext().getWallpaperDesiredMinimumWidth();
    }

    @Override
    public int getWallpaperDesiredMinimumHeight() {
        return puppetContext.getSuperContext().getWallpaperDesiredMinimumHeight();
    }

    /**
     * The per-user ordered broadcast hands its result receiver, scheduler and initial values to
     * the super context unchanged.
     */
    @Override
    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        puppetContext.getSuperContext().sendOrderedBroadcastAsUser(intent, user, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    /**
     * The sticky ordered and per-user sticky variants follow the same super-context route as the
     * other broadcast calls.
     */
    @Override
    public void sendStickyOrderedBroadcast(Intent intent, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        puppetContext.getSuperContext().sendStickyOrderedBroadcast(intent, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
        puppetContext.getSuperContext().sendStickyBroadcastAsUser(intent, user);
    }

    @Override
    public void sendStickyOrderedBroadcastAsUser(Intent intent, UserHandle user, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        puppetContext.getSuperContext().sendStickyOrderedBroadcastAsUser(intent, user, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void removeStickyBroadcastAsUser(Intent intent, UserHandle user) {
        puppetContext.getSuperContext().removeStickyBroadcastAsUser(intent, user);
    }

    /**
     * Checks the permission of the caller or of this process through the super context.
     */
    @Override
    public int checkCallingOrSelfPermission(String permission) {
        return puppetContext.getSuperContext().checkCallingOrSelfPermission(permission);
    }

    @Override
    public void enforceCallingOrSelfPermission(String permission, String message) {
        puppetContext.getSuperContext().enforceCallingOrSelfPermission(permission, message);
    }

    /**
     * URI checks against the calling process, or against the caller or self, are answered by the
     * super context.
     */
    @Override
    public int checkCallingUriPermission(Uri uri, int modeFlags) {
        return puppetContext.getSuperContext().checkCallingUriPermission(uri, modeFlags);
    }

    @Override
    public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
        return puppetContext.getSuperContext().checkCallingOrSelfUriPermission(uri, modeFlags);
    }

    @Override
    public void enforceCallingUriPermission(Uri uri, int modeFlags, String message) {
        puppetContext.getSuperContext().enforceCallingUriPermission(uri, modeFlags, message);
    }

    @Override
    public void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags, String message) {
        puppetContext.getSuperContext().enforceCallingOrSelfUriPermission(uri, modeFlags, message);
    }

    /**
     * The configuration and device-protected contexts are also returned unwrapped from the super
     * context.
     */
    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        return puppetContext.getSuperContext().createConfigurationContext(overrideConfiguration);
    }

    @Override
    public Context createDeviceProtectedStorageContext() {
        return puppetContext.getSuperContext().createDeviceProtectedStorageContext();
    }

    // ============================================================
    // 代理 ===== ContextWrapper
    // ============================================================

    @Override
    public ClassLoader getClassLoader() {
        // Classes are loaded through the proxy's class loader, not through the super context.
        return puppetContext.getClassLoader();
    }

    /**
     * The explicit pid/uid permission check uses the super context, like the other permission
     * calls.
     */
    @Override
    public int checkPermission(String permission, int pid, int uid) {
        return puppetContext.getSuperContext().checkPermission(permission, pid, uid);
    }

    /**
     * Resources come from the proxy, the same source as getAssets, so resources and assets are
     * looked up in one place.
     */
    @Override
    public Resources getResources() {
        return puppetContext.getResources();
    }

    /**
     * The package name is read from the super context, while getApplicationInfo is served by the
     * proxy, so the two values do not come from the same object.
     */
    @Override
    public String getPackageName() {
        return puppetContext.getSuperContext().getPackageName();
    }
}
