/*
 * Forwards an activity's lifecycle callbacks, input and window events, menu, dialog, navigation,
 * result and window-feature operations to one GeneratedHolderActivityLife object kept in a public
 * field. Every method body makes exactly one call on that holder, to the method named like the
 * Activity method with a "super" prefix. Arguments pass through unchanged, and any result comes
 * back as is. No method reads or keeps other state, so behavior rests wholly on the holder, which
 * must be assigned before the framework or any caller reaches these methods. The "final"-prefixed
 * methods cover Activity methods that the platform declares final, which therefore cannot be
 * overridden here.
 */
package com.zalriria.android.puppet_runtime.generated;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.SharedElementCallback;
import android.app.TaskStackBuilder;
import android.app.VoiceInteractor;
import android.app.assist.AssistContent;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toolbar;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

/**
 * Abstract, so only a subclass can be instantiated. It restates ComponentCallbacks2,
 * Window.Callback and KeyEvent.Callback, and the forwarders for memory, configuration, window,
 * panel and key callbacks satisfy those interfaces by handing off to the holder. A subclass that
 * overrides one of these without calling this version therefore bypasses the holder for that
 * event.
 */
public abstract class GeneratedPluginActivity extends GeneratedActivityWrapper implements ComponentCallbacks2, Window.Callback, KeyEvent.Callback {

    /**
     * The single target of every method below. Nothing in this class assigns it, so whoever
     * creates the subclass must set it before the framework delivers onCreate or any other
     * callback. Each forwarder dereferences it with no null check and would throw
     * NullPointerException while it is null. Because it is public and non-final it can be replaced
     * later, and calls made after a replacement go to the new holder.
     */
    public GeneratedHolderActivityLife holderActivityLife;

    /**
     * The answer comes from the holder alone; nothing here consults this object's own state. Code
     * that checks it in onPause or onStop to decide whether to keep resources across a rotation
     * sees only what the holder reports.
     */
    @Override
    public boolean isChangingConfigurations() {
        return holderActivityLife.superIsChangingConfigurations();
    }

    /**
     * Finishing goes through the holder. isFinishing and isDestroyed further down are also
     * answered by the holder, so they agree with this call only as far as the holder keeps them in
     * step.
     */
    @Override
    public void finish() {
        holderActivityLife.superFinish();
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return holderActivityLife.superGetLayoutInflater();
    }

    @Override
    public void recreate() {
        holderActivityLife.superRecreate();
    }

    @Override
    public ComponentName getCallingActivity() {
        return holderActivityLife.superGetCallingActivity();
    }

