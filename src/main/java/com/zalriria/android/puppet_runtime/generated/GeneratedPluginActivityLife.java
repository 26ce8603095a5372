/*
 * Forwards Activity-style callbacks and queries one-for-one to a single GeneratedPluginActivity
 * held from construction, so a caller holding only this object can drive that activity's
 * lifecycle, input, menu, dialog and state-saving hooks. Each method calls the same-named method
 * on pluginActivity with its arguments unchanged and returns that call's result, if any, adding no
 * logic, state or call ordering of its own. A few methods take Object parameters and cast them to
 * the framework type the wrapped method expects just before the call; the rest pass typed
 * arguments straight through. Any exception thrown by a wrapped call propagates to the caller
 * unchanged.
 */
package com.zalriria.android.puppet_runtime.generated;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SearchEvent;
import android.view.View;

/**
 * Holds no state besides pluginActivity, so two instances wrapping the same activity behave
 * identically and share every effect through it.
 */
public class GeneratedPluginActivityLife {
    /**
     * Assigned once in the constructor and never reassigned; no method checks it, so a null here
     * makes every forwarding method throw NullPointerException on first use. Because it is public,
     * callers can also reach the wrapped activity directly and bypass this layer.
     */
    public final GeneratedPluginActivity pluginActivity;

    /**
     * Does no validation or registration; nothing reaches pluginActivity until one of the
     * forwarding methods is invoked.
     */
    public GeneratedPluginActivityLife(GeneratedPluginActivity pluginActivity){
        this.pluginActivity = pluginActivity;
    }

