/*
 * Makes an android.app.Application whose Context behaviour is rerouted through an attached
 * PuppetContextProxy instead of the Application's own base context. After attachProxy stores the
 * proxy in puppetContext, each override passes its arguments on unchanged along one of two routes.
 * File, database, preference, directory, resource, asset, class loader, service and
 * single-activity calls go to the proxy itself. Package, wallpaper, broadcast, receiver,
 * permission, theme and context-creation calls go to the Context returned by the proxy's
 * getSuperContext(). Every override reads puppetContext at call time, so attachProxy must run
 * before any of them, and Context methods not overridden here keep the behaviour inherited from
 * Application.
 */
package com.zalriria.android.puppet_runtime.generated;

import com.zalriria.android.puppet_runtime.PuppetContextProxy;

/**
 * Declared abstract with no abstract members shown, so only a subclass can be instantiated. That
 * subclass inherits all the routing below and can reach the proxy through the protected field or
 * getProxy.
 */
public abstract class GeneratedApplicationWrapper extends android.app.Application {

    /**
     * The only state this class holds. It is null until attachProxy is called, and while it is
     * null every override below throws NullPointerException when it dereferences it.
     */
    protected com.zalriria.android.puppet_runtime.PuppetContextProxy puppetContext;

    /**
     * Stores the reference with no null check. Calling it again replaces the proxy, and all later
     * forwarded calls, on either route, then use the new one.
     */
    public void attachProxy(PuppetContextProxy puppetContextProxy){
        this.puppetContext=puppetContextProxy;
    }
    /**
     * Returns whatever attachProxy last stored, or null if it has not been called yet.
     */
    public PuppetContextProxy getProxy(){
        return this.puppetContext;
    }

    @Override
    public android.content.res.AssetManager getAssets() {
        // Assets come from the proxy, while getPackageResourcePath and getPackageCodePath further
        // down come from the super context. Code that pairs assets with those paths therefore gets
        // them from two different objects.
        return this.puppetContext.getAssets();
    }

    @Override
    public android.content.Context getBaseContext() {
        // Returns the super context's own base context, not the base this Application received
        // through attachBaseContext. Code that unwraps contexts via getBaseContext therefore
        // follows the super context's chain.
        return this.puppetContext.getSuperContext().getBaseContext();
    }

    @Override
    public android.content.pm.PackageManager getPackageManager() {
        // This handle and the next three (content resolver, main looper, main executor) come from
        // the super context. They are not affected by how the proxy itself answers calls.
        return this.puppetContext.getSuperContext().getPackageManager();
    }

    @Override
    public android.content.ContentResolver getContentResolver() {
        return this.puppetContext.getSuperContext().getContentResolver();
    }

    @Override
    public android.os.Looper getMainLooper() {
        return this.puppetContext.getSuperContext().getMainLooper();
    }

    @Override
    public java.util.concurrent.Executor getMainExecutor() {
        return this.puppetContext.getSuperContext().getMainExecutor();
    }

    @Override
    public android.content.Context getApplicationContext() {
        // The application context is whatever the proxy returns, and this wrapper never returns
        // itself here. Callers that keep the result only see these overrides if the proxy hands
        // back this object.
        return this.puppetContext.getApplicationContext();
    }

    @Override
    public android.content.pm.ApplicationInfo getApplicationInfo() {
        // ApplicationInfo comes from the proxy, but getPackageName at the end of the class comes
        // from the super context. The two agree only as far as the proxy keeps them consistent.
        return this.puppetContext.getApplicationInfo();
    }

    @Override
    public java.lang.String getPackageResourcePath() {
        return this.puppetContext.getSuperContext().getPackageResourcePath();
    }

    @Override
    public java.lang.String getPackageCodePath() {
        return this.puppetContext.getSuperContext().getPackageCodePath();
    }

    @Override
    public android.content.SharedPreferences getSharedPreferences(java.lang.String s, int i) {
        // Name and mode are passed through as given. For preferences, files, directories and
        // databases in this block, the proxy alone decides where data is stored.
        return this.puppetContext.getSharedPreferences(s,i);
    }

