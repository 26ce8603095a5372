/*
 * Routes an Activity-style API to a holder object. Every method, from lifecycle callbacks such as
 * onCreate and onDestroy through input, menus, dialogs, window and navigation, does one thing: it
 * calls the holder method with the same name prefixed by super, passes its arguments in the same
 * order and returns the holder's result unchanged. The only state is the activityLifeHolder field,
 * which each call reads anew, so it must be set before any method here is first called. A subclass
 * that overrides one of these methods and calls super on it also ends up in the holder.
 */
package com.zalriria.android.ocean_dynamic_runtime.generated;

import android.content.ComponentCallbacks2;
import android.view.KeyEvent;
import android.view.Window;

import com.zalriria.android.ocean_dynamic_runtime.OceanContext;

public abstract class GeneratedPluginActivity extends OceanContext implements ComponentCallbacks2,Window.Callback,KeyEvent.Callback{
    
    /**
     * Target of every forwarding call in the class. It is public and not final, so outside code
     * assigns it and may replace it later; each method reads it at call time, so a swap applies
     * from the next call on. While it is null, every method here throws NullPointerException,
     * including callbacks the platform invokes unprompted, such as onTrimMemory or
     * dispatchKeyEvent.
     */
    public GeneratedActivityLifeHolder activityLifeHolder;

    /**
     * The answer is entirely the holder's; this class keeps no configuration state of its own to
     * consult or combine.
     */
    public boolean isChangingConfigurations () {
        return this.activityLifeHolder.superIsChangingConfigurations();
    }

    /**
     * Nothing here records that finishing was requested, so isFinishing and isDestroyed further
     * down also depend only on the holder's state.
     */
    public void finish () {
        this.activityLifeHolder.superFinish();
    }

    /**
     * The inflater comes from the holder alone; no context method inherited from OceanContext is
     * consulted on this path.
     */
    public android.view.LayoutInflater getLayoutInflater () {
        return this.activityLifeHolder.superGetLayoutInflater();
    }

    public void recreate () {
        this.activityLifeHolder.superRecreate();
    }

    public android.content.ComponentName getCallingActivity () {
        return this.activityLifeHolder.superGetCallingActivity();
    }
    
    /**
     * The persistent-state overload goes to its own holder overload and does not delegate to the
     * single-Bundle form, so a subclass overriding only one form sees only that form's calls.
     */
    public void onRestoreInstanceState (android.os.Bundle savedInstanceState, android.os.PersistableBundle persistentState) {
        this.activityLifeHolder.superOnRestoreInstanceState(savedInstanceState,persistentState);
    }

    public void onRestoreInstanceState (android.os.Bundle savedInstanceState) {
        this.activityLifeHolder.superOnRestoreInstanceState(savedInstanceState);
    }

    /**
     * As with restore, each onPostCreate overload reaches its matching holder method
     * independently; neither calls the other here.
     */
    public void onPostCreate (android.os.Bundle savedInstanceState, android.os.PersistableBundle persistentState) {
        this.activityLifeHolder.superOnPostCreate(savedInstanceState,persistentState);
    }

    public void onPostCreate (android.os.Bundle savedInstanceState) {
        this.activityLifeHolder.superOnPostCreate(savedInstanceState);
    }

    public void onRestart () {
        this.activityLifeHolder.superOnRestart();
    }

    public void onStateNotSaved () {
        this.activityLifeHolder.superOnStateNotSaved();
    }

    public void onPostResume () {
        this.activityLifeHolder.superOnPostResume();
    }

    /**
     * The new Intent is passed on without being stored; whether getIntent returns it afterwards
     * depends on the holder or on an explicit setIntent call.
     */
    public void onNewIntent (android.content.Intent intent) {
        this.activityLifeHolder.superOnNewIntent(intent);
    }

    /**
     * The same Bundle reference reaches the holder, so keys a subclass puts in outState before or
     * after calling super end up in one shared Bundle.
     */
    public void onSaveInstanceState (android.os.Bundle outState) {
        this.activityLifeHolder.superOnSaveInstanceState(outState);
    }

    /**
     * Persistent variant; both Bundles are passed by reference, so writes by the holder and by a
     * subclass land in the same objects.
     */
    public void onSaveInstanceState (android.os.Bundle outState, android.os.PersistableBundle outPersistentState) {
        this.activityLifeHolder.superOnSaveInstanceState(outState,outPersistentState);
    }

    public void onUserLeaveHint () {
        this.activityLifeHolder.superOnUserLeaveHint();
    }

    /**
     * The holder's boolean is returned unchanged; this method neither draws on the canvas nor
     * inspects the bitmap.
     */
    public boolean onCreateThumbnail (android.graphics.Bitmap outBitmap, android.graphics.Canvas canvas) {
        return this.activityLifeHolder.superOnCreateThumbnail(outBitmap,canvas);
    }

    public java.lang.CharSequence onCreateDescription () {
        return this.activityLifeHolder.superOnCreateDescription();
    }

    public void onProvideAssistData (android.os.Bundle data) {
        this.activityLifeHolder.superOnProvideAssistData(data);
    }

    public void onProvideAssistContent (android.app.assist.AssistContent content) {
        this.activityLifeHolder.superOnProvideAssistContent(content);
    }

    /**
     * A subclass override that omits the super call never reaches the holder's superOnDestroy, so
     * the holder then gets no destroy signal through this path.
     */
    public void onDestroy () {
        this.activityLifeHolder.superOnDestroy();
    }