    public boolean isChangingConfigurations() {
        return pluginActivity.isChangingConfigurations();
    }
    /**
     * Only forwards the request; whether and when the activity actually finishes is decided
     * entirely by pluginActivity.
     */
    public void finish() {
        pluginActivity.finish();
    }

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
     * The three- and four-argument onCreateView overloads forward separately and neither calls the
     * other here, so the caller's choice of overload decides which variant on pluginActivity runs;
     * a null View result is returned as is.
     */
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return pluginActivity.onCreateView(name, context, attrs);
    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return pluginActivity.onCreateView(parent, name, context, attrs);
    }

    public void onEnterAnimationComplete() {
        pluginActivity.onEnterAnimationComplete();
    }

    public void onVisibleBehindCanceled() {
        pluginActivity.onVisibleBehindCanceled();
    }

    public Uri onProvideReferrer() {
        return pluginActivity.onProvideReferrer();
    }

    public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        pluginActivity.onApplyThemeResource(theme, resid, first);
    }

    public boolean onSearchRequested() {
        return pluginActivity.onSearchRequested();
    }

    /**
     * Taking Object lets callers pass the event untyped; any other type throws ClassCastException
     * before pluginActivity is reached, while null passes the cast and arrives as null.
     */
    public boolean onSearchRequested(Object searchEvent) { // searchEvent type is SearchEvent
        return pluginActivity.onSearchRequested((SearchEvent) searchEvent);
    }

    public void onTitleChanged(CharSequence title, int color) {
        pluginActivity.onTitleChanged(title, color);
    }

    public void onChildTitleChanged(Activity childActivity, CharSequence title) {
        pluginActivity.onChildTitleChanged(childActivity, title);
    }

    public void onActivityReenter(int resultCode, Intent data) {
        pluginActivity.onActivityReenter(resultCode, data);
    }

    /**
     * requestCode, resultCode and data reach the wrapped activity untouched; no request-code
     * filtering or translation happens in this class.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        pluginActivity.onActivityResult(requestCode, resultCode, data);
    }

    public void onPrepareDialog(int id, Dialog dialog) {
        pluginActivity.onPrepareDialog(id, dialog);
    }

    /**
     * Like the other overload pairs here, the Bundle variant does not fall back to the
     * two-argument one; each reaches its own counterpart.
     */
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        pluginActivity.onPrepareDialog(id, dialog, args);
    }

    public void onContextMenuClosed(Menu menu) {
        pluginActivity.onContextMenuClosed(menu);
    }

    /**
     * A null Dialog returned by pluginActivity is passed back unchanged; nothing here creates a
     * default.
     */
    public Dialog onCreateDialog(int id, Bundle args) {
        return pluginActivity.onCreateDialog(id, args);
    }

    public Dialog onCreateDialog(int id) {
        return pluginActivity.onCreateDialog(id);
    }

    public boolean onContextItemSelected(MenuItem item) {
        return pluginActivity.onContextItemSelected(item);
    }

    public void onActionModeFinished(ActionMode mode) {
        pluginActivity.onActionModeFinished(mode);
    }

    public void onActionModeStarted(ActionMode mode) {
        pluginActivity.onActionModeStarted(mode);
    }

    public void onUserInteraction() {
        pluginActivity.onUserInteraction();
    }

    public void onContentChanged() {
        pluginActivity.onContentChanged();
    }

    public void onBackPressed() {
        pluginActivity.onBackPressed();
    }

    /**
     * The boolean is pluginActivity's own consumed-or-not answer, returned without change.
     */
    public boolean onTouchEvent(android.view.MotionEvent event) {
        return pluginActivity.onTouchEvent(event);
    }

    public boolean onKeyShortcut(int keyCode, android.view.KeyEvent event) {
        return pluginActivity.onKeyShortcut(keyCode, event);
    }

    public boolean onTrackballEvent(android.view.MotionEvent event) {
        return pluginActivity.onTrackballEvent(event);
    }

    public boolean onGenericMotionEvent(android.view.MotionEvent event) {
        return pluginActivity.onGenericMotionEvent(event);
    }

    public void onAttachFragment(Fragment fragment) {
        pluginActivity.onAttachFragment(fragment);
    }

    public void onLowMemory() {
        pluginActivity.onLowMemory();
    }

    public void onTrimMemory(int level) {
        pluginActivity.onTrimMemory(level);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        pluginActivity.onConfigurationChanged(newConfig);
    }

    public boolean onKeyMultiple(int keyCode, int count, android.view.KeyEvent event) {
        return pluginActivity.onKeyMultiple(keyCode, count, event);
    }

    public boolean onKeyLongPress(int keyCode, android.view.KeyEvent event) {
        return pluginActivity.onKeyLongPress(keyCode, event);
    }

    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        return pluginActivity.onKeyDown(keyCode, event);
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        pluginActivity.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        pluginActivity.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

    /**
     * The wrapper keeps its reference after this call and does not mark itself destroyed, so later
     * calls still reach the same object.
     */
    public void onDestroy() {
        pluginActivity.onDestroy();
    }

    public void onProvideAssistData(Bundle data) {
        pluginActivity.onProvideAssistData(data);
    }

    /**
     * Typed as Object so the signature names no assist class; a mismatched argument throws
     * ClassCastException, and null passes through as null.
     */
    public void onProvideAssistContent(Object assistContent) { // assistContent type is android.app.assist.AssistContent
        pluginActivity.onProvideAssistContent((android.app.assist.AssistContent) assistContent);
    }

    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        return pluginActivity.onCreateThumbnail(outBitmap, canvas);
    }

    public CharSequence onCreateDescription() {
        return pluginActivity.onCreateDescription();
    }

    public void onUserLeaveHint() {
        pluginActivity.onUserLeaveHint();
    }

    public void onNewIntent(Intent intent) {
        pluginActivity.onNewIntent(intent);
    }

    /**
     * outState is passed by reference, so whatever pluginActivity writes into it is visible in the
     * caller's Bundle afterwards.
     */
    public void onSaveInstanceState(Bundle outState) {
        pluginActivity.onSaveInstanceState(outState);
    }

    /**
     * A null outPersistentState survives the cast and reaches the two-argument overload as null; a
     * non-PersistableBundle throws ClassCastException before pluginActivity is called.
     */
    public void onSaveInstanceState(Bundle outState, Object outPersistentState) { // outPersistentState type is PersistableBundle
        pluginActivity.onSaveInstanceState(outState, (PersistableBundle) outPersistentState);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        pluginActivity.onPostCreate(savedInstanceState);
    }

    /**
     * Same cast rule as the other PersistableBundle overloads: null passes, a wrong type fails
     * before the wrapped call.
     */
    public void onPostCreate(Bundle savedInstanceState, Object persistentState) { // persistentState type is PersistableBundle
        pluginActivity.onPostCreate(savedInstanceState, (PersistableBundle) persistentState);
    }

    /**
     * This overload does not call the one-argument onRestoreInstanceState below; each forwards
     * only to its own counterpart.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState, Object persistentState) { // persistentState type is PersistableBundle
        pluginActivity.onRestoreInstanceState(savedInstanceState, (PersistableBundle) persistentState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        pluginActivity.onRestoreInstanceState(savedInstanceState);
    }

    public void onRestart() {
        pluginActivity.onRestart();
    }

    public void onPostResume() {
        pluginActivity.onPostResume();
    }

    public void onStateNotSaved() {
        pluginActivity.onStateNotSaved();
    }

    public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        pluginActivity.onCreateContextMenu(menu, v, menuInfo);
    }

    public boolean onNavigateUpFromChild(Activity child) {
        return pluginActivity.onNavigateUpFromChild(child);
    }

    public void onOptionsMenuClosed(Menu menu) {
        pluginActivity.onOptionsMenuClosed(menu);
    }

    public void onDetachedFromWindow() {
        pluginActivity.onDetachedFromWindow();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return pluginActivity.onOptionsItemSelected(item);
    }


    public boolean onNavigateUp() {
        return pluginActivity.onNavigateUp();
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return pluginActivity.onPrepareOptionsMenu(menu);
    }

    public void onPanelClosed(int featureId, Menu menu) {
        pluginActivity.onPanelClosed(featureId, menu);
    }

    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return pluginActivity.onMenuItemSelected(featureId, item);
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
        return pluginActivity.onMenuOpened(featureId, menu);
    }

    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return pluginActivity.onPreparePanel(featureId, view, menu);
    }

    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return pluginActivity.onCreatePanelMenu(featureId, menu);
    }

    public View onCreatePanelView(int featureId) {
        return pluginActivity.onCreatePanelView(featureId);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return pluginActivity.onCreateOptionsMenu(menu);
    }

    public void onAttachedToWindow() {
        pluginActivity.onAttachedToWindow();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        pluginActivity.onWindowFocusChanged(hasFocus);
    }

    /**
     * Lifecycle calls are neither sequenced nor guarded here: calling onResume before onCreate,
     * for example, reaches pluginActivity in exactly that order.
     */
    public void onResume() {
        pluginActivity.onResume();
    }

    public void onPause() {
        pluginActivity.onPause();
    }

    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        return pluginActivity.onKeyUp(keyCode, event);
    }

    public void onStart() {
        pluginActivity.onStart();
    }

    public void onStop() {
        pluginActivity.onStop();
    }

    /**
     * The one-argument onCreate and the two-argument one below are independent forwards; a caller
     * wanting both variants to run must invoke each.
     */
    public void onCreate(Bundle savedInstanceState) {
        pluginActivity.onCreate(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState, Object persistentState) { // persistentState type is PersistableBundle
        pluginActivity.onCreate(savedInstanceState, (PersistableBundle) persistentState);
    }

    public void onLocalVoiceInteractionStarted() {
        pluginActivity.onLocalVoiceInteractionStarted();
    }

    public void onLocalVoiceInteractionStopped() {
        pluginActivity.onLocalVoiceInteractionStopped();
    }

    /**
     * Because of generic erasure the cast checks only that data is a List; element types are not
     * checked here, so a list holding other objects fails only where pluginActivity reads an
     * element. The list itself is passed by reference, so groups the wrapped method adds appear in
     * the caller's list.
     */
    public void onProvideKeyboardShortcuts(Object data, Menu menu, int deviceId) { // data type is java.util.List<android.view.KeyboardShortcutGroup>
        pluginActivity.onProvideKeyboardShortcuts((java.util.List<android.view.KeyboardShortcutGroup>) data, menu, deviceId);
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        pluginActivity.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        pluginActivity.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    public void onWindowAttributesChanged(android.view.WindowManager.LayoutParams params) {
        pluginActivity.onWindowAttributesChanged(params);
    }

    /**
     * The same builder instance is handed over, so any intents pluginActivity adds to the task
     * stack are visible to the caller once this returns.
     */
    public void onCreateNavigateUpTaskStack(Object builder) { // builder type is android.app.TaskStackBuilder
        pluginActivity.onCreateNavigateUpTaskStack((android.app.TaskStackBuilder) builder);
    }

    public void onPrepareNavigateUpTaskStack(Object builder) { // builder type is android.app.TaskStackBuilder
        pluginActivity.onPrepareNavigateUpTaskStack((android.app.TaskStackBuilder) builder);
    }

    /**
     * Both arrays are passed by reference and not copied or checked here, so their lengths and
     * pairing are whatever the caller supplied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        pluginActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A null ActionMode from pluginActivity is returned as is; the one-argument overload below is
     * a separate forward, not a delegate of this one.
     */
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return pluginActivity.onWindowStartingActionMode(callback, type);
    }

    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return pluginActivity.onWindowStartingActionMode(callback);
    }

    /**
     * The dispatch methods forward the event's entry point, whereas the on* event methods above
     * forward a single handler; the caller chooses at which stage the event enters pluginActivity.
     */
    public boolean dispatchTrackballEvent(android.view.MotionEvent ev) {
        return pluginActivity.dispatchTrackballEvent(ev);
    }

    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        return pluginActivity.dispatchTouchEvent(ev);
    }

    public boolean dispatchKeyShortcutEvent(android.view.KeyEvent ev) {
        return pluginActivity.dispatchKeyShortcutEvent(ev);
    }

    /**
     * Key events are not filtered or translated; the returned boolean is pluginActivity's handled
     * result.
     */
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        return pluginActivity.dispatchKeyEvent(event);
    }

    public boolean dispatchGenericMotionEvent(android.view.MotionEvent ev) {
        return pluginActivity.dispatchGenericMotionEvent(ev);
    }

    /**
     * Returns pluginActivity's answer unchanged; the event object is shared by reference, so text
     * it adds stays on the caller's event.
     */
    public boolean dispatchPopulateAccessibilityEvent(android.view.accessibility.AccessibilityEvent event) {
        return pluginActivity.dispatchPopulateAccessibilityEvent(event);
    }
}