    @Override
    public boolean deleteSharedPreferences(java.lang.String s) {
        return this.puppetContext.deleteSharedPreferences(s);
    }

    @Override
    public java.io.FileInputStream openFileInput(java.lang.String s) throws java.io.FileNotFoundException {
        return this.puppetContext.openFileInput(s);
    }

    @Override
    public java.io.FileOutputStream openFileOutput(java.lang.String s, int i) throws java.io.FileNotFoundException {
        // The mode flag reaches the proxy untouched, and a FileNotFoundException thrown by the
        // proxy propagates to the caller unchanged.
        return this.puppetContext.openFileOutput(s,i);
    }

    @Override
    public java.io.File getFileStreamPath(java.lang.String s) {
        return this.puppetContext.getFileStreamPath(s);
    }

    @Override
    public java.io.File getDataDir() {
        return this.puppetContext.getDataDir();
    }

    @Override
    public java.io.File getFilesDir() {
        return this.puppetContext.getFilesDir();
    }

    @Override
    public java.io.File getNoBackupFilesDir() {
        return this.puppetContext.getNoBackupFilesDir();
    }

    /**
     * The type string is forwarded as given, including null, which under the Context contract asks
     * for the root external files directory.
     */
    @Override
    public java.io.File getExternalFilesDir(java.lang.String s) {
        return this.puppetContext.getExternalFilesDir(s);
    }

    @Override
    public java.io.File[] getExternalFilesDirs(java.lang.String s) {
        return this.puppetContext.getExternalFilesDirs(s);
    }

    @Override
    public java.io.File getObbDir() {
        return this.puppetContext.getObbDir();
    }

    @Override
    public java.io.File[] getObbDirs() {
        return this.puppetContext.getObbDirs();
    }

    @Override
    public java.io.File getCodeCacheDir() {
        return this.puppetContext.getCodeCacheDir();
    }

    @Override
    public java.io.File getExternalCacheDir() {
        return this.puppetContext.getExternalCacheDir();
    }

    @Override
    public java.io.File[] getExternalCacheDirs() {
        return this.puppetContext.getExternalCacheDirs();
    }

    @Override
    public java.io.File[] getExternalMediaDirs() {
        return this.puppetContext.getExternalMediaDirs();
    }

    @Override
    public android.database.sqlite.SQLiteDatabase openOrCreateDatabase(java.lang.String s, int i, android.database.sqlite.SQLiteDatabase.CursorFactory cursorFactory, android.database.DatabaseErrorHandler databaseErrorHandler) {
        // This overload passes the caller's DatabaseErrorHandler on to the proxy. The
        // three-argument overload below forwards no handler, leaving that choice to the proxy's
        // own overload.
        return this.puppetContext.openOrCreateDatabase(s,i,cursorFactory,databaseErrorHandler);
    }

    @Override
    public android.database.sqlite.SQLiteDatabase openOrCreateDatabase(java.lang.String s, int i, android.database.sqlite.SQLiteDatabase.CursorFactory cursorFactory) {
        return this.puppetContext.openOrCreateDatabase(s,i,cursorFactory);
    }

    @Override
    public boolean moveDatabaseFrom(android.content.Context context, java.lang.String s) {
        // The source context is forwarded as given, so a caller may pass this wrapper itself,
        // whose database calls in turn go back to the proxy.
        return this.puppetContext.moveDatabaseFrom(context,s);
    }

    @Override
    public boolean deleteDatabase(java.lang.String s) {
        return this.puppetContext.deleteDatabase(s);
    }

    @Override
    public java.io.File getDatabasePath(java.lang.String s) {
        return this.puppetContext.getDatabasePath(s);
    }

    @Override
    public java.lang.String[] databaseList() {
        return this.puppetContext.databaseList();
    }

    @Override
    public android.graphics.drawable.Drawable getWallpaper() {
        // Wallpaper access, including the setters and clearWallpaper below, goes to the super
        // context. Their IOExceptions propagate unchanged.
        return this.puppetContext.getSuperContext().getWallpaper();
    }

