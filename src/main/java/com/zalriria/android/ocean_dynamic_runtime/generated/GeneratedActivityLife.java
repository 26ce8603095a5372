/*
 * Forwards Android Activity-style calls to one GeneratedPluginActivity held in a final field. Each
 * method makes exactly one call on it, passing arguments through and returning the delegate's
 * result unchanged. The wrapper keeps no state of its own, so ordering, threading and side effects
 * come entirely from the delegate and from whoever invokes these methods. Nine entry points take
 * an Object and cast it to PersistableBundle, AssistContent, SearchEvent, List or TaskStackBuilder
 * just before forwarding, so they throw ClassCastException when given any other non-null type.
 * Overloaded pairs such as onCreate, onPostCreate and onSaveInstanceState each forward to the
 * matching overload on the delegate rather than to one another.
 */
package com.zalriria.android.ocean_dynamic_runtime.generated;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TaskStackBuilder;
import android.app.assist.AssistContent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

public class GeneratedActivityLife {

    /**
     * The only reference the wrapper holds. Being final, it is fixed at construction. Being
     * public, callers can also reach the delegate directly and bypass these forwards.
     */
    public final GeneratedPluginActivity pluginActivity;

    /**
     * Reads the flag from the delegate on every call; nothing is cached here, so repeated calls
     * reflect the delegate's current state.
     */
    public boolean isChangingConfigurations() {
        return pluginActivity.isChangingConfigurations();
    }

    /**
     * finish, recreate and the on* callbacks below all act on the same delegate, so any state
     * change they cause is seen by every other method of this wrapper.
     */
    public void finish() {
        pluginActivity.finish();
    }

    /**
     * The argument is stored without a null check. A null delegate is only noticed when the first
     * forwarding method dereferences it and throws NullPointerException.
     */
    public GeneratedActivityLife(GeneratedPluginActivity pluginActivity) {
        this.pluginActivity = pluginActivity;
    }

    /**
     * Returns the loader the delegate reports, not the loader that defined this wrapper class.
     */
    public ClassLoader getClassLoader() {
        return pluginActivity.getClassLoader();
    }

    public LayoutInflater getLayoutInflater() {
        return pluginActivity.getLayoutInflater();
    }

    public Resources getResources() {
        return pluginActivity.getResources();
    }

    public void recreate() {
        pluginActivity.recreate();
    }

    public ComponentName getCallingActivity() {
        return pluginActivity.getCallingActivity();
    }

    /**
     * The cast runs before the delegate is called. A null o passes the cast and reaches the
     * delegate as null, while an object of any other type throws ClassCastException here and the
     * delegate never runs.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState, Object o) {
        pluginActivity.onRestoreInstanceState(savedInstanceState, (PersistableBundle) o);
    }

    /**
     * Goes to the delegate's one-argument overload directly, not through the two-argument form
     * above, so the two paths never call each other.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        pluginActivity.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Same cast rule as the two-argument onRestoreInstanceState: null passes through, and any
     * non-PersistableBundle object fails before forwarding.
     */
    public void onPostCreate(Bundle savedInstanceState, Object o) {
        pluginActivity.onPostCreate(savedInstanceState, (PersistableBundle) o);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        pluginActivity.onPostCreate(savedInstanceState);
    }

    public void onRestart() {
        pluginActivity.onRestart();
    }

    public void onStateNotSaved() {
        pluginActivity.onStateNotSaved();
    }

    public void onPostResume() {
        pluginActivity.onPostResume();
    }

    public void onNewIntent(Intent intent) {
        pluginActivity.onNewIntent(intent);
    }

    /**
     * The delegate receives the caller's own Bundle reference, so whatever it writes is visible to
     * the caller after this returns.
     */
    public void onSaveInstanceState(Bundle outState) {
        pluginActivity.onSaveInstanceState(outState);
    }

    /**
     * Same cast rule as the other Object-typed overloads. The delegate fills the caller's outState
     * in place.
     */
    public void onSaveInstanceState(Bundle outState, Object o) {
        pluginActivity.onSaveInstanceState(outState, (PersistableBundle) o);
    }

    public void onUserLeaveHint() {
        pluginActivity.onUserLeaveHint();
    }