    /**
     * The three-argument form is the LayoutInflater.Factory entry and the four-argument form, with
     * parent, is the Factory2 entry. Each goes to its own holder overload rather than one
     * delegating to the other. A null result lets the inflater fall back to its default view
     * creation.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return holderActivityLife.superOnCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return holderActivityLife.superOnCreateView(parent, name, context, attrs);
    }

    @Override
    public void onEnterAnimationComplete() {
        holderActivityLife.superOnEnterAnimationComplete();
    }

    @Override
    public void onVisibleBehindCanceled() {
        holderActivityLife.superOnVisibleBehindCanceled();
    }

    @Override
    public Uri onProvideReferrer() {
        return holderActivityLife.superOnProvideReferrer();
    }

    /**
     * Activity declares this protected. It is public here, so code outside the subclass can invoke
     * it directly. The first flag passes through untouched.
     */
    @Override
    public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        holderActivityLife.superOnApplyThemeResource(theme, resid, first);
    }

    @Override
    public boolean onSearchRequested() {
        return holderActivityLife.superOnSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return holderActivityLife.superOnSearchRequested(searchEvent);
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        holderActivityLife.superOnTitleChanged(title, color);
    }

    @Override
    public void onChildTitleChanged(Activity childActivity, CharSequence title) {
        holderActivityLife.superOnChildTitleChanged(childActivity, title);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        holderActivityLife.superOnActivityReenter(resultCode, data);
    }

    /**
     * Activity declares this protected. The requestCode arrives exactly as given when the activity
     * was started, so startActivityForResult(intent, 7) later yields a call here with 7, and the
     * holder must match on that value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        holderActivityLife.superOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Activity's default three-argument onPrepareDialog calls this two-argument form, and its
     * default onCreateDialog(int, Bundle) calls onCreateDialog(int). Here each overload goes
     * straight to its own holder counterpart, so that chaining happens only if the holder provides
     * it.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        holderActivityLife.superOnPrepareDialog(id, dialog);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        holderActivityLife.superOnPrepareDialog(id, dialog, args);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        holderActivityLife.superOnContextMenuClosed(menu);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        return holderActivityLife.superOnCreateDialog(id, args);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return holderActivityLife.superOnCreateDialog(id);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return holderActivityLife.superOnContextItemSelected(item);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        holderActivityLife.superOnActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        holderActivityLife.superOnActionModeStarted(mode);
    }

    /**
     * Activity's own dispatch methods normally trigger this at the start of each touch or key
     * gesture. The dispatch methods below are also forwarded, so whether this callback fires
     * depends on the holder's dispatch path.
     */
    @Override
    public void onUserInteraction() {
        holderActivityLife.superOnUserInteraction();
    }

    @Override
    public void onContentChanged() {
        holderActivityLife.superOnContentChanged();
    }

    @Override
    public void onBackPressed() {
        holderActivityLife.superOnBackPressed();
    }

    /**
     * A true result marks the event as consumed. This is normally reached only after no view
     * consumed the touch inside dispatchTouchEvent, which is itself forwarded.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return holderActivityLife.superOnTouchEvent(ev);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return holderActivityLife.superOnKeyShortcut(keyCode, event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return holderActivityLife.superOnTrackballEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return holderActivityLife.superOnGenericMotionEvent(event);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        holderActivityLife.superOnAttachFragment(fragment);
    }

    @Override
    public void onLowMemory() {
        holderActivityLife.superOnLowMemory();
    }

    /**
     * The level, such as ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN, passes unchanged. This and
     * onLowMemory satisfy the ComponentCallbacks2 contract declared on the class.
     */
    @Override
    public void onTrimMemory(int level) {
        holderActivityLife.superOnTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        holderActivityLife.superOnConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return holderActivityLife.superOnKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return holderActivityLife.superOnKeyLongPress(keyCode, event);
    }

    /**
     * These four key methods satisfy KeyEvent.Callback, and returning true stops further handling
     * of the key. Activity's built-in back-key tracking lives in onKeyDown and onKeyUp, so it
     * takes place only if the holder's counterparts perform it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return holderActivityLife.superOnKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        holderActivityLife.superOnMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * The platform calls this two-argument form, and Activity's default then calls the
     * one-argument form. Here each overload goes to its own holder overload, so the one-argument
     * version runs only if the holder chains to it.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        holderActivityLife.superOnMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

    /**
     * Activity declares onDestroy protected; it is public here, as are the other protected
     * lifecycle callbacks in this class.
     */
    @Override
    public void onDestroy() {
        holderActivityLife.superOnDestroy();
    }

    @Override
    public void onProvideAssistData(Bundle data) {
        holderActivityLife.superOnProvideAssistData(data);
    }

    @Override
    public void onProvideAssistContent(AssistContent outContent) {
        holderActivityLife.superOnProvideAssistContent(outContent);
    }

    @Override
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        return holderActivityLife.superOnCreateThumbnail(outBitmap, canvas);
    }

    @Override
    public CharSequence onCreateDescription() {
        return holderActivityLife.superOnCreateDescription();
    }

    @Override
    public void onUserLeaveHint() {
        holderActivityLife.superOnUserLeaveHint();
    }

    /**
     * Activity declares this protected. On the platform, getIntent keeps returning the original
     * Intent after a new one arrives unless setIntent is called. Whether that happens depends on
     * the holder.
     */
    @Override
    public void onNewIntent(Intent intent) {
        holderActivityLife.superOnNewIntent(intent);
    }

    /**
     * The holder writes into outState in place. A value it stores, for example key "count" = 3,
     * reappears in the Bundle given to onCreate and onRestoreInstanceState after the activity is
     * recreated. Activity's default two-argument save, restore, postCreate and create methods
     * chain to their one-argument forms. Here every overload goes to its own holder overload
     * instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        holderActivityLife.superOnSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        holderActivityLife.superOnSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        holderActivityLife.superOnPostCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        holderActivityLife.superOnPostCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        holderActivityLife.superOnRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        holderActivityLife.superOnRestoreInstanceState(savedInstanceState);
    }

    /**
     * After onStop, returning to the activity runs onRestart, onStart, onResume and then
     * onPostResume. Each is forwarded separately, so the holder sees the same order.
     */
    @Override
    public void onRestart() {
        holderActivityLife.superOnRestart();
    }

    @Override
    public void onPostResume() {
        holderActivityLife.superOnPostResume();
    }

    @Override
    public void onStateNotSaved() {
        holderActivityLife.superOnStateNotSaved();
    }

    /**
     * The holder fills the menu passed in place. A view reaches this only after it has been passed
     * to registerForContextMenu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        holderActivityLife.superOnCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onNavigateUpFromChild(Activity child) {
        return holderActivityLife.superOnNavigateUpFromChild(child);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        holderActivityLife.superOnOptionsMenuClosed(menu);
    }

    @Override
    public void onDetachedFromWindow() {
        holderActivityLife.superOnDetachedFromWindow();
    }

    /**
     * Returning true reports that the item was handled. On the platform, onMenuItemSelected routes
     * to this method or to onContextItemSelected according to featureId. Since onMenuItemSelected
     * is forwarded too, that routing exists only if the holder performs it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return holderActivityLife.superOnOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigateUp() {
        return holderActivityLife.superOnNavigateUp();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return holderActivityLife.superOnPrepareOptionsMenu(menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        holderActivityLife.superOnPanelClosed(featureId, menu);
    }

    /**
     * This is the Window.Callback entry for menu selection, and the holder's result decides
     * whether the selection counts as handled.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return holderActivityLife.superOnMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return holderActivityLife.superOnMenuOpened(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View v, Menu menu) {
        return holderActivityLife.superOnPreparePanel(featureId, v, menu);
    }

    /**
     * Activity's default onCreatePanelMenu calls onCreateOptionsMenu for the options panel. Here
     * both are forwarded independently, so the options menu is built only through whatever path
     * the holder takes.
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return holderActivityLife.superOnCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return holderActivityLife.superOnCreatePanelView(featureId);
    }

    /**
     * A true result lets the options menu be displayed. onPrepareOptionsMenu runs again before
     * each display and can change items in place.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return holderActivityLife.superOnCreateOptionsMenu(menu);
    }

    @Override
    public void onAttachedToWindow() {
        holderActivityLife.superOnAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        holderActivityLife.superOnWindowFocusChanged(hasFocus);
    }

    /**
     * Activity declares onResume, onPause, onStart, onStop and onCreate protected; they are public
     * here so other code can invoke them directly.
     */
    @Override
    public void onResume() {
        holderActivityLife.superOnResume();
    }

    @Override
    public void onPause() {
        holderActivityLife.superOnPause();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return holderActivityLife.superOnKeyUp(keyCode, event);
    }

    @Override
    public void onStart() {
        holderActivityLife.superOnStart();
    }

    @Override
    public void onStop() {
        holderActivityLife.superOnStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        holderActivityLife.superOnCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        holderActivityLife.superOnCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onLocalVoiceInteractionStarted() {
        holderActivityLife.superOnLocalVoiceInteractionStarted();
    }

    @Override
    public void onLocalVoiceInteractionStopped() {
        holderActivityLife.superOnLocalVoiceInteractionStopped();
    }

    /**
     * The holder adds KeyboardShortcutGroup entries to the list in place. The deviceId identifies
     * the keyboard that requested them.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        holderActivityLife.superOnProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        holderActivityLife.superOnPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        holderActivityLife.superOnPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        holderActivityLife.superOnWindowAttributesChanged(attrs);
    }

    @Override
    public void onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
        holderActivityLife.superOnCreateNavigateUpTaskStack(builder);
    }

    @Override
    public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
        holderActivityLife.superOnPrepareNavigateUpTaskStack(builder);
    }

    /**
     * permissions and grantResults are parallel arrays: grantResults[0] is the outcome for
     * permissions[0]. On the platform both may be empty when the request is interrupted. The
     * requestCode matches the one given to finalRequestPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        holderActivityLife.superOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return holderActivityLife.superOnWindowStartingActionMode(callback, type);
    }

    /**
     * Each overload goes to its matching holder overload. The form with a type argument is the one
     * Window.Callback uses when the type matters.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return holderActivityLife.superOnWindowStartingActionMode(callback);
    }


    /**
     * On the platform, Activity's dispatch methods first offer the event to the window and then
     * fall back to the matching on-method. Here they are forwarded whole, so onTouchEvent,
     * onTrackballEvent and onKey* are reached only if the holder's dispatch calls them. A true
     * result means consumed.
     */
    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return holderActivityLife.superDispatchTrackballEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return holderActivityLife.superDispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return holderActivityLife.superDispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return holderActivityLife.superDispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return holderActivityLife.superDispatchGenericMotionEvent(ev);
    }

    /**
     * The holder fills the accessibility event in place, and its boolean says whether it did.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return holderActivityLife.superDispatchPopulateAccessibilityEvent(event);
    }

    /**
     * The three setContentView overloads each reach their own holder overload. The int form takes
     * a layout resource id, and the forms taking a View attach that view as the content.
     */
    @Override
    public void setContentView(View view) {
        holderActivityLife.superSetContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        holderActivityLife.superSetContentView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        holderActivityLife.superSetContentView(layoutResID);
    }

    @Override
    public boolean isImmersive() {
        return holderActivityLife.superIsImmersive();
    }

    /**
     * Activity declares runOnUiThread final, so the holder is reached through this separately
     * named method rather than an override. The same applies to every "final"-prefixed method
     * below.
     */
    public void finalRunOnUiThread(Runnable action) {
        holderActivityLife.superRunOnUiThread(action);
    }

    public int finalGetVolumeControlStream() {
        return holderActivityLife.superGetVolumeControlStream();
    }

    public void finalSetMediaController(MediaController controller) {
        holderActivityLife.superSetMediaController(controller);
    }

    public MediaController finalGetMediaController() {
        return holderActivityLife.superGetMediaController();
    }

    public void finalSetVolumeControlStream(int streamType) {
        holderActivityLife.superSetVolumeControlStream(streamType);
    }

    /**
     * Activity's setProgress works on a scale from 0 to 10000, so 5000 means half. The value
     * passes unchanged, and the secondary progress below uses the same scale.
     */
    public void finalSetProgress(int progress) {
        holderActivityLife.superSetProgress(progress);
    }

    public void finalSetSecondaryProgress(int secondaryProgress) {
        holderActivityLife.superSetSecondaryProgress(secondaryProgress);
    }

    @Override
    public ComponentName getComponentName() {
        return holderActivityLife.superGetComponentName();
    }

    @Override
    public int getTaskId() {
        return holderActivityLife.superGetTaskId();
    }

    /**
     * The throws clause lets a NameNotFoundException raised by the holder reach the caller
     * unchanged.
     */
    @Override
    public void setVrModeEnabled(boolean enabled, ComponentName requestedComponent) throws PackageManager.NameNotFoundException {
        holderActivityLife.superSetVrModeEnabled(enabled, requestedComponent);
    }

    @Override
    public void setImmersive(boolean immersive) {
        holderActivityLife.superSetImmersive(immersive);
    }

    @Override
    public boolean requestVisibleBehind(boolean visible) {
        return holderActivityLife.superRequestVisibleBehind(visible);
    }

    /**
     * On the platform this is null unless the activity was started with startActivityForResult.
     * Here it reports whatever the holder returns.
     */
    @Override
    public String getCallingPackage() {
        return holderActivityLife.superGetCallingPackage();
    }

    @Override
    public boolean isFinishing() {
        return holderActivityLife.superIsFinishing();
    }

    @Override
    public Uri getReferrer() {
        return holderActivityLife.superGetReferrer();
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        holderActivityLife.superStartActivityFromChild(child, intent, requestCode);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        holderActivityLife.superStartActivityFromChild(child, intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        return holderActivityLife.superStartActivityIfNeeded(intent, requestCode);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        return holderActivityLife.superStartActivityIfNeeded(intent, requestCode, options);
    }

    /**
     * On the platform, only a requestCode of 0 or more produces a result. For example
     * startActivityForResult(intent, 3) later brings onActivityResult(3, resultCode, data), while
     * -1 brings none. Both overloads forward the code untouched.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        holderActivityLife.superStartActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        holderActivityLife.superStartActivityForResult(intent, requestCode);
    }

    /**
     * The same requestCode comes back in onRequestPermissionsResult, so callers choose distinct
     * codes to tell requests apart.
     */
    public void finalRequestPermissions(String[] permissions, int requestCode) {
        holderActivityLife.superRequestPermissions(permissions, requestCode);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return holderActivityLife.superGetMenuInflater();
    }

    public void finalSetFeatureDrawable(int featureId, Drawable drawable) {
        holderActivityLife.superSetFeatureDrawable(featureId, drawable);
    }

    public void finalSetFeatureDrawableAlpha(int featureId, int alpha) {
        holderActivityLife.superSetFeatureDrawableAlpha(featureId, alpha);
    }

    /**
     * The platform requires window features to be requested before content is added, so this must
     * come before setContentView. The boolean says whether the feature was granted.
     */
    public boolean finalRequestWindowFeature(int featureId) {
        return holderActivityLife.superRequestWindowFeature(featureId);
    }

    public void finalSetFeatureDrawableUri(int featureId, Uri uri) {
        holderActivityLife.superSetFeatureDrawableUri(featureId, uri);
    }

    @Override
    public void triggerSearch(String query, Bundle appSearchData) {
        holderActivityLife.superTriggerSearch(query, appSearchData);
    }

    @Override
    public void takeKeyEvents(boolean get) {
        holderActivityLife.superTakeKeyEvents(get);
    }


    public SearchEvent finalGetSearchEvent() {
        return holderActivityLife.superGetSearchEvent();
    }

    /**
     * The Bundle carries app-specific search data and may be null. globalSearch chooses between a
     * global search and one scoped to this app.
     */
    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        holderActivityLife.superStartSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
    }

    /**
     * Dialog ids are shared across finalShowDialog, finalDismissDialog, this method and
     * onCreateDialog. Removing an id makes the next show create the dialog again.
     */
    public void finalRemoveDialog(int id) {
        holderActivityLife.superRemoveDialog(id);
    }

    /**
     * On the platform the progress bar appears only if FEATURE_PROGRESS was requested through
     * finalRequestWindowFeature first.
     */
    public void finalSetProgressBarVisibility(boolean visible) {
        holderActivityLife.superSetProgressBarVisibility(visible);
    }

    @Override
    public void setTaskDescription(ActivityManager.TaskDescription taskDescription) {
        holderActivityLife.superSetTaskDescription(taskDescription);
    }

    public int finalGetTitleColor() {
        return holderActivityLife.superGetTitleColor();
    }

    @Override
    public void setTitleColor(int textColor) {
        holderActivityLife.superSetTitleColor(textColor);
    }

    /**
     * The mode is passed through unchanged, for example Context.MODE_PRIVATE.
     */
    @Override
    public SharedPreferences getPreferences(int mode) {
        return holderActivityLife.superGetPreferences(mode);
    }

    @Override
    public String getLocalClassName() {
        return holderActivityLife.superGetLocalClassName();
    }

    /**
     * With nonRoot false, the platform moves the task only when this activity is its root. The
     * boolean reports whether the move happened.
     */
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return holderActivityLife.superMoveTaskToBack(nonRoot);
    }

    @Override
    public int getRequestedOrientation() {
        return holderActivityLife.superGetRequestedOrientation();
    }

    @Override
    public boolean isTaskRoot() {
        return holderActivityLife.superIsTaskRoot();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        holderActivityLife.superSetRequestedOrientation(requestedOrientation);
    }

    /**
     * The returned PendingIntent delivers its result to onActivityResult with this requestCode, so
     * the code must not collide with those used for startActivityForResult.
     */
    @Override
    public PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
        return holderActivityLife.superCreatePendingResult(requestCode, data, flags);
    }

    @Override
    public boolean releaseInstance() {
        return holderActivityLife.superReleaseInstance();
    }

    /**
     * The finish variants each forward on their own. finishActivity(requestCode) targets an
     * activity previously started for result with that code.
     */
    @Override
    public void finishActivityFromChild(Activity child, int requestCode) {
        holderActivityLife.superFinishActivityFromChild(child, requestCode);
    }

    @Override
    public void finishAndRemoveTask() {
        holderActivityLife.superFinishAndRemoveTask();
    }

    @Override
    public void finishAfterTransition() {
        holderActivityLife.superFinishAfterTransition();
    }

    @Override
    public void finishActivity(int requestCode) {
        holderActivityLife.superFinishActivity(requestCode);
    }

    @Override
    public void finishAffinity() {
        holderActivityLife.superFinishAffinity();
    }


    @Override
    public void finishFromChild(Activity child) {
        holderActivityLife.superFinishFromChild(child);
    }

    public void finalDismissDialog(int id) {
        holderActivityLife.superDismissDialog(id);
    }

    public void finalShowDialog(int id) {
        holderActivityLife.superShowDialog(id);
    }

    /**
     * The Bundle overload reports whether the dialog was shown. The Bundle reaches
     * onCreateDialog(int, Bundle) and onPrepareDialog(int, Dialog, Bundle) only if the holder
     * passes it on.
     */
    public boolean finalShowDialog(int id, Bundle args) {
        return holderActivityLife.superShowDialog(id, args);
    }

    @Override
    public void closeContextMenu() {
        holderActivityLife.superCloseContextMenu();
    }

    @Override
    public void openContextMenu(View view) {
        holderActivityLife.superOpenContextMenu(view);
    }

    @Override
    public void unregisterForContextMenu(View view) {
        holderActivityLife.superUnregisterForContextMenu(view);
    }

    @Override
    public void setTurnScreenOn(boolean turnScreenOn) {
        holderActivityLife.superSetTurnScreenOn(turnScreenOn);
    }

    /**
     * startLockTask and stopLockTask forward in pairs, so the lock state is whatever the holder
     * applies.
     */
    @Override
    public void stopLockTask() {
        holderActivityLife.superStopLockTask();
    }

    @Override
    public void setShowWhenLocked(boolean showWhenLocked) {
        holderActivityLife.superSetShowWhenLocked(showWhenLocked);
    }

    @Override
    public void startLockTask() {
        holderActivityLife.superStartLockTask();
    }

    @Override
    public Intent getParentActivityIntent() {
        return holderActivityLife.superGetParentActivityIntent();
    }

    @Override
    public void postponeEnterTransition() {
        holderActivityLife.superPostponeEnterTransition();
    }

    @Override
    public boolean navigateUpToFromChild(Activity child, Intent upIntent) {
        return holderActivityLife.superNavigateUpToFromChild(child, upIntent);
    }

    /**
     * The holder decides whether navigating up must rebuild the task stack. The
     * onCreateNavigateUpTaskStack and onPrepareNavigateUpTaskStack callbacks above fill that
     * stack.
     */
    @Override
    public boolean shouldUpRecreateTask(Intent targetIntent) {
        return holderActivityLife.superShouldUpRecreateTask(targetIntent);
    }

    @Override
    public boolean navigateUpTo(Intent upIntent) {
        return holderActivityLife.superNavigateUpTo(upIntent);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return holderActivityLife.superStartActionMode(callback, type);
    }

    /**
     * Both overloads reach their matching holder overload. A null result means no action mode was
     * started.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return holderActivityLife.superStartActionMode(callback);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        holderActivityLife.superAddContentView(view, params);
    }

    @Override
    public ActionBar getActionBar() {
        return holderActivityLife.superGetActionBar();
    }

    @Override
    public void setActionBar(Toolbar toolbar) {
        holderActivityLife.superSetActionBar(toolbar);
    }

    /**
     * T is chosen at the call site, so asking for the wrong view type fails with a
     * ClassCastException where the result is assigned, not inside this method.
     */
    public <T extends View> T finalRequireViewById(int id) {
        return holderActivityLife.superRequireViewById(id);
    }

    @Override
    public void startManagingCursor(Cursor c) {
        holderActivityLife.superStartManagingCursor(c);
    }

    @Override
    public void stopManagingCursor(Cursor c) {
        holderActivityLife.superStopManagingCursor(c);
    }

    /**
     * Same generic rule as finalRequireViewById: the caller's declared type decides the cast
     * applied to the holder's result.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return holderActivityLife.superFindViewById(id);
    }

    /**
     * The five query arguments pass unchanged. Closing the returned Cursor follows whatever
     * management the holder applies; startManagingCursor and stopManagingCursor above forward the
     * same way.
     */
    public Cursor finalManagedQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return holderActivityLife.superManagedQuery(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public FragmentManager getFragmentManager() {
        return holderActivityLife.superGetFragmentManager();
    }

    public void finalSetDefaultKeyMode(int mode) {
        holderActivityLife.superSetDefaultKeyMode(mode);
    }

    @Override
    public Scene getContentScene() {
        return holderActivityLife.superGetContentScene();
    }

    @Override
    public void setFinishOnTouchOutside(boolean finish) {
        holderActivityLife.superSetFinishOnTouchOutside(finish);
    }

    @Override
    public boolean isInMultiWindowMode() {
        return holderActivityLife.superIsInMultiWindowMode();
    }

    @Override
    public void reportFullyDrawn() {
        holderActivityLife.superReportFullyDrawn();
    }

    @Override
    public boolean showAssist(Bundle args) {
        return holderActivityLife.superShowAssist(args);
    }

    @Override
    public boolean isInPictureInPictureMode() {
        return holderActivityLife.superIsInPictureInPictureMode();
    }

    @Override
    public View getCurrentFocus() {
        return holderActivityLife.superGetCurrentFocus();
    }

    @Override
    public LoaderManager getLoaderManager() {
        return holderActivityLife.superGetLoaderManager();
    }

    @Override
    public Window getWindow() {
        return holderActivityLife.superGetWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        return holderActivityLife.superGetWindowManager();
    }

    @Override
    public boolean isVoiceInteractionRoot() {
        return holderActivityLife.superIsVoiceInteractionRoot();
    }

    @Override
    public boolean isVoiceInteraction() {
        return holderActivityLife.superIsVoiceInteraction();
    }

    @Override
    public VoiceInteractor getVoiceInteractor() {
        return holderActivityLife.superGetVoiceInteractor();
    }

    @Override
    public Intent getIntent() {
        return holderActivityLife.superGetIntent();
    }

    public Application finalGetApplication() {
        return holderActivityLife.superGetApplication();
    }

    /**
     * setIntent is the way to make later getIntent calls return the Intent received in
     * onNewIntent, as far as the holder stores it.
     */
    @Override
    public void setIntent(Intent newIntent) {
        holderActivityLife.superSetIntent(newIntent);
    }

    @Override
    public void registerForContextMenu(View view) {
        holderActivityLife.superRegisterForContextMenu(view);
    }

    @Override
    public void setVisible(boolean visible) {
        holderActivityLife.superSetVisible(visible);
    }

    @Override
    public void closeOptionsMenu() {
        holderActivityLife.superCloseOptionsMenu();
    }

    @Override
    public void openOptionsMenu() {
        holderActivityLife.superOpenOptionsMenu();
    }

    /**
     * Invalidation makes the platform call onCreateOptionsMenu and onPrepareOptionsMenu again.
     * Both are forwarded, so the rebuild runs in the holder.
     */
    @Override
    public void invalidateOptionsMenu() {
        holderActivityLife.superInvalidateOptionsMenu();
    }

    @Override
    public boolean hasWindowFocus() {
        return holderActivityLife.superHasWindowFocus();
    }


    public CharSequence finalGetTitle() {
        return holderActivityLife.superGetTitle();
    }

    @Override
    public void setTitle(int titleId) {
        holderActivityLife.superSetTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        holderActivityLife.superSetTitle(title);
    }

    public boolean finalIsChild() {
        return holderActivityLife.superIsChild();
    }

    /**
     * All four arguments, including the FileDescriptor and PrintWriter, pass unchanged. Output
     * appears only if the holder writes to them.
     */
    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        holderActivityLife.superDump(prefix, fd, writer, args);
    }

    @Override
    public boolean isLocalVoiceInteractionSupported() {
        return holderActivityLife.superIsLocalVoiceInteractionSupported();
    }

    @Override
    public void startLocalVoiceInteraction(Bundle privateOptions) {
        holderActivityLife.superStartLocalVoiceInteraction(privateOptions);
    }

    @Override
    public void stopLocalVoiceInteraction() {
        holderActivityLife.superStopLocalVoiceInteraction();
    }

    public void finalRequestShowKeyboardShortcuts() {
        holderActivityLife.superRequestShowKeyboardShortcuts();
    }

    public void finalDismissKeyboardShortcutsHelper() {
        holderActivityLife.superDismissKeyboardShortcutsHelper();
    }

    /**
     * Both forms forward separately. The PictureInPictureParams form returns whether entry
     * succeeded, and the no-argument form reports nothing.
     */
    @Override
    public void enterPictureInPictureMode() {
        holderActivityLife.superEnterPictureInPictureMode();
    }

    @Override
    public boolean enterPictureInPictureMode(PictureInPictureParams params) {
        return holderActivityLife.superEnterPictureInPictureMode(params);
    }

    @Override
    public void setPictureInPictureParams(PictureInPictureParams params) {
        holderActivityLife.superSetPictureInPictureParams(params);
    }

    @Override
    public int getMaxNumPictureInPictureActions() {
        return holderActivityLife.superGetMaxNumPictureInPictureActions();
    }

    @Override
    public int getChangingConfigurations() {
        return holderActivityLife.superGetChangingConfigurations();
    }

    /**
     * On the platform this returns the object retained across the last configuration change, or
     * null. Here it depends entirely on the holder.
     */
    @Override
    public Object getLastNonConfigurationInstance() {
        return holderActivityLife.superGetLastNonConfigurationInstance();
    }

    @Override
    public TransitionManager getContentTransitionManager() {
        return holderActivityLife.superGetContentTransitionManager();
    }

    @Override
    public void setContentTransitionManager(TransitionManager tm) {
        holderActivityLife.superSetContentTransitionManager(tm);
    }

    public void finalSetFeatureDrawableResource(int featureId, int resId) {
        holderActivityLife.superSetFeatureDrawableResource(featureId, resId);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return holderActivityLife.superShouldShowRequestPermissionRationale(permission);
    }

    @Override
    public boolean isActivityTransitionRunning() {
        return holderActivityLife.superIsActivityTransitionRunning();
    }

    /**
     * Both overloads declare SendIntentException, so a failure raised by the holder propagates to
     * the caller unchanged. The flag arguments pass through exactly as given.
     */
    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        holderActivityLife.superStartIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        holderActivityLife.superStartIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    @Override
    public boolean startNextMatchingActivity(Intent intent) {
        return holderActivityLife.superStartNextMatchingActivity(intent);
    }

    @Override
    public boolean startNextMatchingActivity(Intent intent, Bundle options) {
        return holderActivityLife.superStartNextMatchingActivity(intent, options);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        holderActivityLife.superStartActivityFromFragment(fragment, intent, requestCode, options);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        holderActivityLife.superStartActivityFromFragment(fragment, intent, requestCode);
    }

    /**
     * These child-activity forms take the same arguments as startIntentSenderForResult plus the
     * child, and are forwarded in the same way.
     */
    @Override
    public void startIntentSenderFromChild(Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        holderActivityLife.superStartIntentSenderFromChild(child, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    @Override
    public void startIntentSenderFromChild(Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        holderActivityLife.superStartIntentSenderFromChild(child, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    /**
     * On the platform this takes effect only if called right after startActivity or finish.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        holderActivityLife.superOverridePendingTransition(enterAnim, exitAnim);
    }

    public void finalSetProgressBarIndeterminateVisibility(boolean visible) {
        holderActivityLife.superSetProgressBarIndeterminateVisibility(visible);
    }

    public void finalSetProgressBarIndeterminate(boolean indeterminate) {
        holderActivityLife.superSetProgressBarIndeterminate(indeterminate);
    }

    /**
     * Enter and exit shared-element callbacks are stored through separate holder calls, so setting
     * one leaves the other as it was.
     */
    @Override
    public void setEnterSharedElementCallback(SharedElementCallback listener) {
        holderActivityLife.superSetEnterSharedElementCallback(listener);
    }

    @Override
    public void setExitSharedElementCallback(SharedElementCallback listener) {
        holderActivityLife.superSetExitSharedElementCallback(listener);
    }

    @Override
    public void startPostponedEnterTransition() {
        holderActivityLife.superStartPostponedEnterTransition();
    }

    /**
     * The returned permissions apply to the content URIs carried by the drag event.
     */
    @Override
    public DragAndDropPermissions requestDragAndDropPermissions(DragEvent event) {
        return holderActivityLife.superRequestDragAndDropPermissions(event);
    }

    @Override
    public void showLockTaskEscapeMessage() {
        holderActivityLife.superShowLockTaskEscapeMessage();
    }

    public Activity finalGetParent() {
        return holderActivityLife.superGetParent();
    }

    @Override
    public boolean isDestroyed() {
        return holderActivityLife.superIsDestroyed();
    }

    /**
     * The result is delivered to the calling activity's onActivityResult when this one finishes,
     * so it must be set before finish. The overload with data also hands over the Intent.
     */
    public void finalSetResult(int resultCode) {
        holderActivityLife.superSetResult(resultCode);
    }

    public void finalSetResult(int resultCode, Intent data) {
        holderActivityLife.superSetResult(resultCode, data);
    }
}