    @Override
    public android.graphics.drawable.Drawable peekWallpaper() {
        return this.puppetContext.getSuperContext().peekWallpaper();
    }

    @Override
    public void setWallpaper(java.io.InputStream inputStream) throws java.io.IOException {
        this.puppetContext.getSuperContext().setWallpaper(inputStream);
    }

    @Override
    public void setWallpaper(android.graphics.Bitmap bitmap) throws java.io.IOException {
        this.puppetContext.getSuperContext().setWallpaper(bitmap);
    }

    @Override
    public void clearWallpaper() throws java.io.IOException {
        this.puppetContext.getSuperContext().clearWallpaper();
    }

    @Override
    public void startActivity(android.content.Intent intent) {
        // Single launches, with or without an options Bundle, go through the proxy.
        // startActivities below goes to the super context, so a batch launch does not follow the
        // same route.
        this.puppetContext.startActivity(intent);
    }

    @Override
    public void startActivity(android.content.Intent intent, android.os.Bundle bundle) {
        this.puppetContext.startActivity(intent,bundle);
    }

    @Override
    public void startActivities(android.content.Intent[] intents) {
        this.puppetContext.getSuperContext().startActivities(intents);
    }

    @Override
    public void startActivities(android.content.Intent[] intents, android.os.Bundle bundle) {
        this.puppetContext.getSuperContext().startActivities(intents,bundle);
    }

    @Override
    public void startIntentSender(android.content.IntentSender intentSender, android.content.Intent intent, int i, int i1, int i2, android.os.Bundle bundle) throws android.content.IntentSender.SendIntentException {
        // Under the Context contract the three ints are flagsMask, flagsValues and extraFlags.
        // They and the options Bundle are forwarded in the same order, and SendIntentException
        // propagates.
        this.puppetContext.getSuperContext().startIntentSender(intentSender,intent,i,i1,i2,bundle);
    }

    @Override
    public void startIntentSender(android.content.IntentSender intentSender, android.content.Intent intent, int i, int i1, int i2) throws android.content.IntentSender.SendIntentException {
        this.puppetContext.getSuperContext().startIntentSender(intentSender,intent,i,i1,i2);
    }

    @Override
    public void sendBroadcast(android.content.Intent intent, java.lang.String s) {
        // Every broadcast variant in this class, plain, ordered, sticky and per-user, is sent by
        // the super context rather than the proxy.
        this.puppetContext.getSuperContext().sendBroadcast(intent,s);
    }

    @Override
    public void sendBroadcast(android.content.Intent intent) {
        this.puppetContext.getSuperContext().sendBroadcast(intent);
    }

    @Override
    public void sendOrderedBroadcast(android.content.Intent intent, java.lang.String s) {
        this.puppetContext.getSuperContext().sendOrderedBroadcast(intent,s);
    }

    @Override
    public void sendOrderedBroadcast(android.content.Intent intent, java.lang.String s, android.content.BroadcastReceiver broadcastReceiver, android.os.Handler handler, int i, java.lang.String s1, android.os.Bundle bundle) {
        this.puppetContext.getSuperContext().sendOrderedBroadcast(intent,s,broadcastReceiver,handler,i,s1,bundle);
    }

    @Override
    public void sendBroadcastAsUser(android.content.Intent intent, android.os.UserHandle userHandle) {
        this.puppetContext.getSuperContext().sendBroadcastAsUser(intent,userHandle);
    }

    @Override
    public void sendBroadcastAsUser(android.content.Intent intent, android.os.UserHandle userHandle, java.lang.String s) {
        this.puppetContext.getSuperContext().sendBroadcastAsUser(intent,userHandle,s);
    }

    @Override
    public void sendStickyBroadcast(android.content.Intent intent) {
        this.puppetContext.getSuperContext().sendStickyBroadcast(intent);
    }

    @Override
    public void removeStickyBroadcast(android.content.Intent intent) {
        this.puppetContext.getSuperContext().removeStickyBroadcast(intent);
    }

    @Override
    public android.content.Intent registerReceiver(android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, java.lang.String s, android.os.Handler handler, int i) {
        // Each registerReceiver overload returns the super context's result, which under the
        // Context contract is a matching sticky Intent or null.
        return this.puppetContext.getSuperContext().registerReceiver(broadcastReceiver, intentFilter, s, handler, i);
    }