    /**
     * The Configuration-carrying overload and the boolean-only one below each forward separately;
     * neither calls the other here.
     */
    public void onMultiWindowModeChanged (boolean isInMultiWindowMode, android.content.res.Configuration newConfig) {
        this.activityLifeHolder.superOnMultiWindowModeChanged(isInMultiWindowMode,newConfig);
    }

    public void onMultiWindowModeChanged (boolean isInMultiWindowMode) {
        this.activityLifeHolder.superOnMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Implements the ComponentCallbacks method inherited by ComponentCallbacks2; when this object
     * is registered as such a callback, every configuration change it receives goes straight to
     * the holder.
     */
    @Override
    public void onConfigurationChanged (android.content.res.Configuration newConfig) {
        this.activityLifeHolder.superOnConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory () {
        this.activityLifeHolder.superOnLowMemory();
    }

    /**
     * The trim level is passed through unmapped and unfiltered, so the holder sees every value the
     * caller supplies, whatever the level.
     */
    @Override
    public void onTrimMemory (int level) {
        this.activityLifeHolder.superOnTrimMemory(level);
    }

    public void onAttachFragment (android.app.Fragment fragment) {
        this.activityLifeHolder.superOnAttachFragment(fragment);
    }

    /**
     * KeyEvent.Callback contract: true means the key was handled. That value is the holder's,
     * unchanged, so whether later handlers see the key depends wholly on the holder.
     */
    @Override
    public boolean onKeyDown (int keyCode, android.view.KeyEvent event) {
        return this.activityLifeHolder.superOnKeyDown(keyCode,event);
    }

    @Override
    public boolean onKeyLongPress (int keyCode, android.view.KeyEvent event) {
        return this.activityLifeHolder.superOnKeyLongPress(keyCode,event);
    }

    /**
     * repeatCount is passed as given; no expansion into single key events happens here.
     */
    @Override
    public boolean onKeyMultiple (int keyCode, int repeatCount, android.view.KeyEvent event) {
        return this.activityLifeHolder.superOnKeyMultiple(keyCode,repeatCount,event);
    }

    /**
     * Back handling belongs to the holder; to intercept it, a subclass overrides this method and
     * decides whether to call super.
     */
    public void onBackPressed () {
        this.activityLifeHolder.superOnBackPressed();
    }

    public boolean onKeyShortcut (int keyCode, android.view.KeyEvent event) {
        return this.activityLifeHolder.superOnKeyShortcut(keyCode,event);
    }

    /**
     * The consumed flag returned to the caller is the holder's; touch events are not inspected or
     * filtered on the way through.
     */
    public boolean onTouchEvent (android.view.MotionEvent event) {
        return this.activityLifeHolder.superOnTouchEvent(event);
    }

    public boolean onTrackballEvent (android.view.MotionEvent event) {
        return this.activityLifeHolder.superOnTrackballEvent(event);
    }

    public boolean onGenericMotionEvent (android.view.MotionEvent event) {
        return this.activityLifeHolder.superOnGenericMotionEvent(event);
    }

    public void onUserInteraction () {
        this.activityLifeHolder.superOnUserInteraction();
    }

    /**
     * Window.Callback notification after content changes; setContentView below also goes to the
     * holder, so both ends of that exchange are on the holder's side.
     */
    @Override
    public void onContentChanged () {
        this.activityLifeHolder.superOnContentChanged();
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        this.activityLifeHolder.superOnWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow () {
        this.activityLifeHolder.superOnAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow () {
        this.activityLifeHolder.superOnDetachedFromWindow();
    }

    /**
     * Under Window.Callback a null result means the default panel view is used; a null from the
     * holder is passed back as null.
     */
    @Override
    public android.view.View onCreatePanelView (int featureId) {
        return this.activityLifeHolder.superOnCreatePanelView(featureId);
    }

    /**
     * The boolean decides whether the panel menu is shown under Window.Callback's contract; it is
     * the holder's value, so an empty menu is shown or hidden as the holder decides.
     */
    @Override
    public boolean onCreatePanelMenu (int featureId, android.view.Menu menu) {
        return this.activityLifeHolder.superOnCreatePanelMenu(featureId,menu);
    }

    @Override
    public boolean onPreparePanel (int featureId, android.view.View view, android.view.Menu menu) {
        return this.activityLifeHolder.superOnPreparePanel(featureId,view,menu);
    }

    @Override
    public boolean onMenuOpened (int featureId, android.view.Menu menu) {
        return this.activityLifeHolder.superOnMenuOpened(featureId,menu);
    }

    @Override
    public boolean onMenuItemSelected (int featureId, android.view.MenuItem item) {
        return this.activityLifeHolder.superOnMenuItemSelected(featureId,item);
    }

    /**
     * Closing notification with the same featureId and menu that were opened; no menu state is
     * kept here between onMenuOpened and this call.
     */
    @Override
    public void onPanelClosed (int featureId, android.view.Menu menu) {
        this.activityLifeHolder.superOnPanelClosed(featureId,menu);
    }

    /**
     * Options-menu callbacks form a chain: onCreateOptionsMenu, onPrepareOptionsMenu,
     * onOptionsItemSelected and onOptionsMenuClosed each forward separately, so their ordering is
     * kept by the caller and the holder, not here.
     */
    public boolean onCreateOptionsMenu (android.view.Menu menu) {
        return this.activityLifeHolder.superOnCreateOptionsMenu(menu);
    }

    public boolean onPrepareOptionsMenu (android.view.Menu menu) {
        return this.activityLifeHolder.superOnPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected (android.view.MenuItem item) {
        return this.activityLifeHolder.superOnOptionsItemSelected(item);
    }

    public boolean onNavigateUp () {
        return this.activityLifeHolder.superOnNavigateUp();
    }

    public boolean onNavigateUpFromChild (android.app.Activity child) {
        return this.activityLifeHolder.superOnNavigateUpFromChild(child);
    }

    public void onOptionsMenuClosed (android.view.Menu menu) {
        this.activityLifeHolder.superOnOptionsMenuClosed(menu);
    }

    /**
     * The menu, anchor view and menuInfo are passed by reference, so items the holder adds appear
     * in the caller's ContextMenu.
     */
    public void onCreateContextMenu (android.view.ContextMenu menu, android.view.View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        this.activityLifeHolder.superOnCreateContextMenu(menu,v,menuInfo);
    }

    public boolean onContextItemSelected (android.view.MenuItem item) {
        return this.activityLifeHolder.superOnContextItemSelected(item);
    }

    public void onContextMenuClosed (android.view.Menu menu) {
        this.activityLifeHolder.superOnContextMenuClosed(menu);
    }

    /**
     * Dialog creation by id is the holder's; a null return, meaning no dialog, reaches the caller
     * unchanged.
     */
    public android.app.Dialog onCreateDialog (int id, android.os.Bundle args) {
        return this.activityLifeHolder.superOnCreateDialog(id,args);
    }

    /**
     * Single-argument form; it reaches its own holder overload rather than calling the Bundle form
     * with null.
     */
    public android.app.Dialog onCreateDialog (int id) {
        return this.activityLifeHolder.superOnCreateDialog(id);
    }

    public void onPrepareDialog (int id, android.app.Dialog dialog, android.os.Bundle args) {
        this.activityLifeHolder.superOnPrepareDialog(id,dialog,args);
    }

    public void onPrepareDialog (int id, android.app.Dialog dialog) {
        this.activityLifeHolder.superOnPrepareDialog(id,dialog);
    }

    /**
     * Both onSearchRequested overloads implement Window.Callback and each reaches its own holder
     * overload; the SearchEvent one is not reduced to the no-argument form here.
     */
    @Override
    public boolean onSearchRequested (android.view.SearchEvent searchEvent) {
        return this.activityLifeHolder.superOnSearchRequested(searchEvent);
    }

    @Override
    public boolean onSearchRequested () {
        return this.activityLifeHolder.superOnSearchRequested();
    }

    /**
     * Overrides a method inherited through OceanContext, since none of the three interfaces
     * declares it. No super call is made, so OceanContext's version is skipped and the theme,
     * resource id and first flag go to the holder unchanged.
     */
    @Override
    public void onApplyThemeResource (android.content.res.Resources.Theme theme, int resid, boolean first) {
        this.activityLifeHolder.superOnApplyThemeResource(theme,resid,first);
    }

    public android.net.Uri onProvideReferrer () {
        return this.activityLifeHolder.superOnProvideReferrer();
    }

    /**
     * requestCode and resultCode arrive untouched; pairing them with an earlier
     * startActivityForResult call is up to the holder or a subclass.
     */
    public void onActivityResult (int requestCode, int resultCode, android.content.Intent data) {
        this.activityLifeHolder.superOnActivityResult(requestCode,resultCode,data);
    }

    public void onActivityReenter (int resultCode, android.content.Intent data) {
        this.activityLifeHolder.superOnActivityReenter(resultCode,data);
    }

    public void onTitleChanged (java.lang.CharSequence title, int color) {
        this.activityLifeHolder.superOnTitleChanged(title,color);
    }

    public void onChildTitleChanged (android.app.Activity childActivity, java.lang.CharSequence title) {
        this.activityLifeHolder.superOnChildTitleChanged(childActivity,title);
    }

    /**
     * The three-argument onCreateView may return null to decline; such a null passes straight back
     * to the inflater that called it.
     */
    public android.view.View onCreateView (java.lang.String name, android.content.Context context, android.util.AttributeSet attrs) {
        return this.activityLifeHolder.superOnCreateView(name,context,attrs);
    }

    /**
     * Four-argument form with the parent view; it goes to its own holder overload and is not
     * turned into the three-argument call here.
     */
    public android.view.View onCreateView (android.view.View parent, java.lang.String name, android.content.Context context, android.util.AttributeSet attrs) {
        return this.activityLifeHolder.superOnCreateView(parent,name,context,attrs);
    }

    public void onVisibleBehindCanceled () {
        this.activityLifeHolder.superOnVisibleBehindCanceled();
    }

    public void onEnterAnimationComplete () {
        this.activityLifeHolder.superOnEnterAnimationComplete();
    }

    /**
     * A null ActionMode from the holder is passed back as null; no mode is created here.
     */
    @Override
    public android.view.ActionMode onWindowStartingActionMode (android.view.ActionMode.Callback callback) {
        return this.activityLifeHolder.superOnWindowStartingActionMode(callback);
    }

    /**
     * Typed variant; the type int is passed through without checking.
     */
    @Override
    public android.view.ActionMode onWindowStartingActionMode (android.view.ActionMode.Callback callback, int type) {
        return this.activityLifeHolder.superOnWindowStartingActionMode(callback,type);
    }

    /**
     * Start and finish notifications forward separately; no record of the active ActionMode is
     * kept between them.
     */
    @Override
    public void onActionModeStarted (android.view.ActionMode mode) {
        this.activityLifeHolder.superOnActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished (android.view.ActionMode mode) {
        this.activityLifeHolder.superOnActionModeFinished(mode);
    }

    /**
     * onStart, onStop, onResume, onPause and the other lifecycle entries each forward once; this
     * class enforces no ordering, so calling them in the platform's sequence is the caller's duty.
     */
    public void onStop () {
        this.activityLifeHolder.superOnStop();
    }

    public void onStart () {
        this.activityLifeHolder.superOnStart();
    }

    /**
     * The persistent overload does not fall back to the single-Bundle form; each reaches its own
     * holder method, so a subclass overriding only one form sees only that form's calls.
     */
    public void onCreate (android.os.Bundle savedInstanceState, android.os.PersistableBundle persistentState) {
        this.activityLifeHolder.superOnCreate(savedInstanceState,persistentState);
    }

    public void onCreate (android.os.Bundle savedInstanceState) {
        this.activityLifeHolder.superOnCreate(savedInstanceState);
    }

    public void onResume () {
        this.activityLifeHolder.superOnResume();
    }

    public void onPause () {
        this.activityLifeHolder.superOnPause();
    }

    /**
     * Mirrors onKeyDown: the holder's true means handled, and the result goes back unchanged.
     */
    @Override
    public boolean onKeyUp (int keyCode, android.view.KeyEvent event) {
        return this.activityLifeHolder.superOnKeyUp(keyCode,event);
    }

    public void onLocalVoiceInteractionStarted () {
        this.activityLifeHolder.superOnLocalVoiceInteractionStarted();
    }

    public void onLocalVoiceInteractionStopped () {
        this.activityLifeHolder.superOnLocalVoiceInteractionStopped();
    }

    /**
     * data is a list the callee fills; the same list reference goes to the holder, so groups the
     * holder adds are visible to the caller afterwards.
     */
    @Override
    public void onProvideKeyboardShortcuts (java.util.List<android.view.KeyboardShortcutGroup> data, android.view.Menu menu, int deviceId) {
        this.activityLifeHolder.superOnProvideKeyboardShortcuts(data,menu,deviceId);
    }

    public void onPictureInPictureModeChanged (boolean isInPictureInPictureMode) {
        this.activityLifeHolder.superOnPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    public void onPictureInPictureModeChanged (boolean isInPictureInPictureMode, android.content.res.Configuration newConfig) {
        this.activityLifeHolder.superOnPictureInPictureModeChanged(isInPictureInPictureMode,newConfig);
    }

    /**
     * Paired with getLastNonConfigurationInstance; what is retained and what is later returned are
     * both decided by the holder, as no object is kept here.
     */
    public java.lang.Object onRetainNonConfigurationInstance () {
        return this.activityLifeHolder.superOnRetainNonConfigurationInstance();
    }

    @Override
    public void onWindowAttributesChanged (android.view.WindowManager.LayoutParams attrs) {
        this.activityLifeHolder.superOnWindowAttributesChanged(attrs);
    }

    public void onCreateNavigateUpTaskStack (android.app.TaskStackBuilder builder) {
        this.activityLifeHolder.superOnCreateNavigateUpTaskStack(builder);
    }

    public void onPrepareNavigateUpTaskStack (android.app.TaskStackBuilder builder) {
        this.activityLifeHolder.superOnPrepareNavigateUpTaskStack(builder);
    }

    /**
     * Arrays are passed by reference; permissions[i] matches grantResults[i], and that pairing is
     * not checked here, so unequal lengths reach the holder as they are.
     */
    public void onRequestPermissionsResult (int requestCode, java.lang.String[] permissions, int[] grantResults) {
        this.activityLifeHolder.superOnRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * Window.Callback entry point for keys. This method does not call onKeyDown or onKeyUp itself,
     * so any routing to those methods, if it happens, is the holder's.
     */
    @Override
    public boolean dispatchKeyEvent (android.view.KeyEvent event) {
        return this.activityLifeHolder.superDispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent (android.view.KeyEvent event) {
        return this.activityLifeHolder.superDispatchKeyShortcutEvent(event);
    }

    /**
     * Touch dispatch works the same way: onTouchEvent and onUserInteraction are not called from
     * here, and the returned flag is the holder's.
     */
    @Override
    public boolean dispatchTouchEvent (android.view.MotionEvent ev) {
        return this.activityLifeHolder.superDispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent (android.view.MotionEvent ev) {
        return this.activityLifeHolder.superDispatchTrackballEvent(ev);
    }

    @Override
    public boolean dispatchGenericMotionEvent (android.view.MotionEvent ev) {
        return this.activityLifeHolder.superDispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent (android.view.accessibility.AccessibilityEvent event) {
        return this.activityLifeHolder.superDispatchPopulateAccessibilityEvent(event);
    }

    /**
     * getIntent and setIntent both go to the holder, so an Intent set through setIntent is visible
     * to getIntent only if the holder keeps it.
     */
    public android.content.Intent getIntent () {
        return this.activityLifeHolder.superGetIntent();
    }

    public void setIntent (android.content.Intent newIntent) {
        this.activityLifeHolder.superSetIntent(newIntent);
    }

    public android.app.Application getApplication () {
        return this.activityLifeHolder.superGetApplication();
    }

    public android.view.WindowManager getWindowManager () {
        return this.activityLifeHolder.superGetWindowManager();
    }

    /**
     * The Window is the holder's; nothing here registers this object as that window's callback.
     */
    public android.view.Window getWindow () {
        return this.activityLifeHolder.superGetWindow();
    }

    public android.app.LoaderManager getLoaderManager () {
        return this.activityLifeHolder.superGetLoaderManager();
    }

    public android.view.View getCurrentFocus () {
        return this.activityLifeHolder.superGetCurrentFocus();
    }

    public boolean isVoiceInteraction () {
        return this.activityLifeHolder.superIsVoiceInteraction();
    }

    public boolean isVoiceInteractionRoot () {
        return this.activityLifeHolder.superIsVoiceInteractionRoot();
    }

    public android.app.VoiceInteractor getVoiceInteractor () {
        return this.activityLifeHolder.superGetVoiceInteractor();
    }

    public boolean showAssist (android.os.Bundle args) {
        return this.activityLifeHolder.superShowAssist(args);
    }

    public void reportFullyDrawn () {
        this.activityLifeHolder.superReportFullyDrawn();
    }

    public boolean isInMultiWindowMode () {
        return this.activityLifeHolder.superIsInMultiWindowMode();
    }

    public boolean isInPictureInPictureMode () {
        return this.activityLifeHolder.superIsInPictureInPictureMode();
    }
    
    /**
     * The fragment manager is the holder's; onAttachFragment above also forwards to the holder
     * without tracking fragments.
     */
    public android.app.FragmentManager getFragmentManager () {
        return this.activityLifeHolder.superGetFragmentManager();
    }

    public android.database.Cursor managedQuery (android.net.Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs, java.lang.String sortOrder) {
        return this.activityLifeHolder.superManagedQuery(uri,projection,selection,selectionArgs,sortOrder);
    }

    public void startManagingCursor (android.database.Cursor c) {
        this.activityLifeHolder.superStartManagingCursor(c);
    }

    public void stopManagingCursor (android.database.Cursor c) {
        this.activityLifeHolder.superStopManagingCursor(c);
    }

    /**
     * T is inferred at the call site, and erasure leaves the cast unchecked until the result is
     * assigned: writing TextView t = findViewById(id) for an id that holds a Button throws
     * ClassCastException at that assignment, not inside the holder.
     */
    public <T extends android.view.View> T findViewById(int id) {
        return this.activityLifeHolder.superFindViewById(id);
    }

    /**
     * Same unchecked typing as findViewById; any error for a missing id is raised by the holder,
     * not here.
     */
    public <T extends android.view.View> T requireViewById(int id) {
        return this.activityLifeHolder.superRequireViewById(id);
    }

    public android.app.ActionBar getActionBar () {
        return this.activityLifeHolder.superGetActionBar();
    }

    public void setActionBar (android.widget.Toolbar toolbar) {
        this.activityLifeHolder.superSetActionBar(toolbar);
    }

    public void addContentView (android.view.View view, android.view.ViewGroup.LayoutParams params) {
        this.activityLifeHolder.superAddContentView(view,params);
    }

    public android.transition.Scene getContentScene () {
        return this.activityLifeHolder.superGetContentScene();
    }

    public void setFinishOnTouchOutside (boolean finish) {
        this.activityLifeHolder.superSetFinishOnTouchOutside(finish);
    }

    public void setDefaultKeyMode (int mode) {
        this.activityLifeHolder.superSetDefaultKeyMode(mode);
    }

    public boolean hasWindowFocus () {
        return this.activityLifeHolder.superHasWindowFocus();
    }

    public void invalidateOptionsMenu () {
        this.activityLifeHolder.superInvalidateOptionsMenu();
    }

    public void openOptionsMenu () {
        this.activityLifeHolder.superOpenOptionsMenu();
    }

    public void closeOptionsMenu () {
        this.activityLifeHolder.superCloseOptionsMenu();
    }

    public void registerForContextMenu (android.view.View view) {
        this.activityLifeHolder.superRegisterForContextMenu(view);
    }

    public void unregisterForContextMenu (android.view.View view) {
        this.activityLifeHolder.superUnregisterForContextMenu(view);
    }

    public void openContextMenu (android.view.View view) {
        this.activityLifeHolder.superOpenContextMenu(view);
    }

    public void closeContextMenu () {
        this.activityLifeHolder.superCloseContextMenu();
    }

    /**
     * The void form of showDialog and the boolean Bundle form each reach their own holder
     * overload.
     */
    public void showDialog (int id) {
        this.activityLifeHolder.superShowDialog(id);
    }

    public boolean showDialog (int id, android.os.Bundle args) {
        return this.activityLifeHolder.superShowDialog(id,args);
    }

    public void dismissDialog (int id) {
        this.activityLifeHolder.superDismissDialog(id);
    }

    public void removeDialog (int id) {
        this.activityLifeHolder.superRemoveDialog(id);
    }

    public android.view.SearchEvent getSearchEvent () {
        return this.activityLifeHolder.superGetSearchEvent();
    }

    public void startSearch (java.lang.String initialQuery, boolean selectInitialQuery, android.os.Bundle appSearchData, boolean globalSearch) {
        this.activityLifeHolder.superStartSearch(initialQuery,selectInitialQuery,appSearchData,globalSearch);
    }

    public void triggerSearch (java.lang.String query, android.os.Bundle appSearchData) {
        this.activityLifeHolder.superTriggerSearch(query,appSearchData);
    }

    public void takeKeyEvents (boolean get) {
        this.activityLifeHolder.superTakeKeyEvents(get);
    }

    /**
     * The holder decides whether the feature is granted; the boolean comes back unchanged, and the
     * call has no effect on state in this class.
     */
    public boolean requestWindowFeature (int featureId) {
        return this.activityLifeHolder.superRequestWindowFeature(featureId);
    }

    public void setFeatureDrawableUri (int featureId, android.net.Uri uri) {
        this.activityLifeHolder.superSetFeatureDrawableUri(featureId,uri);
    }

    public void setFeatureDrawable (int featureId, android.graphics.drawable.Drawable drawable) {
        this.activityLifeHolder.superSetFeatureDrawable(featureId,drawable);
    }

    public void setFeatureDrawableAlpha (int featureId, int alpha) {
        this.activityLifeHolder.superSetFeatureDrawableAlpha(featureId,alpha);
    }

    public android.view.MenuInflater getMenuInflater () {
        return this.activityLifeHolder.superGetMenuInflater();
    }

    /**
     * Results arrive later through onRequestPermissionsResult, which also forwards to the holder,
     * so a subclass sees them only if that callback is delivered to this object.
     */
    public void requestPermissions (java.lang.String[] permissions, int requestCode) {
        this.activityLifeHolder.superRequestPermissions(permissions,requestCode);
    }

    /**
     * The boolean reports whether an activity was started; it is the holder's result, passed back
     * unchanged.
     */
    public boolean startActivityIfNeeded (android.content.Intent intent, int requestCode) {
        return this.activityLifeHolder.superStartActivityIfNeeded(intent,requestCode);
    }

    public boolean startActivityIfNeeded (android.content.Intent intent, int requestCode, android.os.Bundle options) {
        return this.activityLifeHolder.superStartActivityIfNeeded(intent,requestCode,options);
    }

    public void startActivityFromChild (android.app.Activity child, android.content.Intent intent, int requestCode) {
        this.activityLifeHolder.superStartActivityFromChild(child,intent,requestCode);
    }

    public void startActivityFromChild (android.app.Activity child, android.content.Intent intent, int requestCode, android.os.Bundle options) {
        this.activityLifeHolder.superStartActivityFromChild(child,intent,requestCode,options);
    }

    public android.net.Uri getReferrer () {
        return this.activityLifeHolder.superGetReferrer();
    }

    public java.lang.String getCallingPackage () {
        return this.activityLifeHolder.superGetCallingPackage();
    }

    public boolean isFinishing () {
        return this.activityLifeHolder.superIsFinishing();
    }

    public void finishAffinity () {
        this.activityLifeHolder.superFinishAffinity();
    }

    public void finishFromChild (android.app.Activity child) {
        this.activityLifeHolder.superFinishFromChild(child);
    }

    public void finishAfterTransition () {
        this.activityLifeHolder.superFinishAfterTransition();
    }

    public void finishActivity (int requestCode) {
        this.activityLifeHolder.superFinishActivity(requestCode);
    }

    public void finishActivityFromChild (android.app.Activity child, int requestCode) {
        this.activityLifeHolder.superFinishActivityFromChild(child,requestCode);
    }

    public void finishAndRemoveTask () {
        this.activityLifeHolder.superFinishAndRemoveTask();
    }

    public boolean releaseInstance () {
        return this.activityLifeHolder.superReleaseInstance();
    }

    /**
     * flags are passed as given; the resulting PendingIntent delivers to whatever the holder
     * reports it for.
     */
    public android.app.PendingIntent createPendingResult (int requestCode, android.content.Intent data, int flags) {
        return this.activityLifeHolder.superCreatePendingResult(requestCode,data,flags);
    }

    public void setRequestedOrientation (int requestedOrientation) {
        this.activityLifeHolder.superSetRequestedOrientation(requestedOrientation);
    }

    public int getRequestedOrientation () {
        return this.activityLifeHolder.superGetRequestedOrientation();
    }

    public boolean isTaskRoot () {
        return this.activityLifeHolder.superIsTaskRoot();
    }

    public boolean moveTaskToBack (boolean nonRoot) {
        return this.activityLifeHolder.superMoveTaskToBack(nonRoot);
    }

    public java.lang.String getLocalClassName () {
        return this.activityLifeHolder.superGetLocalClassName();
    }

    public android.content.SharedPreferences getPreferences (int mode) {
        return this.activityLifeHolder.superGetPreferences(mode);
    }

    public void setTitleColor (int textColor) {
        this.activityLifeHolder.superSetTitleColor(textColor);
    }

    public int getTitleColor () {
        return this.activityLifeHolder.superGetTitleColor();
    }

    public void setTaskDescription (android.app.ActivityManager.TaskDescription taskDescription) {
        this.activityLifeHolder.superSetTaskDescription(taskDescription);
    }

    public void setProgressBarVisibility (boolean visible) {
        this.activityLifeHolder.superSetProgressBarVisibility(visible);
    }

    public void setProgress (int value) {
        this.activityLifeHolder.superSetProgress(value);
    }

    public void setSecondaryProgress (int secondaryProgress) {
        this.activityLifeHolder.superSetSecondaryProgress(secondaryProgress);
    }

    public void setVolumeControlStream (int streamType) {
        this.activityLifeHolder.superSetVolumeControlStream(streamType);
    }

    public int getVolumeControlStream () {
        return this.activityLifeHolder.superGetVolumeControlStream();
    }

    public void setMediaController (android.media.session.MediaController controller) {
        this.activityLifeHolder.superSetMediaController(controller);
    }

    public android.media.session.MediaController getMediaController () {
        return this.activityLifeHolder.superGetMediaController();
    }

    /**
     * The Runnable is passed on unwrapped, so whether it runs at once or is queued depends on the
     * holder.
     */
    public void runOnUiThread (java.lang.Runnable action) {
        this.activityLifeHolder.superRunOnUiThread(action);
    }

    public boolean isImmersive () {
        return this.activityLifeHolder.superIsImmersive();
    }

    public boolean requestVisibleBehind (boolean visible) {
        return this.activityLifeHolder.superRequestVisibleBehind(visible);
    }

    public void setImmersive (boolean immersive) {
        this.activityLifeHolder.superSetImmersive(immersive);
    }

    /**
     * NameNotFoundException is not caught here, so when the holder throws it, the caller receives
     * it directly.
     */
    public void setVrModeEnabled (boolean enabled, android.content.ComponentName requestedComponent) throws android.content.pm.PackageManager.NameNotFoundException{
        this.activityLifeHolder.superSetVrModeEnabled(enabled,requestedComponent);
    }

    public android.view.ActionMode startActionMode (android.view.ActionMode.Callback callback, int type) {
        return this.activityLifeHolder.superStartActionMode(callback,type);
    }

    public android.view.ActionMode startActionMode (android.view.ActionMode.Callback callback) {
        return this.activityLifeHolder.superStartActionMode(callback);
    }

    public boolean shouldUpRecreateTask (android.content.Intent targetIntent) {
        return this.activityLifeHolder.superShouldUpRecreateTask(targetIntent);
    }

    public boolean navigateUpTo (android.content.Intent upIntent) {
        return this.activityLifeHolder.superNavigateUpTo(upIntent);
    }

    public boolean navigateUpToFromChild (android.app.Activity child, android.content.Intent upIntent) {
        return this.activityLifeHolder.superNavigateUpToFromChild(child,upIntent);
    }

    public android.content.Intent getParentActivityIntent () {
        return this.activityLifeHolder.superGetParentActivityIntent();
    }

    public void postponeEnterTransition () {
        this.activityLifeHolder.superPostponeEnterTransition();
    }

    public void startLockTask () {
        this.activityLifeHolder.superStartLockTask();
    }

    public void stopLockTask () {
        this.activityLifeHolder.superStopLockTask();
    }

    public void setShowWhenLocked (boolean showWhenLocked) {
        this.activityLifeHolder.superSetShowWhenLocked(showWhenLocked);
    }

    public void setTurnScreenOn (boolean turnScreenOn) {
        this.activityLifeHolder.superSetTurnScreenOn(turnScreenOn);
    }

    /**
     * prefix, descriptor, writer and args go through unchanged; nothing from this class is written
     * to the dump.
     */
    public void dump (java.lang.String prefix, java.io.FileDescriptor fd, java.io.PrintWriter writer, java.lang.String[] args) {
        this.activityLifeHolder.superDump(prefix,fd,writer,args);
    }

    /**
     * The resource-id and CharSequence forms of setTitle each reach their own holder overload;
     * getTitle below reads back from the holder too.
     */
    public void setTitle (int titleId) {
        this.activityLifeHolder.superSetTitle(titleId);
    }

    public void setTitle (java.lang.CharSequence title) {
        this.activityLifeHolder.superSetTitle(title);
    }

    public java.lang.CharSequence getTitle () {
        return this.activityLifeHolder.superGetTitle();
    }

    public boolean isChild () {
        return this.activityLifeHolder.superIsChild();
    }

    public int getTaskId () {
        return this.activityLifeHolder.superGetTaskId();
    }

    public android.content.ComponentName getComponentName () {
        return this.activityLifeHolder.superGetComponentName();
    }

    public void setVisible (boolean visible) {
        this.activityLifeHolder.superSetVisible(visible);
    }

    /**
     * Each setContentView overload is forwarded separately; the LayoutParams form does not call
     * the plain View form here.
     */
    public void setContentView (int layoutResID) {
        this.activityLifeHolder.superSetContentView(layoutResID);
    }

    public void setContentView (android.view.View view, android.view.ViewGroup.LayoutParams params) {
        this.activityLifeHolder.superSetContentView(view,params);
    }

    public void setContentView (android.view.View view) {
        this.activityLifeHolder.superSetContentView(view);
    }

    /**
     * The options Bundle may be null; the three-argument form does not call the two-argument form
     * here.
     */
    public void startActivityForResult (android.content.Intent intent, int requestCode, android.os.Bundle options) {
        this.activityLifeHolder.superStartActivityForResult(intent,requestCode,options);
    }

    public void startActivityForResult (android.content.Intent intent, int requestCode) {
        this.activityLifeHolder.superStartActivityForResult(intent,requestCode);
    }

    public boolean isLocalVoiceInteractionSupported () {
        return this.activityLifeHolder.superIsLocalVoiceInteractionSupported();
    }

    public void startLocalVoiceInteraction (android.os.Bundle privateOptions) {
        this.activityLifeHolder.superStartLocalVoiceInteraction(privateOptions);
    }

    public void stopLocalVoiceInteraction () {
        this.activityLifeHolder.superStopLocalVoiceInteraction();
    }

    public void requestShowKeyboardShortcuts () {
        this.activityLifeHolder.superRequestShowKeyboardShortcuts();
    }

    public void dismissKeyboardShortcutsHelper () {
        this.activityLifeHolder.superDismissKeyboardShortcutsHelper();
    }

    public boolean enterPictureInPictureMode (android.app.PictureInPictureParams params) {
        return this.activityLifeHolder.superEnterPictureInPictureMode(params);
    }

    public void enterPictureInPictureMode () {
        this.activityLifeHolder.superEnterPictureInPictureMode();
    }

    public void setPictureInPictureParams (android.app.PictureInPictureParams params) {
        this.activityLifeHolder.superSetPictureInPictureParams(params);
    }

    public int getMaxNumPictureInPictureActions () {
        return this.activityLifeHolder.superGetMaxNumPictureInPictureActions();
    }

    public int getChangingConfigurations () {
        return this.activityLifeHolder.superGetChangingConfigurations();
    }

    public java.lang.Object getLastNonConfigurationInstance () {
        return this.activityLifeHolder.superGetLastNonConfigurationInstance();
    }

    public android.transition.TransitionManager getContentTransitionManager () {
        return this.activityLifeHolder.superGetContentTransitionManager();
    }

    public void setContentTransitionManager (android.transition.TransitionManager tm) {
        this.activityLifeHolder.superSetContentTransitionManager(tm);
    }

    public void setFeatureDrawableResource (int featureId, int resId) {
        this.activityLifeHolder.superSetFeatureDrawableResource(featureId,resId);
    }

    public boolean shouldShowRequestPermissionRationale (java.lang.String permission) {
        return this.activityLifeHolder.superShouldShowRequestPermissionRationale(permission);
    }

    public boolean isActivityTransitionRunning () {
        return this.activityLifeHolder.superIsActivityTransitionRunning();
    }

    /**
     * SendIntentException propagates unwrapped from the holder; the seven-argument form differs
     * from the six-argument one below only by the options Bundle.
     */
    public void startIntentSenderForResult (android.content.IntentSender intent, int requestCode, android.content.Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, android.os.Bundle options) throws android.content.IntentSender.SendIntentException {
        this.activityLifeHolder.superStartIntentSenderForResult(intent,requestCode,fillInIntent,flagsMask,flagsValues,extraFlags,options);
    }

    public void startIntentSenderForResult (android.content.IntentSender intent, int requestCode, android.content.Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws android.content.IntentSender.SendIntentException {
        this.activityLifeHolder.superStartIntentSenderForResult(intent,requestCode,fillInIntent,flagsMask,flagsValues,extraFlags);
    }

    public boolean startNextMatchingActivity (android.content.Intent intent, android.os.Bundle options) {
        return this.activityLifeHolder.superStartNextMatchingActivity(intent,options);
    }

    public boolean startNextMatchingActivity (android.content.Intent intent) {
        return this.activityLifeHolder.superStartNextMatchingActivity(intent);
    }

    public void startActivityFromFragment (android.app.Fragment fragment, android.content.Intent intent, int requestCode) {
        this.activityLifeHolder.superStartActivityFromFragment(fragment,intent,requestCode);
    }

    public void startActivityFromFragment (android.app.Fragment fragment, android.content.Intent intent, int requestCode, android.os.Bundle options) {
        this.activityLifeHolder.superStartActivityFromFragment(fragment,intent,requestCode,options);
    }

    /**
     * Child-activity variant of the same pattern: all flag values and the fill-in Intent are
     * passed without masking or merging.
     */
    public void startIntentSenderFromChild (android.app.Activity child, android.content.IntentSender intent, int requestCode, android.content.Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws android.content.IntentSender.SendIntentException {
        this.activityLifeHolder.superStartIntentSenderFromChild(child,intent,requestCode,fillInIntent,flagsMask,flagsValues,extraFlags);
    }

    public void startIntentSenderFromChild (android.app.Activity child, android.content.IntentSender intent, int requestCode, android.content.Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, android.os.Bundle options) throws android.content.IntentSender.SendIntentException {
        this.activityLifeHolder.superStartIntentSenderFromChild(child,intent,requestCode,fillInIntent,flagsMask,flagsValues,extraFlags,options);
    }

    public void overridePendingTransition (int enterAnim, int exitAnim) {
        this.activityLifeHolder.superOverridePendingTransition(enterAnim,exitAnim);
    }

    public void setProgressBarIndeterminateVisibility (boolean visible) {
        this.activityLifeHolder.superSetProgressBarIndeterminateVisibility(visible);
    }

    public void setProgressBarIndeterminate (boolean indeterminate) {
        this.activityLifeHolder.superSetProgressBarIndeterminate(indeterminate);
    }

    public void setEnterSharedElementCallback (android.app.SharedElementCallback callback) {
        this.activityLifeHolder.superSetEnterSharedElementCallback(callback);
    }

    public void setExitSharedElementCallback (android.app.SharedElementCallback listener) {
        this.activityLifeHolder.superSetExitSharedElementCallback(listener);
    }

    public void startPostponedEnterTransition () {
        this.activityLifeHolder.superStartPostponedEnterTransition();
    }

    public android.view.DragAndDropPermissions requestDragAndDropPermissions (android.view.DragEvent event) {
        return this.activityLifeHolder.superRequestDragAndDropPermissions(event);
    }

    public void showLockTaskEscapeMessage () {
        this.activityLifeHolder.superShowLockTaskEscapeMessage();
    }

    /**
     * The result code, and the Intent in the overload below, are stored by the holder; this class
     * keeps no result of its own.
     */
    public void setResult (int resultCode) {
        this.activityLifeHolder.superSetResult(resultCode);
    }

    public void setResult (int resultCode, android.content.Intent data) {
        this.activityLifeHolder.superSetResult(resultCode,data);
    }

    /**
     * No parent is tracked here, so getParent and isChild both reflect only what the holder
     * reports.
     */
    public android.app.Activity getParent () {
        return this.activityLifeHolder.superGetParent();
    }

    /**
     * Reports the holder's destroyed state; onDestroy forwarding above does not change any flag in
     * this class.
     */
    public boolean isDestroyed () {
        return this.activityLifeHolder.superIsDestroyed();
    }
}
