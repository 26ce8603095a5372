/*
 * Declares signatures only: the interface has no fields and no default methods, so every call
 * lands in the implementing holder. Each superXxx takes the same parameters in the same order as
 * the framework method of that name, so an implementation can pass its arguments straight through.
 * Overloads mirror the framework's overloads one for one, and the checked exceptions declared are
 * the ones those framework methods declare. shouldUpRecreateTask and navigateUpTo appear in both
 * forms: the plain one is dispatched virtually and reaches any override in the holder, while the
 * super form reaches only the framework behaviour.
 */
package com.zalriria.android.puppet_runtime.generated;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;
import java.util.List;

/**
 * What a plugin activity calls on the activity that holds it: GeneratedHolderActivity implements
 * it, and GeneratedPluginActivity forwards to it. Each superXxx reaches the framework method of
 * the holder directly; the few plain methods are the ones that PuppetPluginActivity asks of the
 * holder itself.
 */
public interface GeneratedHolderActivityLife {

    /**
     * Goes through the holder's own getSystemService, so any service an override there swaps in is
     * what comes back; superGetSystemService returns the framework's answer instead.
     */
    Object getSystemService(String name);

    /**
     * Dispatched virtually like the other plain methods, so an override of getWindow in the holder
     * is honoured; superGetWindow is not affected by one.
     */
    android.view.Window getWindow();

    /**
     * Dispatched virtually, so a holder override of setContentView(View) runs, which
     * superSetContentView(View) skips.
     */
    void setContentView(View view);

    /**
     * Returns true when navigating up must build a new task rather than return to an existing one;
     * the framework decides this from the target intent and the current task.
     */
    boolean shouldUpRecreateTask(Intent targetIntent);

    /**
     * Returns false when up navigation could not reach the activity the intent names.
     */
    boolean navigateUpTo(Intent upIntent);

    /**
     * True while the holder is being destroyed only to be rebuilt for a configuration change,
     * which lets onStop or onDestroy keep state that the new instance will take over.
     */
    boolean superIsChangingConfigurations();

    void superFinish();

    ClassLoader superGetClassLoader();

    /**
     * The holder's framework inflater; PuppetLayoutInflater.build accepts one as its original and
     * returns a clone bound to the given context, or LayoutInflater.from(context) when passed
     * null.
     */
    android.view.LayoutInflater superGetLayoutInflater();

    Resources superGetResources();

    /**
     * The holder is destroyed and a new instance is created through the normal lifecycle, so
     * anything not saved in the instance state bundle is lost.
     */
    void superRecreate();

    /**
     * Null unless the holder was launched through a startActivityForResult call, since only such a
     * launch records a caller to send the result to.
     */
    android.content.ComponentName superGetCallingActivity();

    /**
     * The framework default returns null for ordinary tags, which tells the inflater to build the
     * view itself; a non-null view is used in its place.
     */
    View superOnCreateView(String name, Context context, AttributeSet attrs);

    View superOnCreateView(View view, String name, Context context, AttributeSet attrs);

    void superOnEnterAnimationComplete();

    void superOnVisibleBehindCanceled();

    android.net.Uri superOnProvideReferrer();

    void superOnApplyThemeResource(android.content.res.Resources.Theme theme, int i, boolean b);

    boolean superOnSearchRequested();

    boolean superOnSearchRequested(android.view.SearchEvent searchEvent);

    void superOnTitleChanged(CharSequence charSequence, int i);

    void superOnChildTitleChanged(Activity activity, CharSequence charSequence);

    void superOnActivityReenter(int i, Intent intent);

    /**
     * Receives what the launched activity passed to setResult. Only launches made with a request
     * code of zero or more report back; a negative code behaves like a plain startActivity. For
     * example, superStartActivityForResult(intent, 7) later arrives here with 7 as the first int.
     */
    void superOnActivityResult(int i, int i2, Intent intent);

    void superOnPrepareDialog(int i, Dialog dialog);

    void superOnPrepareDialog(int i, Dialog dialog, Bundle bundle);

    void superOnContextMenuClosed(android.view.Menu menu);

    /**
     * The framework calls this once per dialog id and keeps the result, so later showDialog calls
     * for that id reuse it; per-show changes belong in onPrepareDialog, and superRemoveDialog
     * drops the cached dialog.
     */
    Dialog superOnCreateDialog(int i, Bundle bundle);

    Dialog superOnCreateDialog(int i);