    @Override
    public android.content.Intent registerReceiver(android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, java.lang.String s, android.os.Handler handler) {
        return this.puppetContext.getSuperContext().registerReceiver(broadcastReceiver, intentFilter, s, handler);
    }

    @Override
    public android.content.Intent registerReceiver(android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter) {
        return this.puppetContext.getSuperContext().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public android.content.Intent registerReceiver(android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, int i) {
        return this.puppetContext.getSuperContext().registerReceiver(broadcastReceiver, intentFilter, i);
    }

    @Override
    public void unregisterReceiver(android.content.BroadcastReceiver broadcastReceiver) {
        // Unregistering uses the same super context as every registerReceiver overload, so a
        // receiver is always removed from the object it was registered on.
        this.puppetContext.getSuperContext().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public android.content.ComponentName startService(android.content.Intent intent) {
        // startService and stopService go to the proxy, while startForegroundService below goes to
        // the super context. A service started in the foreground is therefore stopped through a
        // different route than the one that started it.
        return this.puppetContext.startService(intent);
    }

    @Override
    public android.content.ComponentName startForegroundService(android.content.Intent intent) {
        return this.puppetContext.getSuperContext().startForegroundService(intent);
    }

    @Override
    public boolean stopService(android.content.Intent intent) {
        return this.puppetContext.stopService(intent);
    }

    @Override
    public boolean bindService(android.content.Intent intent, android.content.ServiceConnection serviceConnection, int i) {
        // Binding and unbindService both go to the proxy, so a ServiceConnection is released by
        // the same object that bound it.
        return this.puppetContext.bindService(intent, serviceConnection, i);
    }

    @Override
    public void unbindService(android.content.ServiceConnection serviceConnection) {
        this.puppetContext.unbindService(serviceConnection);
    }

    @Override
    public boolean startInstrumentation(android.content.ComponentName componentName, java.lang.String s, android.os.Bundle bundle) {
        return this.puppetContext.getSuperContext().startInstrumentation(componentName, s, bundle);
    }

    @Override
    public java.lang.Object getSystemService(java.lang.String s) {
        // Names are resolved to services by the proxy, while getSystemServiceName below asks the
        // super context. Context's final getSystemService(Class) first gets the name from the
        // super context, then fetches the service through this override.
        return this.puppetContext.getSystemService(s);
    }

    @Override
    public java.lang.String getSystemServiceName(java.lang.Class<?> aClass) {
        return this.puppetContext.getSuperContext().getSystemServiceName(aClass);
    }

    @Override
    public int checkCallingPermission(java.lang.String s) {
        // This and the other check methods return the super context's PERMISSION_GRANTED or
        // PERMISSION_DENIED result unchanged.
        return this.puppetContext.getSuperContext().checkCallingPermission(s);
    }

    @Override
    public int checkSelfPermission(java.lang.String s) {
        return this.puppetContext.getSuperContext().checkSelfPermission(s);
    }

    @Override
    public void enforcePermission(java.lang.String s, int i, int i1, java.lang.String s1) {
        // The enforce variants throw SecurityException from the super context when the check
        // fails. Nothing here catches it.
        this.puppetContext.getSuperContext().enforcePermission(s,i,i1,s1);
    }

    @Override
    public void enforceCallingPermission(java.lang.String s, java.lang.String s1) {
        this.puppetContext.getSuperContext().enforceCallingPermission(s,s1);
    }

    @Override
    public void grantUriPermission(java.lang.String s, android.net.Uri uri, int i) {
        this.puppetContext.getSuperContext().grantUriPermission(s,uri,i);
    }

    @Override
    public void revokeUriPermission(android.net.Uri uri, int i) {
        this.puppetContext.getSuperContext().revokeUriPermission(uri,i);
    }

    @Override
    public void revokeUriPermission(java.lang.String s, android.net.Uri uri, int i) {
        this.puppetContext.getSuperContext().revokeUriPermission(s,uri,i);
    }

    @Override
    public int checkUriPermission(android.net.Uri uri, java.lang.String s, java.lang.String s1, int i, int i1, int i2) {
        return this.puppetContext.getSuperContext().checkUriPermission(uri,s,s1,i,i1,i2);
    }

    @Override
    public int checkUriPermission(android.net.Uri uri, int i, int i1, int i2) {
        return this.puppetContext.getSuperContext().checkUriPermission(uri,i,i1,i2);
    }

    @Override
    public void enforceUriPermission(android.net.Uri uri, java.lang.String s, java.lang.String s1, int i, int i1, int i2, java.lang.String s2) {
        this.puppetContext.getSuperContext().enforceUriPermission(uri,s,s1,i,i1,i2,s2);
    }

    @Override
    public void enforceUriPermission(android.net.Uri uri, int i, int i1, int i2, java.lang.String s) {
        this.puppetContext.getSuperContext().enforceUriPermission(uri,i,i1,i2,s);
    }

    @Override
    public android.content.Context createPackageContext(java.lang.String s, int i) throws android.content.pm.PackageManager.NameNotFoundException {
        // Contexts created by this and the following create methods come straight from the super
        // context and are not wrapped. Later calls on them bypass this class entirely.
        return this.puppetContext.getSuperContext().createPackageContext(s, i);
    }

    @Override
    public android.content.Context createContextForSplit(java.lang.String s) throws android.content.pm.PackageManager.NameNotFoundException {
        return this.puppetContext.getSuperContext().createContextForSplit(s);
    }

    @Override
    public android.content.Context createDisplayContext(android.view.Display display) {
        return this.puppetContext.getSuperContext().createDisplayContext(display);
    }

    @Override
    public boolean isRestricted() {
        // Both flags report the super context's state, not anything set on this Application.
        return this.puppetContext.getSuperContext().isRestricted();
    }

    @Override
    public boolean isDeviceProtectedStorage() {
        return this.puppetContext.getSuperContext().isDeviceProtectedStorage();
    }


    @Override
    public java.io.File getCacheDir() {
        // Placed apart from the other storage calls but routed the same way, so cache location
        // follows the proxy like the files and database directories.
        return this.puppetContext.getCacheDir();
    }

    @Override
    public boolean deleteFile(java.lang.String s) {
        return this.puppetContext.deleteFile(s);
    }

    @Override
    public android.content.res.Resources.Theme getTheme() {
        // The theme comes from the super context, while getResources at the end comes from the
        // proxy. The theme is therefore not built from the resources this wrapper returns.
        return this.puppetContext.getSuperContext().getTheme();
    }

    @Override
    public java.lang.String[] fileList() {
        return this.puppetContext.fileList();
    }

    @Override
    public void setTheme(int i) {
        // Changes the theme on the shared super context, so the change shows in getTheme here and
        // in every other user of that context.
        this.puppetContext.getSuperContext().setTheme(i);
    }

    @Override
    public java.io.File getDir(java.lang.String s, int i) {
        // The directory name and mode go to the proxy, which decides where the directory lives, as
        // it does for the other file calls.
        return this.puppetContext.getDir(s,i);
    }

    @Override
    public boolean moveSharedPreferencesFrom(android.content.Context context, java.lang.String s) {
        return this.puppetContext.moveSharedPreferencesFrom(context,s);
    }

    @Override
    public int getWallpaperDesiredMinimumWidth() {
        // Wallpaper dimensions are read from the super context, like the other wallpaper calls.
        return this.puppetContext.getSuperContext().getWallpaperDesiredMinimumWidth();
    }

    @Override
    public int getWallpaperDesiredMinimumHeight() {
        return this.puppetContext.getSuperContext().getWallpaperDesiredMinimumHeight();
    }

    @Override
    public void sendOrderedBroadcastAsUser(android.content.Intent intent, android.os.UserHandle userHandle, java.lang.String s, android.content.BroadcastReceiver broadcastReceiver, android.os.Handler handler, int i, java.lang.String s1, android.os.Bundle bundle) {
        // The permission, result receiver, handler, initial code, data and extras are forwarded in
        // the same order, so the result receiver runs where the super context schedules it.
        this.puppetContext.getSuperContext().sendOrderedBroadcastAsUser(intent,userHandle,s,broadcastReceiver,handler,i,s1,bundle);
    }

    @Override
    public void sendStickyOrderedBroadcast(android.content.Intent intent, android.content.BroadcastReceiver broadcastReceiver, android.os.Handler handler, int i, java.lang.String s, android.os.Bundle bundle) {
        this.puppetContext.getSuperContext().sendStickyOrderedBroadcast(intent,broadcastReceiver,handler,i,s,bundle);
    }

    @Override
    public void sendStickyBroadcastAsUser(android.content.Intent intent, android.os.UserHandle userHandle) {
        this.puppetContext.getSuperContext().sendStickyBroadcastAsUser(intent,userHandle);
    }

    @Override
    public void sendStickyOrderedBroadcastAsUser(android.content.Intent intent, android.os.UserHandle userHandle, android.content.BroadcastReceiver broadcastReceiver, android.os.Handler handler, int i, java.lang.String s, android.os.Bundle bundle) {
        this.puppetContext.getSuperContext().sendStickyOrderedBroadcastAsUser(intent,userHandle,broadcastReceiver,handler,i,s,bundle);
    }

    @Override
    public void removeStickyBroadcastAsUser(android.content.Intent intent, android.os.UserHandle userHandle) {
        this.puppetContext.getSuperContext().removeStickyBroadcastAsUser(intent,userHandle);
    }

    @Override
    public int checkCallingOrSelfPermission(java.lang.String s) {
        // Covers both the calling process and this one, using the super context's identity.
        return this.puppetContext.getSuperContext().checkCallingOrSelfPermission(s);
    }

    @Override
    public void enforceCallingOrSelfPermission(java.lang.String s, java.lang.String s1) {
        this.puppetContext.getSuperContext().enforceCallingOrSelfPermission(s,s1);
    }

    @Override
    public int checkCallingUriPermission(android.net.Uri uri, int i) {
        // The URI checks return the super context's grant result, and the enforce variants below
        // throw SecurityException from it.
        return this.puppetContext.getSuperContext().checkCallingUriPermission(uri,i);
    }

    @Override
    public int checkCallingOrSelfUriPermission(android.net.Uri uri, int i) {
        return this.puppetContext.getSuperContext().checkCallingOrSelfUriPermission(uri,i);
    }

    @Override
    public void enforceCallingUriPermission(android.net.Uri uri, int i, java.lang.String s) {
        this.puppetContext.getSuperContext().enforceCallingUriPermission(uri,i,s);
    }

    @Override
    public void enforceCallingOrSelfUriPermission(android.net.Uri uri, int i, java.lang.String s) {
        this.puppetContext.getSuperContext().enforceCallingOrSelfUriPermission(uri,i,s);
    }


    @Override
    public android.content.Context createConfigurationContext(android.content.res.Configuration configuration) {
        // The configuration context is derived from the super context, not from the proxy's
        // resources.
        return this.puppetContext.getSuperContext().createConfigurationContext(configuration);
    }

    @Override
    public android.content.Context createDeviceProtectedStorageContext() {
        return this.puppetContext.getSuperContext().createDeviceProtectedStorageContext();
    }

    @Override
    public java.lang.ClassLoader getClassLoader() {
        // Classes load through the proxy's loader, the same object that supplies resources and
        // assets.
        return this.puppetContext.getClassLoader();
    }

    @Override
    public int checkPermission(java.lang.String s, int i, int i1) {
        // The pid and uid are checked by the super context exactly as given.
        return this.puppetContext.getSuperContext().checkPermission(s,i,i1);
    }


    @Override
    public android.content.res.Resources getResources() {
        // Resources come from the proxy, matching getAssets and getClassLoader.
        return this.puppetContext.getResources();
    }

    @Override
    public java.lang.String getPackageName() {
        // The package name comes from the super context, so it can differ from the ApplicationInfo
        // that the proxy returns.
        return this.puppetContext.getSuperContext().getPackageName();
    }


}