    /**
     * The delegate's boolean is returned as is; the caller's bitmap and canvas are passed by
     * reference, so any drawing lands in the caller's objects.
     */
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        return pluginActivity.onCreateThumbnail(outBitmap, canvas);
    }

    public CharSequence onCreateDescription() {
        return pluginActivity.onCreateDescription();
    }

    public void onProvideAssistData(Bundle data) {
        pluginActivity.onProvideAssistData(data);
    }

    /**
     * o must be an AssistContent or null; anything else throws ClassCastException before the
     * delegate sees it.
     */
    public void onProvideAssistContent(Object o) {
        pluginActivity.onProvideAssistContent((AssistContent) o);
    }

    public void onDestroy() {
        pluginActivity.onDestroy();
    }

    /**
     * With newConfig supplied, the call reaches only the delegate's two-argument version; the
     * one-argument overload below is a separate path.
     */
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        pluginActivity.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        pluginActivity.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        pluginActivity.onConfigurationChanged(newConfig);
    }

    public void onLowMemory() {
        pluginActivity.onLowMemory();
    }

    public void onTrimMemory(int level) {
        pluginActivity.onTrimMemory(level);
    }

    public void onAttachFragment(Fragment fragment) {
        pluginActivity.onAttachFragment(fragment);
    }

    /**
     * Whether the key counts as handled is decided wholly by the delegate's return value; this
     * wrapper adds no fallback.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return pluginActivity.onKeyDown(keyCode, event);
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return pluginActivity.onKeyLongPress(keyCode, event);
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return pluginActivity.onKeyMultiple(keyCode, repeatCount, event);
    }

    public void onBackPressed() {
        pluginActivity.onBackPressed();
    }

    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return pluginActivity.onKeyShortcut(keyCode, event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return pluginActivity.onTouchEvent(event);
    }

    public boolean onTrackballEvent(MotionEvent event) {
        return pluginActivity.onTrackballEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return pluginActivity.onGenericMotionEvent(event);
    }

    public void onUserInteraction() {
        pluginActivity.onUserInteraction();
    }

    public void onContentChanged() {
        pluginActivity.onContentChanged();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        pluginActivity.onWindowFocusChanged(hasFocus);
    }

    public void onAttachedToWindow() {
        pluginActivity.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        pluginActivity.onDetachedFromWindow();
    }

    /**
     * No default view is substituted here, so a null from the delegate reaches the caller as null.
     */
    public View onCreatePanelView(int featureId) {
        return pluginActivity.onCreatePanelView(featureId);
    }

    /**
     * Menu callbacks here pass the caller's Menu and MenuItem objects by reference, so items the
     * delegate adds or changes appear in the caller's menu.
     */
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return pluginActivity.onCreatePanelMenu(featureId, menu);
    }

    public boolean onPreparePanel(int featureId, View v, Menu menu) {
        return pluginActivity.onPreparePanel(featureId, v, menu);
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
        return pluginActivity.onMenuOpened(featureId, menu);
    }

    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return pluginActivity.onMenuItemSelected(featureId, item);
    }

    public void onPanelClosed(int featureId, Menu menu) {
        pluginActivity.onPanelClosed(featureId, menu);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return pluginActivity.onCreateOptionsMenu(menu);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return pluginActivity.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return pluginActivity.onOptionsItemSelected(item);
    }

    public boolean onNavigateUp() {
        return pluginActivity.onNavigateUp();
    }

    public boolean onNavigateUpFromChild(Activity child) {
        return pluginActivity.onNavigateUpFromChild(child);
    }

    public void onOptionsMenuClosed(Menu menu) {
        pluginActivity.onOptionsMenuClosed(menu);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        pluginActivity.onCreateContextMenu(menu, v, menuInfo);
    }

    public boolean onContextItemSelected(MenuItem item) {
        return pluginActivity.onContextItemSelected(item);
    }

    public void onContextMenuClosed(Menu menu) {
        pluginActivity.onContextMenuClosed(menu);
    }

    /**
     * Both onCreateDialog overloads hand back the delegate's Dialog, or null, without wrapping it.
     */
    public Dialog onCreateDialog(int id, Bundle args) {
        return pluginActivity.onCreateDialog(id, args);
    }

    public Dialog onCreateDialog(int id) {
        return pluginActivity.onCreateDialog(id);
    }

    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        pluginActivity.onPrepareDialog(id, dialog, args);
    }

    public void onPrepareDialog(int id, Dialog dialog) {
        pluginActivity.onPrepareDialog(id, dialog);
    }

    /**
     * searchEvent must be a SearchEvent or null; any other type throws ClassCastException before
     * forwarding. The no-argument overload below reaches a different delegate method.
     */
    public boolean onSearchRequested(Object searchEvent) {
        return pluginActivity.onSearchRequested((SearchEvent) searchEvent);
    }

    public boolean onSearchRequested() {
        return pluginActivity.onSearchRequested();
    }

    public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        pluginActivity.onApplyThemeResource(theme, resid, first);
    }

    public Uri onProvideReferrer() {
        return pluginActivity.onProvideReferrer();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        pluginActivity.onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityReenter(int resultCode, Intent data) {
        pluginActivity.onActivityReenter(resultCode, data);
    }

    public void onTitleChanged(CharSequence title, int color) {
        pluginActivity.onTitleChanged(title, color);
    }

    public void onChildTitleChanged(Activity childActivity, CharSequence title) {
        pluginActivity.onChildTitleChanged(childActivity, title);
    }

    /**
     * A null result from the delegate is returned unchanged. The four-argument form below forwards
     * separately with the parent view.
     */
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return pluginActivity.onCreateView(name, context, attrs);
    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return pluginActivity.onCreateView(parent, name, context, attrs);
    }

    public void onVisibleBehindCanceled() {
        pluginActivity.onVisibleBehindCanceled();
    }

    public void onEnterAnimationComplete() {
        pluginActivity.onEnterAnimationComplete();
    }

    public void onActionModeStarted(ActionMode mode) {
        pluginActivity.onActionModeStarted(mode);
    }

    public void onActionModeFinished(ActionMode mode) {
        pluginActivity.onActionModeFinished(mode);
    }

    public void onStop() {
        pluginActivity.onStop();
    }

    public void onStart() {
        pluginActivity.onStart();
    }

    /**
     * Same cast rule as the other Object-typed overloads. A non-null value that is not a
     * PersistableBundle fails before the delegate's onCreate runs.
     */
    public void onCreate(Bundle savedInstanceState, Object o) {
        pluginActivity.onCreate(savedInstanceState, (PersistableBundle) o);
    }

    /**
     * Forwards only to the delegate's one-argument onCreate. It does not route through the Object
     * overload above, so no cast happens on this path.
     */
    public void onCreate(Bundle savedInstanceState) {
        pluginActivity.onCreate(savedInstanceState);
    }

    public void onResume() {
        pluginActivity.onResume();
    }

    public void onPause() {
        pluginActivity.onPause();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return pluginActivity.onKeyUp(keyCode, event);
    }

    public void onLocalVoiceInteractionStarted() {
        pluginActivity.onLocalVoiceInteractionStarted();
    }

    public void onLocalVoiceInteractionStopped() {
        pluginActivity.onLocalVoiceInteractionStopped();
    }

    /**
     * The cast is to the raw List type, which checks only that data is a List. Because of erasure,
     * the element types are not checked here, so a list holding the wrong elements still passes
     * this line.
     */
    public void onProvideKeyboardShortcuts(Object data, Menu menu, int deviceId) {
        pluginActivity.onProvideKeyboardShortcuts((List) data, menu, deviceId);
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        pluginActivity.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        pluginActivity.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    /**
     * Returns the delegate's Object unchanged, with no copy or wrapping, so the caller holds the
     * same instance.
     */
    public Object onRetainNonConfigurationInstance() {
        return pluginActivity.onRetainNonConfigurationInstance();
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        pluginActivity.onWindowAttributesChanged(params);
    }

    /**
     * taskStackBuilder must be a TaskStackBuilder or null; any other type throws
     * ClassCastException before the delegate is called.
     */
    public void onCreateNavigateUpTaskStack(Object taskStackBuilder) {
        pluginActivity.onCreateNavigateUpTaskStack((TaskStackBuilder) taskStackBuilder);
    }

    /**
     * Same cast rule as onCreateNavigateUpTaskStack; the builder is passed by reference, so the
     * delegate's changes reach the caller's builder.
     */
    public void onPrepareNavigateUpTaskStack(Object taskStackBuilder) {
        pluginActivity.onPrepareNavigateUpTaskStack((TaskStackBuilder) taskStackBuilder);
    }

    /**
     * permissions and grantResults are forwarded as the same array references, not copies, so the
     * delegate and caller see one pair of arrays.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        pluginActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return pluginActivity.onWindowStartingActionMode(callback);
    }

    /**
     * The two-argument overload keeps the type value intact. Either form returns the delegate's
     * ActionMode, which may be null.
     */
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return pluginActivity.onWindowStartingActionMode(callback, type);
    }

    /**
     * Every dispatch method returns the delegate's verdict on whether the event was consumed;
     * nothing here intercepts or rewrites the event first.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return pluginActivity.dispatchKeyEvent(event);
    }

    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return pluginActivity.dispatchKeyShortcutEvent(event);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return pluginActivity.dispatchTouchEvent(event);
    }

    public boolean dispatchTrackballEvent(MotionEvent event) {
        return pluginActivity.dispatchTrackballEvent(event);
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return pluginActivity.dispatchGenericMotionEvent(event);
    }

    /**
     * The event object is shared with the caller, so any text or properties the delegate adds to
     * it are visible to the caller afterwards.
     */
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return pluginActivity.dispatchPopulateAccessibilityEvent(event);
    }
}