    boolean superOnContextItemSelected(android.view.MenuItem menuItem);

    void superOnActionModeFinished(android.view.ActionMode actionMode);

    void superOnActionModeStarted(android.view.ActionMode actionMode);

    void superOnUserInteraction();

    void superOnContentChanged();

    /**
     * The framework default finishes the activity, so a plugin that handles back itself and wants
     * to stay open must not call through.
     */
    void superOnBackPressed();

    /**
     * As with the other event hooks here, true means the event was consumed and is not handed on,
     * while false lets default handling continue.
     */
    boolean superOnTouchEvent(android.view.MotionEvent motionEvent);

    boolean superOnKeyShortcut(int i, android.view.KeyEvent keyEvent);

    boolean superOnTrackballEvent(android.view.MotionEvent motionEvent);

    boolean superOnGenericMotionEvent(android.view.MotionEvent motionEvent);

    void superOnAttachFragment(Fragment fragment);

    void superOnLowMemory();

    /**
     * The int is one of the TRIM_MEMORY levels defined in ComponentCallbacks2.
     */
    void superOnTrimMemory(int i);

    void superOnConfigurationChanged(android.content.res.Configuration configuration);

    boolean superOnKeyMultiple(int i, int i2, android.view.KeyEvent keyEvent);

    boolean superOnKeyLongPress(int i, android.view.KeyEvent keyEvent);

    boolean superOnKeyDown(int i, android.view.KeyEvent keyEvent);

    void superOnMultiWindowModeChanged(boolean b);

    void superOnMultiWindowModeChanged(boolean b, android.content.res.Configuration configuration);

    /**
     * Must be reached by every onDestroy: the framework throws SuperNotCalledException when an
     * activity's onCreate, onStart, onResume, onPause, onStop or onDestroy returns without calling
     * through to the framework version.
     */
    void superOnDestroy();

    void superOnProvideAssistData(Bundle bundle);

    void superOnProvideAssistContent(android.app.assist.AssistContent assistContent);

    boolean superOnCreateThumbnail(android.graphics.Bitmap bitmap, android.graphics.Canvas canvas);

    CharSequence superOnCreateDescription();

    void superOnUserLeaveHint();

    void superOnNewIntent(Intent intent);

    /**
     * The framework stores the window's view state in the bundle here, and leaving this out means
     * views are not restored after the holder is rebuilt.
     */
    void superOnSaveInstanceState(Bundle bundle);

    /**
     * The PersistableBundle form is called only for activities whose manifest sets persistableMode
     * to persistAcrossReboots; otherwise the one-bundle overload is used.
     */
    void superOnSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle);

    void superOnPostCreate(Bundle bundle);

    void superOnPostCreate(Bundle bundle, PersistableBundle persistableBundle);

    void superOnRestoreInstanceState(Bundle bundle, PersistableBundle persistableBundle);

    void superOnRestoreInstanceState(Bundle bundle);

    void superOnRestart();

    void superOnPostResume();

    void superOnStateNotSaved();

    void superOnCreateContextMenu(android.view.ContextMenu contextMenu, View view, android.view.ContextMenu.ContextMenuInfo contextMenuInfo);

    boolean superOnNavigateUpFromChild(Activity activity);

    void superOnOptionsMenuClosed(android.view.Menu menu);

    void superOnDetachedFromWindow();

    boolean superOnOptionsItemSelected(android.view.MenuItem menuItem);

    boolean superOnNavigateUp();

    boolean superOnPrepareOptionsMenu(android.view.Menu menu);

    void superOnPanelClosed(int i, android.view.Menu menu);

    boolean superOnMenuItemSelected(int i, android.view.MenuItem menuItem);

    boolean superOnMenuOpened(int i, android.view.Menu menu);

    boolean superOnPreparePanel(int i, View view, android.view.Menu menu);

    boolean superOnCreatePanelMenu(int i, android.view.Menu menu);

    View superOnCreatePanelView(int i);

    boolean superOnCreateOptionsMenu(android.view.Menu menu);

    void superOnAttachedToWindow();

    void superOnWindowFocusChanged(boolean b);

    void superOnResume();

    void superOnPause();

    boolean superOnKeyUp(int i, android.view.KeyEvent keyEvent);

    void superOnStart();

    void superOnStop();

    /**
     * The bundle is null on a first launch and holds the saved state when the holder is rebuilt,
     * so code that restores state must check it first.
     */
    void superOnCreate(Bundle bundle);

    /**
     * Used instead of the one-bundle form only under persistAcrossReboots, and the framework
     * version calls onCreate(Bundle) itself.
     */
    void superOnCreate(Bundle bundle, PersistableBundle persistableBundle);

    void superOnLocalVoiceInteractionStarted();

    void superOnLocalVoiceInteractionStopped();

    void superOnProvideKeyboardShortcuts(List<android.view.KeyboardShortcutGroup> list, android.view.Menu menu, int i);

    void superOnPictureInPictureModeChanged(boolean b, android.content.res.Configuration configuration);

    void superOnPictureInPictureModeChanged(boolean b);

    void superOnWindowAttributesChanged(android.view.WindowManager.LayoutParams layoutParams);

    void superOnCreateNavigateUpTaskStack(android.app.TaskStackBuilder taskStackBuilder);

    void superOnPrepareNavigateUpTaskStack(android.app.TaskStackBuilder taskStackBuilder);

    /**
     * The two arrays are parallel: entry k of the int array is the grant result for the permission
     * at entry k of the String array, and both may be empty if the request was interrupted.
     */
    void superOnRequestPermissionsResult(int i, String[] s, int[] ints);

    android.view.ActionMode superOnWindowStartingActionMode(android.view.ActionMode.Callback callback, int i);

    android.view.ActionMode superOnWindowStartingActionMode(android.view.ActionMode.Callback callback);

    boolean superDispatchTrackballEvent(android.view.MotionEvent motionEvent);

    /**
     * Runs before any view sees the touch; the framework version calls onUserInteraction on each
     * ACTION_DOWN, hands the event to the window, and falls back to onTouchEvent when no view
     * consumes it.
     */
    boolean superDispatchTouchEvent(android.view.MotionEvent motionEvent);

    boolean superDispatchKeyShortcutEvent(android.view.KeyEvent keyEvent);

    boolean superDispatchKeyEvent(android.view.KeyEvent keyEvent);

    boolean superDispatchGenericMotionEvent(android.view.MotionEvent motionEvent);

    boolean superDispatchPopulateAccessibilityEvent(android.view.accessibility.AccessibilityEvent accessibilityEvent);

    void superSetContentView(View view);

    void superSetContentView(View view, ViewGroup.LayoutParams layoutParams);

    /**
     * Inflates the layout resource into the holder's window and replaces any earlier content,
     * whereas superAddContentView adds beside the existing content.
     */
    void superSetContentView(int i);

    boolean superIsImmersive();

    /**
     * Runs the Runnable at once when already on the UI thread and posts it otherwise, so code
     * after this call may run before the Runnable does.
     */
    void superRunOnUiThread(Runnable runnable);

    int superGetVolumeControlStream();

    void superSetMediaController(android.media.session.MediaController mediaController);

    android.media.session.MediaController superGetMediaController();

    void superSetVolumeControlStream(int i);

    void superSetProgress(int i);

    void superSetSecondaryProgress(int i);

    android.content.ComponentName superGetComponentName();

    int superGetTaskId();

    /**
     * Throws NameNotFoundException when the given component is not an installed VR listener
     * service.
     */
    void superSetVrModeEnabled(boolean b, android.content.ComponentName componentName) throws android.content.pm.PackageManager.NameNotFoundException;

    void superSetImmersive(boolean b);

    boolean superRequestVisibleBehind(boolean b);

    String superGetCallingPackage();

    boolean superIsFinishing();

    android.net.Uri superGetReferrer();

    void superStartActivityFromChild(Activity activity, Intent intent, int i);

    void superStartActivityFromChild(Activity activity, Intent intent, int i, Bundle bundle);

    /**
     * Returns true when a new activity was launched and false when nothing was started, in which
     * case the caller has to handle the intent itself.
     */
    boolean superStartActivityIfNeeded(Intent intent, int i);

    boolean superStartActivityIfNeeded(Intent intent, int i, Bundle bundle);

    void superStartActivityForResult(Intent intent, int i, Bundle bundle);

    void superStartActivityForResult(Intent intent, int i);

    /**
     * The outcome comes back through onRequestPermissionsResult with the same int, which the
     * framework requires to be zero or more.
     */
    void superRequestPermissions(String[] s, int i);

    android.view.MenuInflater superGetMenuInflater();

    void superSetFeatureDrawable(int i, android.graphics.drawable.Drawable drawable);

    void superSetFeatureDrawableAlpha(int i, int i2);

    /**
     * Must come before any setContentView, because the framework throws AndroidRuntimeException
     * once content is in place.
     */
    boolean superRequestWindowFeature(int i);

    void superSetFeatureDrawableUri(int i, android.net.Uri uri);

    void superTriggerSearch(String s, Bundle bundle);

    void superTakeKeyEvents(boolean b);

    android.view.SearchEvent superGetSearchEvent();

    void superStartSearch(String s, boolean b, Bundle bundle, boolean b2);

    void superRemoveDialog(int i);

    void superSetProgressBarVisibility(boolean b);

    void superSetTaskDescription(android.app.ActivityManager.TaskDescription taskDescription);

    int superGetTitleColor();

    void superSetTitleColor(int i);

    /**
     * The preferences file is named from superGetLocalClassName, so each activity class gets its
     * own file under that name.
     */
    SharedPreferences superGetPreferences(int i);

    String superGetLocalClassName();

    boolean superMoveTaskToBack(boolean b);

    int superGetRequestedOrientation();

    boolean superIsTaskRoot();

    void superSetRequestedOrientation(int i);

    /**
     * Sending the returned PendingIntent delivers its data to the holder's onActivityResult, as if
     * a started activity had returned a result.
     */
    android.app.PendingIntent superCreatePendingResult(int i, Intent intent, int i2);

    boolean superReleaseInstance();

    void superFinishActivityFromChild(Activity activity, int i);

    void superFinishAndRemoveTask();

    void superFinishAfterTransition();

    void superFinishActivity(int i);

    void superFinishAffinity();

    void superFinishFromChild(Activity activity);

    void superDismissDialog(int i);

    void superShowDialog(int i);

    boolean superShowDialog(int i, Bundle bundle);

    void superCloseContextMenu();

    void superOpenContextMenu(View view);

    void superUnregisterForContextMenu(View view);

    void superSetTurnScreenOn(boolean b);

    void superStopLockTask();

    void superSetShowWhenLocked(boolean b);

    void superStartLockTask();

    /**
     * Null when the manifest declares no parent activity for the holder.
     */
    Intent superGetParentActivityIntent();

    void superPostponeEnterTransition();

    boolean superNavigateUpToFromChild(Activity activity, Intent intent);

    boolean superShouldUpRecreateTask(Intent intent);

    boolean superNavigateUpTo(Intent intent);

    android.view.ActionMode superStartActionMode(android.view.ActionMode.Callback callback, int i);

    android.view.ActionMode superStartActionMode(android.view.ActionMode.Callback callback);

    void superAddContentView(View view, ViewGroup.LayoutParams layoutParams);

    android.app.ActionBar superGetActionBar();

    void superSetActionBar(Toolbar toolbar);

    <T extends View> T superRequireViewById(int i);

    /**
     * Managed cursors are deactivated and requeried by the framework as the holder stops and
     * restarts, and stopManagingCursor hands control of the cursor back to the caller.
     */
    void superStartManagingCursor(Cursor cursor);

    void superStopManagingCursor(Cursor cursor);

    <T extends View> T superFindViewById(int i);

    Cursor superManagedQuery(android.net.Uri uri, String[] strings, String s, String[] strings1, String s2);

    android.app.FragmentManager superGetFragmentManager();

    void superSetDefaultKeyMode(int i);

    android.transition.Scene superGetContentScene();

    void superSetFinishOnTouchOutside(boolean b);

    boolean superIsInMultiWindowMode();

    void superReportFullyDrawn();

    boolean superShowAssist(Bundle bundle);

    boolean superIsInPictureInPictureMode();

    /**
     * Null when no view in the holder's window has focus.
     */
    View superGetCurrentFocus();

    android.app.LoaderManager superGetLoaderManager();

    android.view.Window superGetWindow();

    android.view.WindowManager superGetWindowManager();

    boolean superIsVoiceInteractionRoot();

    boolean superIsVoiceInteraction();

    android.app.VoiceInteractor superGetVoiceInteractor();

    /**
     * The intent that started the holder, or whatever was last passed to superSetIntent; a new
     * intent arriving through onNewIntent does not change it by itself.
     */
    Intent superGetIntent();

    android.app.Application superGetApplication();

    void superSetIntent(Intent intent);

    void superRegisterForContextMenu(View view);

    void superSetVisible(boolean b);

    void superCloseOptionsMenu();

    void superOpenOptionsMenu();

    void superInvalidateOptionsMenu();

    boolean superHasWindowFocus();

    CharSequence superGetTitle();

    void superSetTitle(int i);

    void superSetTitle(CharSequence charSequence);

    boolean superIsChild();

    void superDump(String s, java.io.FileDescriptor fileDescriptor, java.io.PrintWriter printWriter, String[] strings);

    boolean superIsLocalVoiceInteractionSupported();

    void superStartLocalVoiceInteraction(Bundle bundle);

    void superStopLocalVoiceInteraction();

    void superRequestShowKeyboardShortcuts();

    void superDismissKeyboardShortcutsHelper();

    void superEnterPictureInPictureMode();

    boolean superEnterPictureInPictureMode(android.app.PictureInPictureParams pictureInPictureParams);

    void superSetPictureInPictureParams(android.app.PictureInPictureParams pictureInPictureParams);

    int superGetMaxNumPictureInPictureActions();

    int superGetChangingConfigurations();

    /**
     * Returns the object that the previous instance gave from onRetainNonConfigurationInstance
     * across a configuration change, and null on any other start.
     */
    Object superGetLastNonConfigurationInstance();

    android.transition.TransitionManager superGetContentTransitionManager();

    void superSetContentTransitionManager(android.transition.TransitionManager transitionManager);

    void superSetFeatureDrawableResource(int i, int i2);

    boolean superShouldShowRequestPermissionRationale(String s);

    boolean superIsActivityTransitionRunning();

    /**
     * Both forms throw SendIntentException when the IntentSender has been cancelled and can no
     * longer send.
     */
    void superStartIntentSenderForResult(android.content.IntentSender intentSender, int i, Intent intent, int i2, int i3, int i4) throws android.content.IntentSender.SendIntentException;

    void superStartIntentSenderForResult(android.content.IntentSender intentSender, int i, Intent intent, int i2, int i3, int i4, Bundle bundle) throws android.content.IntentSender.SendIntentException;

    boolean superStartNextMatchingActivity(Intent intent);

    boolean superStartNextMatchingActivity(Intent intent, Bundle bundle);

    void superStartActivityFromFragment(Fragment fragment, Intent intent, int i, Bundle bundle);

    void superStartActivityFromFragment(Fragment fragment, Intent intent, int i);

    void superStartIntentSenderFromChild(Activity activity, android.content.IntentSender intentSender, int i, Intent intent, int i2, int i3, int i4, Bundle bundle) throws android.content.IntentSender.SendIntentException;

    void superStartIntentSenderFromChild(Activity activity, android.content.IntentSender intentSender, int i, Intent intent, int i2, int i3, int i4) throws android.content.IntentSender.SendIntentException;

    void superOverridePendingTransition(int i, int i2);

    void superSetProgressBarIndeterminateVisibility(boolean b);

    void superSetProgressBarIndeterminate(boolean b);

    void superSetEnterSharedElementCallback(android.app.SharedElementCallback sharedElementCallback);

    void superSetExitSharedElementCallback(android.app.SharedElementCallback sharedElementCallback);

    void superStartPostponedEnterTransition();

    android.view.DragAndDropPermissions superRequestDragAndDropPermissions(android.view.DragEvent dragEvent);

    void superShowLockTaskEscapeMessage();

    Activity superGetParent();

    boolean superIsDestroyed();

    /**
     * The code and intent reach the caller's onActivityResult only when the holder was started for
     * a result, and only once it finishes.
     */
    void superSetResult(int i);

    void superSetResult(int i, Intent intent);

    android.content.res.AssetManager superGetAssets();

    Object superGetSystemService(String s);

    android.content.res.Resources.Theme superGetTheme();

    void superSetTheme(int i);

    void superApplyOverrideConfiguration(android.content.res.Configuration configuration);

    Context superGetBaseContext();

    android.content.pm.PackageManager superGetPackageManager();

    android.content.ContentResolver superGetContentResolver();

    android.os.Looper superGetMainLooper();

    java.util.concurrent.Executor superGetMainExecutor();

    Context superGetApplicationContext();

    android.content.pm.ApplicationInfo superGetApplicationInfo();

    String superGetPackageResourcePath();

    String superGetPackageCodePath();

    SharedPreferences superGetSharedPreferences(String s, int i);

    boolean superDeleteSharedPreferences(String s);

    /**
     * Throws FileNotFoundException when no file of that name exists in the files directory.
     */
    java.io.FileInputStream superOpenFileInput(String s) throws java.io.FileNotFoundException;

    java.io.FileOutputStream superOpenFileOutput(String s, int i) throws java.io.FileNotFoundException;

    java.io.File superGetFileStreamPath(String s);

    java.io.File superGetDataDir();

    java.io.File superGetFilesDir();

    java.io.File superGetNoBackupFilesDir();

    /**
     * Can return null when shared storage is not available, so callers must check before using the
     * directory.
     */
    java.io.File superGetExternalFilesDir(String s);

    java.io.File[] superGetExternalFilesDirs(String s);

    java.io.File superGetObbDir();

    java.io.File[] superGetObbDirs();

    java.io.File superGetCodeCacheDir();

    java.io.File superGetExternalCacheDir();

    java.io.File[] superGetExternalCacheDirs();

    java.io.File[] superGetExternalMediaDirs();

    android.database.sqlite.SQLiteDatabase superOpenOrCreateDatabase(String s, int i, android.database.sqlite.SQLiteDatabase.CursorFactory cursorFactory, android.database.DatabaseErrorHandler databaseErrorHandler);

    android.database.sqlite.SQLiteDatabase superOpenOrCreateDatabase(String s, int i, android.database.sqlite.SQLiteDatabase.CursorFactory cursorFactory);

    boolean superMoveDatabaseFrom(Context context, String s);

    boolean superDeleteDatabase(String s);

    java.io.File superGetDatabasePath(String s);

    String[] superDatabaseList();

    android.graphics.drawable.Drawable superGetWallpaper();

    android.graphics.drawable.Drawable superPeekWallpaper();

    void superSetWallpaper(java.io.InputStream inputStream) throws java.io.IOException;

    void superSetWallpaper(android.graphics.Bitmap bitmap) throws java.io.IOException;

    void superClearWallpaper() throws java.io.IOException;

    void superStartActivity(Intent intent);

    void superStartActivity(Intent intent, Bundle bundle);

    void superStartActivities(Intent[] intents);

    void superStartActivities(Intent[] intents, Bundle bundle);

    void superStartIntentSender(android.content.IntentSender intentSender, Intent intent, int i, int i2, int i3, Bundle bundle) throws android.content.IntentSender.SendIntentException;

    void superStartIntentSender(android.content.IntentSender intentSender, Intent intent, int i, int i2, int i3) throws android.content.IntentSender.SendIntentException;

    void superSendBroadcast(Intent intent, String s);

    void superSendBroadcast(Intent intent);

    void superSendOrderedBroadcast(Intent intent, String s);

    void superSendOrderedBroadcast(Intent intent, String s, android.content.BroadcastReceiver broadcastReceiver, android.os.Handler handler, int i, String s1, Bundle bundle);

    void superSendBroadcastAsUser(Intent intent, android.os.UserHandle userHandle);

    void superSendBroadcastAsUser(Intent intent, android.os.UserHandle userHandle, String s);

    void superSendStickyBroadcast(Intent intent);

    void superRemoveStickyBroadcast(Intent intent);

    /**
     * Each registerReceiver form returns the current sticky broadcast matching the filter, or null
     * when there is none.
     */
    Intent superRegisterReceiver(android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, String s, android.os.Handler handler, int i);

    Intent superRegisterReceiver(android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, String s, android.os.Handler handler);

    Intent superRegisterReceiver(android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter);

    Intent superRegisterReceiver(android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, int i);

    void superUnregisterReceiver(android.content.BroadcastReceiver broadcastReceiver);

    android.content.ComponentName superStartService(Intent intent);

    android.content.ComponentName superStartForegroundService(Intent intent);

    boolean superStopService(Intent intent);

    /**
     * True only when the service was found and the bind started; even on false, the connection
     * should be released with superUnbindService.
     */
    boolean superBindService(Intent intent, android.content.ServiceConnection serviceConnection, int i);

    void superUnbindService(android.content.ServiceConnection serviceConnection);

    boolean superStartInstrumentation(android.content.ComponentName componentName, String s, Bundle bundle);

    /**
     * Gives the name that the String form of getSystemService expects for a service class, or null
     * when the class is not a system service type.
     */
    String superGetSystemServiceName(Class<?> cls);

    int superCheckCallingPermission(String s);

    /**
     * Answers PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED rather than a boolean.
     */
    int superCheckSelfPermission(String s);

    void superEnforcePermission(String s, int i, int i2, String s1);

    /**
     * The enforce forms return normally when the permission is held and otherwise throw
     * SecurityException carrying the given message.
     */
    void superEnforceCallingPermission(String s, String s1);

    void superGrantUriPermission(String s, android.net.Uri uri, int i);

    void superRevokeUriPermission(android.net.Uri uri, int i);

    void superRevokeUriPermission(String s, android.net.Uri uri, int i);

    int superCheckUriPermission(android.net.Uri uri, String s, String s1, int i, int i2, int i3);

    int superCheckUriPermission(android.net.Uri uri, int i, int i2, int i3);

    void superEnforceUriPermission(android.net.Uri uri, String s, String s1, int i, int i2, int i3, String s2);

    void superEnforceUriPermission(android.net.Uri uri, int i, int i2, int i3, String s);

    /**
     * Throws NameNotFoundException when no installed package has that name.
     */
    Context superCreatePackageContext(String s, int i) throws android.content.pm.PackageManager.NameNotFoundException;

    Context superCreateContextForSplit(String s) throws android.content.pm.PackageManager.NameNotFoundException;

    Context superCreateDisplayContext(android.view.Display display);

    boolean superIsRestricted();

    boolean superIsDeviceProtectedStorage();

    java.io.File superGetCacheDir();

    boolean superDeleteFile(String s);

    String[] superFileList();

    java.io.File superGetDir(String s, int i);

    boolean superMoveSharedPreferencesFrom(Context context, String s);

    int superGetWallpaperDesiredMinimumWidth();

    int superGetWallpaperDesiredMinimumHeight();

    void superSendOrderedBroadcastAsUser(Intent intent, android.os.UserHandle userHandle, String s, android.content.BroadcastReceiver broadcastReceiver, android.os.Handler handler, int i, String s1, Bundle bundle);

    void superSendStickyOrderedBroadcast(Intent intent, android.content.BroadcastReceiver broadcastReceiver, android.os.Handler handler, int i, String s, Bundle bundle);

    void superSendStickyBroadcastAsUser(Intent intent, android.os.UserHandle userHandle);

    void superSendStickyOrderedBroadcastAsUser(Intent intent, android.os.UserHandle userHandle, android.content.BroadcastReceiver broadcastReceiver, android.os.Handler handler, int i, String s, Bundle bundle);

    void superRemoveStickyBroadcastAsUser(Intent intent, android.os.UserHandle userHandle);

    int superCheckCallingOrSelfPermission(String s);

    void superEnforceCallingOrSelfPermission(String s, String s1);

    int superCheckCallingUriPermission(android.net.Uri uri, int i);

    int superCheckCallingOrSelfUriPermission(android.net.Uri uri, int i);

    void superEnforceCallingUriPermission(android.net.Uri uri, int i, String s);

    void superEnforceCallingOrSelfUriPermission(android.net.Uri uri, int i, String s);

    Context superCreateConfigurationContext(android.content.res.Configuration configuration);

    Context superCreateDeviceProtectedStorageContext();

    int superCheckPermission(String s, int i, int i2);

    String superGetPackageName();

    android.graphics.drawable.Drawable superGetDrawable(int i);

    android.content.res.ColorStateList superGetColorStateList(int i);

    /**
     * Each TypedArray returned by these overloads must be recycled after use.
     */
    android.content.res.TypedArray superObtainStyledAttributes(int i, int[] ints) throws android.content.res.Resources.NotFoundException;

    android.content.res.TypedArray superObtainStyledAttributes(int[] ints);

    android.content.res.TypedArray superObtainStyledAttributes(android.util.AttributeSet attributeSet, int[] ints, int i, int i1);

    android.content.res.TypedArray superObtainStyledAttributes(android.util.AttributeSet attributeSet, int[] ints);

    <T> T superGetSystemService(Class<T> cls);

    CharSequence superGetText(int i);

    void superRegisterComponentCallbacks(android.content.ComponentCallbacks componentCallbacks);

    void superUnregisterComponentCallbacks(android.content.ComponentCallbacks componentCallbacks);

    int superGetColor(int i);

    /**
     * The format arguments arrive as an Object[] rather than varargs, so a caller with one
     * argument passes new Object[]{x}.
     */
    String superGetString(int i, Object[] objs);

    /**
     * Throws Resources.NotFoundException for an id with no string resource.
     */
    String superGetString(int i);
}
