/*
 * Lets a separate GeneratedPluginActivityLife object take over most of the callbacks this activity
 * receives. Each overridden lifecycle, input, menu, dialog, window and context-lookup method
 * checks the public activityLife field. When it is set, the call is forwarded and the delegate's
 * result is returned instead of running the FragmentActivity code; when it is null the inherited
 * code runs as usual. Each routed method has a matching superX method that always runs the
 * inherited code, and a long tail of superX methods exposes further Activity and Context methods
 * that are not rerouted. The only shared state is activityLife, read afresh on every call.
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
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;

import java.util.List;

/**
 * Declared abstract, so only subclasses are ever created. The superX accessors call
 * FragmentActivity's code through super, so they skip both this class's routing and any override a
 * subclass adds to the same public method. Several inherited implementations call other public
 * methods on this same object, and those inner calls are routed again; the comments below point
 * out where.
 */
public abstract class GeneratedHolderActivity extends FragmentActivity implements GeneratedHolderActivityLife {
    /**
     * Delegate that receives each routed callback while it is non-null. It is public and can be
     * set or cleared at any time. Callbacks that arrive before it is assigned, including any the
     * platform makes while creating the activity, run the inherited code. Nothing synchronises
     * this field, so a value written on another thread is not guaranteed to be seen by the thread
     * that delivers callbacks.
     */
    public GeneratedPluginActivityLife activityLife;

    /**
     * Code that asks whether the activity is being torn down for a configuration change, for
     * example to keep objects across a rotation, gets the delegate's answer while one is set. It
     * gets the platform flag only through superIsChangingConfigurations.
     */
    @Override
    public boolean isChangingConfigurations() {
        // This null test decides the path for this one call and has the same shape in every routed
        // method below. With a delegate set, the inherited implementation is skipped and runs only
        // if the delegate later calls the matching superX method. With the field null, behaviour
        // is that of a plain FragmentActivity.
        if (activityLife != null) {
            return activityLife.isChangingConfigurations();
        }
        return super.isChangingConfigurations();
    }

    /**
     * Always reaches FragmentActivity and never the delegate. A delegate that wants the base
     * answer must call this rather than isChangingConfigurations on the holder. That call would
     * route straight back to the delegate, and if the delegate answered it the same way the two
     * would recurse until the stack overflowed. The same holds for every superX/X pair in this
     * class.
     */
    @Override
    public boolean superIsChangingConfigurations() {
        return super.isChangingConfigurations();
    }

    /**
     * While a delegate is set, finishing is up to it: the activity stays alive unless the delegate
     * calls superFinish. Inherited code that ends by calling finish() on this object, such as
     * superFinishAfterTransition further down, is routed here too.
     */
    @Override
    public void finish() {
        if (activityLife != null) {
            activityLife.finish();
        } else {
            super.finish();
        }
    }

    /**
     * Inside this class, the only way to actually finish through finish() while activityLife is
     * non-null. superFinishAndRemoveTask and superFinishAffinity further down finish without
     * passing through the routed finish().
     */
    @Override
    public void superFinish() {
        super.finish();
    }

    /**
     * LayoutInflater loads custom view classes through its context's class loader, so while a
     * delegate is set, views inflated against this activity can resolve through whatever loader
     * the delegate returns.
     */
    @Override
    public ClassLoader getClassLoader() {
        // A lookup made before activityLife is assigned gets the holder's own loader. The same
        // activity can therefore answer with two different loaders over its lifetime, and classes
        // loaded earlier stay bound to the first one.
        if (activityLife != null) {
            return activityLife.getClassLoader();
        }
        return super.getClassLoader();
    }

    @Override
    public ClassLoader superGetClassLoader() {
        return super.getClassLoader();
    }

    /**
     * Only the inflater returned by this method follows the delegate. LayoutInflater.from(this)
     * goes through getSystemService, which this class does not override, so it still yields the
     * holder's own inflater.
     */
    @Override
    public android.view.LayoutInflater getLayoutInflater() {
        if (activityLife != null) {
            return activityLife.getLayoutInflater();
        }
        return super.getLayoutInflater();
    }

    @Override
    public android.view.LayoutInflater superGetLayoutInflater() {
        return super.getLayoutInflater();
    }

    /**
     * Context helpers such as getString, getText, getColor and getDrawable call getResources() on
     * this object internally. Their results therefore follow the delegate while it is set, even
     * when they are reached through the superX accessors at the end of this class.
     */
    @Override
    public Resources getResources() {
        if (activityLife != null) {
            return activityLife.getResources();
        }
        return super.getResources();
    }

    /**
     * Returns the Resources the holder itself was created with, independent of the delegate. It
     * does not change what the inherited helpers see, because they call the routed getResources
     * above rather than this method.
     */
    @Override
    public Resources superGetResources() {
        return super.getResources();
    }

    /**
     * A recreate request goes to the delegate, and the activity is rebuilt only if the delegate
     * calls superRecreate. The rebuilt activity is a new holder object, so its activityLife starts
     * out null and callbacks run the inherited code until the field is assigned again.
     */
    @Override
    public void recreate() {
        if (activityLife != null) {
            activityLife.recreate();
        } else {
            super.recreate();
        }
    }

    @Override
    public void superRecreate() {
        super.recreate();
    }

    /**
     * Gives the delegate's idea of the caller while it is set. superGetCallingActivity gives the
     * component recorded by the platform, which is null unless the activity was started for a
     * result.
     */
    @Override
    public android.content.ComponentName getCallingActivity() {
        if (activityLife != null) {
            return activityLife.getCallingActivity();
        }
        return super.getCallingActivity();
    }

    @Override
    public android.content.ComponentName superGetCallingActivity() {
        return super.getCallingActivity();
    }

    /**
     * Factory hook the layout inflater calls for each inflated tag. Per the LayoutInflater.Factory
     * contract, a null result lets the inflater build the view itself. A delegate that returns
     * null instead of calling superOnCreateView therefore bypasses FragmentActivity's own
     * handling, which is where fragment tags in layouts are turned into fragments.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (activityLife != null) {
            return activityLife.onCreateView(name, context, attrs);
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View superOnCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Form that also receives the parent view, used when the inflater has a Factory2. The platform
     * Activity implementation of this form calls the three-argument onCreateView on this object
     * for tags other than fragment. That call is routed, so superOnCreateView with a parent can
     * still end up in the delegate's three-argument handler.
     */
    @Override
    public View onCreateView(View view, String name, Context context, AttributeSet attrs) {
        if (activityLife != null) {
            return activityLife.onCreateView(view, name, context, attrs);
        }
        return super.onCreateView(view, name, context, attrs);
    }

    @Override
    public View superOnCreateView(View view, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(view, name, context, attrs);
    }

    /**
     * Fires once the window's enter animation has finished. It is forwarded like the other hooks
     * and has no required base behaviour of its own.
     */
    @Override
    public void onEnterAnimationComplete() {
        if (activityLife != null) {
            activityLife.onEnterAnimationComplete();
        } else {
            super.onEnterAnimationComplete();
        }
    }

    @Override
    public void superOnEnterAnimationComplete() {
        super.onEnterAnimationComplete();
    }

    @Override
    public void onVisibleBehindCanceled() {
        if (activityLife != null) {
            activityLife.onVisibleBehindCanceled();
        } else {
            super.onVisibleBehindCanceled();
        }
    }

    @Override
    public void superOnVisibleBehindCanceled() {
        super.onVisibleBehindCanceled();
    }

    /**
     * Lets the delegate supply the referrer Uri reported for activities started from this one. The
     * inherited version yields null, meaning no referrer is provided.
     */
    @Override
    public android.net.Uri onProvideReferrer() {
        if (activityLife != null) {
            return activityLife.onProvideReferrer();
        }
        return super.onProvideReferrer();
    }

    @Override
    public android.net.Uri superOnProvideReferrer() {
        return super.onProvideReferrer();
    }

    /**
     * Called whenever a theme resource is applied to this context; i is the style resource and b
     * is true on the first application. The inherited code is what applies the style to the Theme
     * object. With a delegate set, that style is applied only if superOnApplyThemeResource runs.
     * Calls made before activityLife is assigned, while the activity's theme is first being set
     * up, take the inherited path.
     */
    @Override
    public void onApplyThemeResource(android.content.res.Resources.Theme theme, int i, boolean b) {
        if (activityLife != null) {
            activityLife.onApplyThemeResource(theme, i, b);
        } else {
            super.onApplyThemeResource(theme, i, b);
        }
    }

    @Override
    public void superOnApplyThemeResource(android.content.res.Resources.Theme theme, int i, boolean b) {
        super.onApplyThemeResource(theme, i, b);
    }

    /**
     * A true result reports that a search was started. The inherited version opens the search UI,
     * which does not happen while a delegate is set unless superOnSearchRequested runs. The
     * overload taking a SearchEvent is routed on its own.
     */
    @Override
    public boolean onSearchRequested() {
        if (activityLife != null) {
            return activityLife.onSearchRequested();
        }
        return super.onSearchRequested();
    }

    @Override
    public boolean superOnSearchRequested() {
        return super.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(android.view.SearchEvent searchEvent) {
        if (activityLife != null) {
            return activityLife.onSearchRequested(searchEvent);
        }
        return super.onSearchRequested(searchEvent);
    }

    @Override
    public boolean superOnSearchRequested(android.view.SearchEvent searchEvent) {
        return super.onSearchRequested(searchEvent);
    }

    /**
     * Activity.setTitle calls this hook with the new text and the title colour i. The inherited
     * body pushes both to the window. With a delegate set, the visible title changes only if
     * superOnTitleChanged runs, even when the title was set through superSetTitle.
     */
    @Override
    public void onTitleChanged(CharSequence charSequence, int i) {
        if (activityLife != null) {
            activityLife.onTitleChanged(charSequence, i);
        } else {
            super.onTitleChanged(charSequence, i);
        }
    }

    @Override
    public void superOnTitleChanged(CharSequence charSequence, int i) {
        super.onTitleChanged(charSequence, i);
    }

    @Override
    public void onChildTitleChanged(Activity activity, CharSequence charSequence) {
        if (activityLife != null) {
            activityLife.onChildTitleChanged(activity, charSequence);
        } else {
            super.onChildTitleChanged(activity, charSequence);
        }
    }

    @Override
    public void superOnChildTitleChanged(Activity activity, CharSequence charSequence) {
        super.onChildTitleChanged(activity, charSequence);
    }

    /**
     * Receives the result code of an activity that returned to this one through a shared-element
     * transition. It is forwarded unchanged.
     */
    @Override
    public void onActivityReenter(int i, Intent intent) {
        if (activityLife != null) {
            activityLife.onActivityReenter(i, intent);
        } else {
            super.onActivityReenter(i, intent);
        }
    }

    @Override
    public void superOnActivityReenter(int i, Intent intent) {
        super.onActivityReenter(i, intent);
    }

    /**
     * i is the request code, i2 the result code and intent the returned data. For example, after
     * superStartActivityForResult(intent, 5) the other activity returns and this is called with 5,
     * RESULT_OK (-1) and its data. FragmentActivity's implementation hands back results for
     * requests that support fragments started. With a delegate set, those fragments receive
     * nothing unless the delegate calls superOnActivityResult.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        if (activityLife != null) {
            activityLife.onActivityResult(i, i2, intent);
        } else {
            super.onActivityResult(i, i2, intent);
        }
    }

    @Override
    public void superOnActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    /**
     * Called before a managed dialog is shown. The inherited version makes the activity the
     * dialog's owner, which is skipped while a delegate is set unless the delegate calls
     * superOnPrepareDialog.
     */
    @Override
    public void onPrepareDialog(int i, Dialog dialog) {
        if (activityLife != null) {
            activityLife.onPrepareDialog(i, dialog);
        } else {
            super.onPrepareDialog(i, dialog);
        }
    }

    @Override
    public void superOnPrepareDialog(int i, Dialog dialog) {
        super.onPrepareDialog(i, dialog);
    }

    /**
     * The platform's three-argument version ends by calling the two-argument onPrepareDialog on
     * this object. A delegate that forwards this call to superOnPrepareDialog therefore gets a
     * second, two-argument call through the routed method above.
     */
    @Override
    public void onPrepareDialog(int i, Dialog dialog, Bundle bundle) {
        if (activityLife != null) {
            activityLife.onPrepareDialog(i, dialog, bundle);
        } else {
            super.onPrepareDialog(i, dialog, bundle);
        }
    }

    @Override
    public void superOnPrepareDialog(int i, Dialog dialog, Bundle bundle) {
        super.onPrepareDialog(i, dialog, bundle);
    }

    @Override
    public void onContextMenuClosed(android.view.Menu menu) {
        if (activityLife != null) {
            activityLife.onContextMenuClosed(menu);
        } else {
            super.onContextMenuClosed(menu);
        }
    }

    @Override
    public void superOnContextMenuClosed(android.view.Menu menu) {
        super.onContextMenuClosed(menu);
    }

    /**
     * The inherited version of this overload just calls onCreateDialog(i) on this object.
     * superOnCreateDialog(i, bundle) therefore passes through the routed single-argument method
     * below and can reach the delegate again.
     */
    @Override
    public Dialog onCreateDialog(int i, Bundle bundle) {
        if (activityLife != null) {
            return activityLife.onCreateDialog(i, bundle);
        }
        return super.onCreateDialog(i, bundle);
    }

    @Override
    public Dialog superOnCreateDialog(int i, Bundle bundle) {
        return super.onCreateDialog(i, bundle);
    }

    /**
     * showDialog reaches this when no dialog exists yet for id i. The inherited body returns null,
     * in which case superShowDialog(i, bundle) reports false and nothing is shown.
     */
    @Override
    public Dialog onCreateDialog(int i) {
        if (activityLife != null) {
            return activityLife.onCreateDialog(i);
        }
        return super.onCreateDialog(i);
    }

    @Override
    public Dialog superOnCreateDialog(int i) {
        return super.onCreateDialog(i);
    }

    /**
     * The delegate's boolean is passed back unchanged; true marks the context-menu item as
     * handled.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        if (activityLife != null) {
            return activityLife.onContextItemSelected(menuItem);
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public boolean superOnContextItemSelected(android.view.MenuItem menuItem) {
        return super.onContextItemSelected(menuItem);
    }

    /**
     * The action-mode start and finish notifications are forwarded in the same way and carry no
     * return value.
     */
    @Override
    public void onActionModeFinished(android.view.ActionMode actionMode) {
        if (activityLife != null) {
            activityLife.onActionModeFinished(actionMode);
        } else {
            super.onActionModeFinished(actionMode);
        }
    }

    @Override
    public void superOnActionModeFinished(android.view.ActionMode actionMode) {
        super.onActionModeFinished(actionMode);
    }

    @Override
    public void onActionModeStarted(android.view.ActionMode actionMode) {
        if (activityLife != null) {
            activityLife.onActionModeStarted(actionMode);
        } else {
            super.onActionModeStarted(actionMode);
        }
    }

    @Override
    public void superOnActionModeStarted(android.view.ActionMode actionMode) {
        super.onActionModeStarted(actionMode);
    }

    /**
     * The inherited dispatchTouchEvent, dispatchKeyEvent and dispatchTrackballEvent call this
     * hook. Because those dispatch methods are themselves routed, with a delegate set it fires
     * from input only when the delegate lets the matching superDispatch method run.
     */
    @Override
    public void onUserInteraction() {
        if (activityLife != null) {
            activityLife.onUserInteraction();
        } else {
            super.onUserInteraction();
        }
    }

    @Override
    public void superOnUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * The window calls this on the activity once new content is in place, including content set
     * through the superSetContentView accessors. Those paths still reach the delegate here.
     */
    @Override
    public void onContentChanged() {
        if (activityLife != null) {
            activityLife.onContentChanged();
        } else {
            super.onContentChanged();
        }
    }

    @Override
    public void superOnContentChanged() {
        super.onContentChanged();
    }

    /**
     * The inherited version pops the fragment back stack or, failing that, finishes the activity.
     * While a delegate is set, the back key does neither unless the delegate calls
     * superOnBackPressed or superFinish. When the inherited path does finish, it calls finish() on
     * this object, which is routed back to the delegate.
     */
    @Override
    public void onBackPressed() {
        if (activityLife != null) {
            activityLife.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Activity's dispatchTouchEvent calls this only when no view consumed the event. The boolean
     * is returned as is, so true reports that the activity consumed it.
     */
    @Override
    public boolean onTouchEvent(android.view.MotionEvent motionEvent) {
        if (activityLife != null) {
            return activityLife.onTouchEvent(motionEvent);
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean superOnTouchEvent(android.view.MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    /**
     * i is the key code of a shortcut key combination. The delegate's true or false goes straight
     * back to the key dispatcher.
     */
    @Override
    public boolean onKeyShortcut(int i, android.view.KeyEvent keyEvent) {
        if (activityLife != null) {
            return activityLife.onKeyShortcut(i, keyEvent);
        }
        return super.onKeyShortcut(i, keyEvent);
    }

    @Override
    public boolean superOnKeyShortcut(int i, android.view.KeyEvent keyEvent) {
        return super.onKeyShortcut(i, keyEvent);
    }

    /**
     * The trackball and generic-motion variants behave like onTouchEvent. The inherited versions
     * are reached only when no view handled the event first.
     */
    @Override
    public boolean onTrackballEvent(android.view.MotionEvent motionEvent) {
        if (activityLife != null) {
            return activityLife.onTrackballEvent(motionEvent);
        }
        return super.onTrackballEvent(motionEvent);
    }

    @Override
    public boolean superOnTrackballEvent(android.view.MotionEvent motionEvent) {
        return super.onTrackballEvent(motionEvent);
    }

    @Override
    public boolean onGenericMotionEvent(android.view.MotionEvent motionEvent) {
        if (activityLife != null) {
            return activityLife.onGenericMotionEvent(motionEvent);
        }
        return super.onGenericMotionEvent(motionEvent);
    }

    @Override
    public boolean superOnGenericMotionEvent(android.view.MotionEvent motionEvent) {
        return super.onGenericMotionEvent(motionEvent);
    }

    /**
     * Only framework android.app.Fragment attachments arrive here, as the import shows.
     * FragmentActivity reports support fragments through a separate overload that this class does
     * not route.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (activityLife != null) {
            activityLife.onAttachFragment(fragment);
        } else {
            super.onAttachFragment(fragment);
        }
    }

    @Override
    public void superOnAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    /**
     * Low-memory and trim callbacks both skip the inherited code while a delegate is set. The
     * inherited code is what passes these signals on to fragments.
     */
    @Override
    public void onLowMemory() {
        if (activityLife != null) {
            activityLife.onLowMemory();
        } else {
            super.onLowMemory();
        }
    }

    @Override
    public void superOnLowMemory() {
        super.onLowMemory();
    }

    /**
     * i is the trim level, for example TRIM_MEMORY_UI_HIDDEN (20) once the UI is no longer
     * visible. The level is forwarded untouched, with no filtering or mapping.
     */
    @Override
    public void onTrimMemory(int i) {
        if (activityLife != null) {
            activityLife.onTrimMemory(i);
        } else {
            super.onTrimMemory(i);
        }
    }

    @Override
    public void superOnTrimMemory(int i) {
        super.onTrimMemory(i);
    }

    /**
     * Reached only for configuration changes the activity is declared to handle itself. The
     * platform verifies that Activity.onConfigurationChanged ran and throws
     * SuperNotCalledException if it did not. A delegate must therefore call
     * superOnConfigurationChanged on every call.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration configuration) {
        if (activityLife != null) {
            activityLife.onConfigurationChanged(configuration);
        } else {
            super.onConfigurationChanged(configuration);
        }
    }

    @Override
    public void superOnConfigurationChanged(android.content.res.Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * i is the key code and i2 the repeat count of the grouped event. Like the other key hooks,
     * the result is the delegate's.
     */
    @Override
    public boolean onKeyMultiple(int i, int i2, android.view.KeyEvent keyEvent) {
        if (activityLife != null) {
            return activityLife.onKeyMultiple(i, i2, keyEvent);
        }
        return super.onKeyMultiple(i, i2, keyEvent);
    }

    @Override
    public boolean superOnKeyMultiple(int i, int i2, android.view.KeyEvent keyEvent) {
        return super.onKeyMultiple(i, i2, keyEvent);
    }

    /**
     * Long-press is reported only for key-down events that were marked for tracking. The
     * delegate's return value decides whether the long press counts as consumed.
     */
    @Override
    public boolean onKeyLongPress(int i, android.view.KeyEvent keyEvent) {
        if (activityLife != null) {
            return activityLife.onKeyLongPress(i, keyEvent);
        }
        return super.onKeyLongPress(i, keyEvent);
    }

    @Override
    public boolean superOnKeyLongPress(int i, android.view.KeyEvent keyEvent) {
        return super.onKeyLongPress(i, keyEvent);
    }

    /**
     * i is the key code, for example KEYCODE_BACK (4). For the back key, the inherited onKeyDown
     * starts tracking the press so that onKeyUp later calls onBackPressed. A delegate that returns
     * true for key 4 without calling superOnKeyDown therefore suppresses the back action.
     */
    @Override
    public boolean onKeyDown(int i, android.view.KeyEvent keyEvent) {
        if (activityLife != null) {
            return activityLife.onKeyDown(i, keyEvent);
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public boolean superOnKeyDown(int i, android.view.KeyEvent keyEvent) {
        return super.onKeyDown(i, keyEvent);
    }

    /**
     * The platform's two-argument version calls this single-argument form on this object. A
     * delegate that passes the two-argument call to superOnMultiWindowModeChanged thus receives
     * this one as well.
     */
    @Override
    public void onMultiWindowModeChanged(boolean b) {
        if (activityLife != null) {
            activityLife.onMultiWindowModeChanged(b);
        } else {
            super.onMultiWindowModeChanged(b);
        }
    }

    @Override
    public void superOnMultiWindowModeChanged(boolean b) {
        super.onMultiWindowModeChanged(b);
    }

    @Override
    public void onMultiWindowModeChanged(boolean b, android.content.res.Configuration configuration) {
        if (activityLife != null) {
            activityLife.onMultiWindowModeChanged(b, configuration);
        } else {
            super.onMultiWindowModeChanged(b, configuration);
        }
    }

    @Override
    public void superOnMultiWindowModeChanged(boolean b, android.content.res.Configuration configuration) {
        super.onMultiWindowModeChanged(b, configuration);
    }

    /**
     * Last lifecycle callback routed here. The platform requires Activity.onDestroy to run, and it
     * runs only through superOnDestroy while a delegate is set. activityLife is not cleared here,
     * so the holder keeps its reference to the delegate after destruction.
     */
    @Override
    public void onDestroy() {
        if (activityLife != null) {
            activityLife.onDestroy();
        } else {
            super.onDestroy();
        }
    }

    @Override
    public void superOnDestroy() {
        super.onDestroy();
    }

    /**
     * Both assist callbacks let the delegate add data to what the system assistant receives. They
     * are forwarded without change.
     */
    @Override
    public void onProvideAssistData(Bundle bundle) {
        if (activityLife != null) {
            activityLife.onProvideAssistData(bundle);
        } else {
            super.onProvideAssistData(bundle);
        }
    }

    @Override
    public void superOnProvideAssistData(Bundle bundle) {
        super.onProvideAssistData(bundle);
    }

    @Override
    public void onProvideAssistContent(android.app.assist.AssistContent assistContent) {
        if (activityLife != null) {
            activityLife.onProvideAssistContent(assistContent);
        } else {
            super.onProvideAssistContent(assistContent);
        }
    }

    @Override
    public void superOnProvideAssistContent(android.app.assist.AssistContent assistContent) {
        super.onProvideAssistContent(assistContent);
    }

    /**
     * When the delegate returns true, the platform takes the bitmap as drawn and does not make its
     * own thumbnail.
     */
    @Override
    public boolean onCreateThumbnail(android.graphics.Bitmap bitmap, android.graphics.Canvas canvas) {
        if (activityLife != null) {
            return activityLife.onCreateThumbnail(bitmap, canvas);
        }
        return super.onCreateThumbnail(bitmap, canvas);
    }

    @Override
    public boolean superOnCreateThumbnail(android.graphics.Bitmap bitmap, android.graphics.Canvas canvas) {
        return super.onCreateThumbnail(bitmap, canvas);
    }

    /**
     * A null description means the activity supplies none.
     */
    @Override
    public CharSequence onCreateDescription() {
        if (activityLife != null) {
            return activityLife.onCreateDescription();
        }
        return super.onCreateDescription();
    }

    @Override
    public CharSequence superOnCreateDescription() {
        return super.onCreateDescription();
    }

    /**
     * Fires when the user leaves the activity on purpose, for example by pressing Home, just
     * before onPause.
     */
    @Override
    public void onUserLeaveHint() {
        if (activityLife != null) {
            activityLife.onUserLeaveHint();
        } else {
            super.onUserLeaveHint();
        }
    }

    @Override
    public void superOnUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * The inherited code does not replace the intent returned by getIntent(). The new intent
     * becomes visible there only if someone calls setIntent or superSetIntent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (activityLife != null) {
            activityLife.onNewIntent(intent);
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void superOnNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * FragmentActivity's implementation writes fragment and view-hierarchy state into the bundle.
     * If the delegate skips superOnSaveInstanceState, none of that state comes back after the
     * activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (activityLife != null) {
            activityLife.onSaveInstanceState(bundle);
        } else {
            super.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void superOnSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * The platform's persistable form calls the single-argument onSaveInstanceState on this
     * object. Forwarding this call to super therefore delivers a second, routed call with the same
     * bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        if (activityLife != null) {
            activityLife.onSaveInstanceState(bundle, persistableBundle);
        } else {
            super.onSaveInstanceState(bundle, persistableBundle);
        }
    }

    @Override
    public void superOnSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        super.onSaveInstanceState(bundle, persistableBundle);
    }

    /**
     * Called after onStart and any state restore. The platform checks that Activity.onPostCreate
     * ran, so the delegate must call superOnPostCreate.
     */
    @Override
    public void onPostCreate(Bundle bundle) {
        if (activityLife != null) {
            activityLife.onPostCreate(bundle);
        } else {
            super.onPostCreate(bundle);
        }
    }

    @Override
    public void superOnPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
    }

    /**
     * Like the persistable save, the inherited version calls the single-argument onPostCreate on
     * this object, which is routed again.
     */
    @Override
    public void onPostCreate(Bundle bundle, PersistableBundle persistableBundle) {
        if (activityLife != null) {
            activityLife.onPostCreate(bundle, persistableBundle);
        } else {
            super.onPostCreate(bundle, persistableBundle);
        }
    }

    @Override
    public void superOnPostCreate(Bundle bundle, PersistableBundle persistableBundle) {
        super.onPostCreate(bundle, persistableBundle);
    }

    /**
     * The platform's persistable form calls the single-argument onRestoreInstanceState only when
     * the bundle is non-null. A null bundle therefore produces no second call.
     */
    @Override
    public void onRestoreInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        if (activityLife != null) {
            activityLife.onRestoreInstanceState(bundle, persistableBundle);
        } else {
            super.onRestoreInstanceState(bundle, persistableBundle);
        }
    }

    @Override
    public void superOnRestoreInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        super.onRestoreInstanceState(bundle, persistableBundle);
    }

    /**
     * The inherited code restores the window's view hierarchy from the bundle, which is skipped
     * while a delegate is set unless superOnRestoreInstanceState runs.
     */
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        if (activityLife != null) {
            activityLife.onRestoreInstanceState(bundle);
        } else {
            super.onRestoreInstanceState(bundle);
        }
    }

    @Override
    public void superOnRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    /**
     * Called before onStart when the activity comes back from being stopped. Activity's super call
     * is required here too.
     */
    @Override
    public void onRestart() {
        if (activityLife != null) {
            activityLife.onRestart();
        } else {
            super.onRestart();
        }
    }

    @Override
    public void superOnRestart() {
        super.onRestart();
    }

    /**
     * FragmentActivity uses this point to resume its fragments. With a delegate set, fragments
     * stay un-resumed unless superOnPostResume runs, and the platform also requires the super
     * call.
     */
    @Override
    public void onPostResume() {
        if (activityLife != null) {
            activityLife.onPostResume();
        } else {
            super.onPostResume();
        }
    }

    @Override
    public void superOnPostResume() {
        super.onPostResume();
    }

    /**
     * Tells FragmentActivity that instance state may change again after a save. The inherited code
     * relies on receiving this signal.
     */
    @Override
    public void onStateNotSaved() {
        if (activityLife != null) {
            activityLife.onStateNotSaved();
        } else {
            super.onStateNotSaved();
        }
    }

    @Override
    public void superOnStateNotSaved() {
        super.onStateNotSaved();
    }

    /**
     * The inherited version adds nothing to the menu. Passing on to superOnCreateContextMenu
     * matters only for a parent in an embedded-activity setup.
     */
    @Override
    public void onCreateContextMenu(android.view.ContextMenu contextMenu, View view, android.view.ContextMenu.ContextMenuInfo contextMenuInfo) {
        if (activityLife != null) {
            activityLife.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        } else {
            super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        }
    }

    @Override
    public void superOnCreateContextMenu(android.view.ContextMenu contextMenu, View view, android.view.ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
    }

    /**
     * Called when a child activity in an embedded setup navigates up. The boolean reports whether
     * navigation happened.
     */
    @Override
    public boolean onNavigateUpFromChild(Activity activity) {
        if (activityLife != null) {
            return activityLife.onNavigateUpFromChild(activity);
        }
        return super.onNavigateUpFromChild(activity);
    }

    @Override
    public boolean superOnNavigateUpFromChild(Activity activity) {
        return super.onNavigateUpFromChild(activity);
    }

    /**
     * Notification only; nothing is returned to the menu system.
     */
    @Override
    public void onOptionsMenuClosed(android.view.Menu menu) {
        if (activityLife != null) {
            activityLife.onOptionsMenuClosed(menu);
        } else {
            super.onOptionsMenuClosed(menu);
        }
    }

    @Override
    public void superOnOptionsMenuClosed(android.view.Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Mirrors onAttachedToWindow further down; both are forwarded whole.
     */
    @Override
    public void onDetachedFromWindow() {
        if (activityLife != null) {
            activityLife.onDetachedFromWindow();
        } else {
            super.onDetachedFromWindow();
        }
    }

    @Override
    public void superOnDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The inherited implementation is where FragmentActivity offers the item to fragments and
     * handles the home button for Up navigation. A true result from the delegate stops further
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem menuItem) {
        if (activityLife != null) {
            return activityLife.onOptionsItemSelected(menuItem);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean superOnOptionsItemSelected(android.view.MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The inherited version builds the parent activity intent and navigates to it, returning false
     * when no parent is declared. With a delegate set, Up does nothing unless it calls
     * superOnNavigateUp.
     */
    @Override
    public boolean onNavigateUp() {
        if (activityLife != null) {
            return activityLife.onNavigateUp();
        }
        return super.onNavigateUp();
    }

    @Override
    public boolean superOnNavigateUp() {
        return super.onNavigateUp();
    }

    /**
     * Returning false from the delegate keeps the options menu from being shown. The menu is
     * displayed only when this returns true.
     */
    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        if (activityLife != null) {
            return activityLife.onPrepareOptionsMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean superOnPrepareOptionsMenu(android.view.Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Notification that a panel closed, with the feature id i and its menu. Forwarded unchanged.
     */
    @Override
    public void onPanelClosed(int i, android.view.Menu menu) {
        if (activityLife != null) {
            activityLife.onPanelClosed(i, menu);
        } else {
            super.onPanelClosed(i, menu);
        }
    }

    @Override
    public void superOnPanelClosed(int i, android.view.Menu menu) {
        super.onPanelClosed(i, menu);
    }

    /**
     * Activity.onMenuItemSelected dispatches by feature id i: the options panel (0) goes to
     * onOptionsItemSelected and the context menu to onContextItemSelected, both on this object.
     * Those inner calls are routed, so superOnMenuItemSelected can bring the delegate in again.
     */
    @Override
    public boolean onMenuItemSelected(int i, android.view.MenuItem menuItem) {
        if (activityLife != null) {
            return activityLife.onMenuItemSelected(i, menuItem);
        }
        return super.onMenuItemSelected(i, menuItem);
    }

    @Override
    public boolean superOnMenuItemSelected(int i, android.view.MenuItem menuItem) {
        return super.onMenuItemSelected(i, menuItem);
    }

    /**
     * A false result keeps the menu panel from opening.
     */
    @Override
    public boolean onMenuOpened(int i, android.view.Menu menu) {
        if (activityLife != null) {
            return activityLife.onMenuOpened(i, menu);
        }
        return super.onMenuOpened(i, menu);
    }

    @Override
    public boolean superOnMenuOpened(int i, android.view.Menu menu) {
        return super.onMenuOpened(i, menu);
    }

    /**
     * The inherited version calls onPrepareOptionsMenu on this object for the options panel
     * (feature id 0). With a delegate set, that routed call happens only through
     * superOnPreparePanel.
     */
    @Override
    public boolean onPreparePanel(int i, View view, android.view.Menu menu) {
        if (activityLife != null) {
            return activityLife.onPreparePanel(i, view, menu);
        }
        return super.onPreparePanel(i, view, menu);
    }

    @Override
    public boolean superOnPreparePanel(int i, View view, android.view.Menu menu) {
        return super.onPreparePanel(i, view, menu);
    }

    /**
     * For the options panel, the inherited code calls the routed onCreateOptionsMenu and then
     * offers the menu to fragments.
     */
    @Override
    public boolean onCreatePanelMenu(int i, android.view.Menu menu) {
        if (activityLife != null) {
            return activityLife.onCreatePanelMenu(i, menu);
        }
        return super.onCreatePanelMenu(i, menu);
    }

    @Override
    public boolean superOnCreatePanelMenu(int i, android.view.Menu menu) {
        return super.onCreatePanelMenu(i, menu);
    }

    /**
     * A null panel view tells the window to build the default panel from the menu.
     */
    @Override
    public View onCreatePanelView(int i) {
        if (activityLife != null) {
            return activityLife.onCreatePanelView(i);
        }
        return super.onCreatePanelView(i);
    }

    @Override
    public View superOnCreatePanelView(int i) {
        return super.onCreatePanelView(i);
    }

    /**
     * A true result shows the menu; the inherited version returns true only when there is a parent
     * to consult.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        if (activityLife != null) {
            return activityLife.onCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean superOnCreateOptionsMenu(android.view.Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called once the window is attached. It has no required base behaviour.
     */
    @Override
    public void onAttachedToWindow() {
        if (activityLife != null) {
            activityLife.onAttachedToWindow();
        } else {
            super.onAttachedToWindow();
        }
    }

    @Override
    public void superOnAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * b is the new focus state, true when the activity's window gains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean b) {
        if (activityLife != null) {
            activityLife.onWindowFocusChanged(b);
        } else {
            super.onWindowFocusChanged(b);
        }
    }

    @Override
    public void superOnWindowFocusChanged(boolean b) {
        super.onWindowFocusChanged(b);
    }

    /**
     * The platform requires Activity.onResume to run and otherwise throws SuperNotCalledException.
     * While a delegate is set, that happens only if it calls superOnResume. The same rule applies
     * to onPause, onStart and onStop below.
     */
    @Override
    public void onResume() {
        if (activityLife != null) {
            activityLife.onResume();
        } else {
            super.onResume();
        }
    }

    @Override
    public void superOnResume() {
        super.onResume();
    }

    /**
     * Runs before another activity can resume, so work here delays the next screen. Forwarded like
     * onResume.
     */
    @Override
    public void onPause() {
        if (activityLife != null) {
            activityLife.onPause();
        } else {
            super.onPause();
        }
    }

    @Override
    public void superOnPause() {
        super.onPause();
    }

    /**
     * For the back key, the inherited code calls onBackPressed on this object once a tracked press
     * is released. That call is routed to the delegate. The press is tracked only if onKeyDown let
     * the inherited code run.
     */
    @Override
    public boolean onKeyUp(int i, android.view.KeyEvent keyEvent) {
        if (activityLife != null) {
            return activityLife.onKeyUp(i, keyEvent);
        }
        return super.onKeyUp(i, keyEvent);
    }

    @Override
    public boolean superOnKeyUp(int i, android.view.KeyEvent keyEvent) {
        return super.onKeyUp(i, keyEvent);
    }

    /**
     * Called each time the activity becomes visible, after onCreate or onRestart.
     */
    @Override
    public void onStart() {
        if (activityLife != null) {
            activityLife.onStart();
        } else {
            super.onStart();
        }
    }

    @Override
    public void superOnStart() {
        super.onStart();
    }

    /**
     * Stopping also goes through the delegate. FragmentActivity stops its fragments in the
     * inherited code.
     */
    @Override
    public void onStop() {
        if (activityLife != null) {
            activityLife.onStop();
        } else {
            super.onStop();
        }
    }

    @Override
    public void superOnStop() {
        super.onStop();
    }

    /**
     * With activityLife set before this call, FragmentActivity.onCreate runs only if the delegate
     * calls superOnCreate. That inherited call is where fragments are restored from the bundle,
     * and the platform throws SuperNotCalledException when it is missing. A field assigned after
     * this point leaves creation to the inherited code and hands the delegate only the callbacks
     * that follow.
     */
    @Override
    public void onCreate(Bundle bundle) {
        if (activityLife != null) {
            activityLife.onCreate(bundle);
        } else {
            super.onCreate(bundle);
        }
    }

    @Override
    public void superOnCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * The platform's persistable form calls the single-argument onCreate on this object, which is
     * routed again. A delegate forwarding here to superOnCreate therefore also receives the plain
     * onCreate.
     */
    @Override
    public void onCreate(Bundle bundle, PersistableBundle persistableBundle) {
        if (activityLife != null) {
            activityLife.onCreate(bundle, persistableBundle);
        } else {
            super.onCreate(bundle, persistableBundle);
        }
    }

    @Override
    public void superOnCreate(Bundle bundle, PersistableBundle persistableBundle) {
        super.onCreate(bundle, persistableBundle);
    }

    /**
     * The start and stop notifications for local voice interaction are forwarded in pairs.
     */
    @Override
    public void onLocalVoiceInteractionStarted() {
        if (activityLife != null) {
            activityLife.onLocalVoiceInteractionStarted();
        } else {
            super.onLocalVoiceInteractionStarted();
        }
    }

    @Override
    public void superOnLocalVoiceInteractionStarted() {
        super.onLocalVoiceInteractionStarted();
    }

    @Override
    public void onLocalVoiceInteractionStopped() {
        if (activityLife != null) {
            activityLife.onLocalVoiceInteractionStopped();
        } else {
            super.onLocalVoiceInteractionStopped();
        }
    }

    @Override
    public void superOnLocalVoiceInteractionStopped() {
        super.onLocalVoiceInteractionStopped();
    }

    /**
     * list is filled with keyboard shortcut groups for the shortcuts helper, menu is the current
     * menu and i the device id. The delegate adds groups in place.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<android.view.KeyboardShortcutGroup> list, android.view.Menu menu, int i) {
        if (activityLife != null) {
            activityLife.onProvideKeyboardShortcuts(list, menu, i);
        } else {
            super.onProvideKeyboardShortcuts(list, menu, i);
        }
    }

    @Override
    public void superOnProvideKeyboardShortcuts(List<android.view.KeyboardShortcutGroup> list, android.view.Menu menu, int i) {
        super.onProvideKeyboardShortcuts(list, menu, i);
    }

    /**
     * The platform's two-argument version calls the single-argument form on this object.
     * Forwarding it to super therefore delivers a second, routed notification.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean b, android.content.res.Configuration configuration) {
        if (activityLife != null) {
            activityLife.onPictureInPictureModeChanged(b, configuration);
        } else {
            super.onPictureInPictureModeChanged(b, configuration);
        }
    }

    @Override
    public void superOnPictureInPictureModeChanged(boolean b, android.content.res.Configuration configuration) {
        super.onPictureInPictureModeChanged(b, configuration);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean b) {
        if (activityLife != null) {
            activityLife.onPictureInPictureModeChanged(b);
        } else {
            super.onPictureInPictureModeChanged(b);
        }
    }

    @Override
    public void superOnPictureInPictureModeChanged(boolean b) {
        super.onPictureInPictureModeChanged(b);
    }

    /**
     * The inherited code pushes the new layout parameters to the window manager once the window is
     * attached. With a delegate set, attribute changes made through the window take effect only if
     * superOnWindowAttributesChanged runs.
     */
    @Override
    public void onWindowAttributesChanged(android.view.WindowManager.LayoutParams layoutParams) {
        if (activityLife != null) {
            activityLife.onWindowAttributesChanged(layoutParams);
        } else {
            super.onWindowAttributesChanged(layoutParams);
        }
    }

    @Override
    public void superOnWindowAttributesChanged(android.view.WindowManager.LayoutParams layoutParams) {
        super.onWindowAttributesChanged(layoutParams);
    }

    /**
     * The two task-stack hooks let the delegate build and adjust the back stack used when Up
     * starts a new task. They are forwarded without change.
     */
    @Override
    public void onCreateNavigateUpTaskStack(android.app.TaskStackBuilder taskStackBuilder) {
        if (activityLife != null) {
            activityLife.onCreateNavigateUpTaskStack(taskStackBuilder);
        } else {
            super.onCreateNavigateUpTaskStack(taskStackBuilder);
        }
    }

    @Override
    public void superOnCreateNavigateUpTaskStack(android.app.TaskStackBuilder taskStackBuilder) {
        super.onCreateNavigateUpTaskStack(taskStackBuilder);
    }

    @Override
    public void onPrepareNavigateUpTaskStack(android.app.TaskStackBuilder taskStackBuilder) {
        if (activityLife != null) {
            activityLife.onPrepareNavigateUpTaskStack(taskStackBuilder);
        } else {
            super.onPrepareNavigateUpTaskStack(taskStackBuilder);
        }
    }

    @Override
    public void superOnPrepareNavigateUpTaskStack(android.app.TaskStackBuilder taskStackBuilder) {
        super.onPrepareNavigateUpTaskStack(taskStackBuilder);
    }

    /**
     * i is the request code, s the permissions asked for, and ints the matching results, one entry
     * per permission: PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). FragmentActivity's version
     * passes results for support-fragment requests back to those fragments, so they get nothing
     * unless superOnRequestPermissionsResult runs.
     */
    @Override
    public void onRequestPermissionsResult(int i, String[] s, int[] ints) {
        if (activityLife != null) {
            activityLife.onRequestPermissionsResult(i, s, ints);
        } else {
            super.onRequestPermissionsResult(i, s, ints);
        }
    }

    @Override
    public void superOnRequestPermissionsResult(int i, String[] s, int[] ints) {
        super.onRequestPermissionsResult(i, s, ints);
    }

    /**
     * The platform's typed version records the type and then calls the single-argument
     * onWindowStartingActionMode on this object, which is routed. A null result lets the window
     * create the action mode itself.
     */
    @Override
    public android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback, int i) {
        if (activityLife != null) {
            return activityLife.onWindowStartingActionMode(callback, i);
        }
        return super.onWindowStartingActionMode(callback, i);
    }

    @Override
    public android.view.ActionMode superOnWindowStartingActionMode(android.view.ActionMode.Callback callback, int i) {
        return super.onWindowStartingActionMode(callback, i);
    }

    @Override
    public android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback) {
        if (activityLife != null) {
            return activityLife.onWindowStartingActionMode(callback);
        }
        return super.onWindowStartingActionMode(callback);
    }

    @Override
    public android.view.ActionMode superOnWindowStartingActionMode(android.view.ActionMode.Callback callback) {
        return super.onWindowStartingActionMode(callback);
    }

    /**
     * Sits in front of the trackball dispatch to the window, onUserInteraction and
     * onTrackballEvent. A delegate that does not call superDispatchTrackballEvent stops all of
     * them.
     */
    @Override
    public boolean dispatchTrackballEvent(android.view.MotionEvent motionEvent) {
        if (activityLife != null) {
            return activityLife.dispatchTrackballEvent(motionEvent);
        }
        return super.dispatchTrackballEvent(motionEvent);
    }

    @Override
    public boolean superDispatchTrackballEvent(android.view.MotionEvent motionEvent) {
        return super.dispatchTrackballEvent(motionEvent);
    }

    /**
     * Entry point for every touch the activity receives. With a delegate set, no touch reaches any
     * view, onUserInteraction or onTouchEvent unless superDispatchTouchEvent runs.
     */
    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent motionEvent) {
        if (activityLife != null) {
            return activityLife.dispatchTouchEvent(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean superDispatchTouchEvent(android.view.MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Shortcut key events go to the delegate before any view can claim them.
     */
    @Override
    public boolean dispatchKeyShortcutEvent(android.view.KeyEvent keyEvent) {
        if (activityLife != null) {
            return activityLife.dispatchKeyShortcutEvent(keyEvent);
        }
        return super.dispatchKeyShortcutEvent(keyEvent);
    }

    @Override
    public boolean superDispatchKeyShortcutEvent(android.view.KeyEvent keyEvent) {
        return super.dispatchKeyShortcutEvent(keyEvent);
    }

    /**
     * The only routed method that does work before its null test.
     */
    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent keyEvent) {
        // Runs for every key event, key-down and key-up alike, whether or not activityLife is set
        // and before the delegate or any view can consume it. Any value it returns is ignored, so
        // it cannot stop the event from being dispatched.
        SoundPoolUtil.get().onDispatchKeyEvent(this, keyEvent);
        if (activityLife != null) {
            return activityLife.dispatchKeyEvent(keyEvent);
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Bypasses the SoundPoolUtil call as well as the delegate. A delegate that forwards events
     * here does not trigger that call a second time.
     */
    @Override
    public boolean superDispatchKeyEvent(android.view.KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Joystick, mouse and similar motion events follow the same all-or-nothing routing as touch.
     */
    @Override
    public boolean dispatchGenericMotionEvent(android.view.MotionEvent motionEvent) {
        if (activityLife != null) {
            return activityLife.dispatchGenericMotionEvent(motionEvent);
        }
        return super.dispatchGenericMotionEvent(motionEvent);
    }

    @Override
    public boolean superDispatchGenericMotionEvent(android.view.MotionEvent motionEvent) {
        return super.dispatchGenericMotionEvent(motionEvent);
    }

    /**
     * The boolean says whether accessibility text was added to the event. The inherited version
     * fills it from the activity title.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(android.view.accessibility.AccessibilityEvent accessibilityEvent) {
        if (activityLife != null) {
            return activityLife.dispatchPopulateAccessibilityEvent(accessibilityEvent);
        }
        return super.dispatchPopulateAccessibilityEvent(accessibilityEvent);
    }

    @Override
    public boolean superDispatchPopulateAccessibilityEvent(android.view.accessibility.AccessibilityEvent accessibilityEvent) {
        return super.dispatchPopulateAccessibilityEvent(accessibilityEvent);
    }

    /**
     * This class does not override setContentView. The three superSetContentView overloads
     * therefore reach the same FragmentActivity code a direct call would, unless a subclass
     * overrides setContentView.
     */
    @Override
    public void superSetContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void superSetContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
    }

    /**
     * A layout id is inflated by the window with its own inflater, not the one the routed
     * getLayoutInflater hands out.
     */
    @Override
    public void superSetContentView(int i) {
        super.setContentView(i);
    }

    @Override
    public boolean superIsImmersive() {
        return super.isImmersive();
    }

    /**
     * Runs the runnable at once when called on the UI thread, and otherwise posts it to the UI
     * thread's queue.
     */
    @Override
    public void superRunOnUiThread(Runnable runnable) {
        super.runOnUiThread(runnable);
    }

    /**
     * The stream chosen here decides which volume the hardware keys adjust while this activity is
     * in front.
     */
    @Override
    public int superGetVolumeControlStream() {
        return super.getVolumeControlStream();
    }

    @Override
    public void superSetMediaController(android.media.session.MediaController mediaController) {
        super.setMediaController(mediaController);
    }

    @Override
    public android.media.session.MediaController superGetMediaController() {
        return super.getMediaController();
    }

    @Override
    public void superSetVolumeControlStream(int i) {
        super.setVolumeControlStream(i);
    }

    @Override
    public void superSetProgress(int i) {
        super.setProgress(i);
    }

    @Override
    public void superSetSecondaryProgress(int i) {
        super.setSecondaryProgress(i);
    }

    @Override
    public android.content.ComponentName superGetComponentName() {
        return super.getComponentName();
    }

    @Override
    public int superGetTaskId() {
        return super.getTaskId();
    }

    /**
     * Throws NameNotFoundException when the given component cannot be found.
     */
    @Override
    public void superSetVrModeEnabled(boolean b, android.content.ComponentName componentName) throws android.content.pm.PackageManager.NameNotFoundException {
        super.setVrModeEnabled(b, componentName);
    }

    @Override
    public void superSetImmersive(boolean b) {
        super.setImmersive(b);
    }

    @Override
    public boolean superRequestVisibleBehind(boolean b) {
        return super.requestVisibleBehind(b);
    }

    @Override
    public String superGetCallingPackage() {
        return super.getCallingPackage();
    }

    /**
     * Reflects only finishes that really happened. A finish() call the delegate kept to itself
     * leaves this false.
     */
    @Override
    public boolean superIsFinishing() {
        return super.isFinishing();
    }

    @Override
    public android.net.Uri superGetReferrer() {
        return super.getReferrer();
    }

    /**
     * Activities started from a child report their result to the parent here, which then arrives
     * through the routed onActivityResult.
     */
    @Override
    public void superStartActivityFromChild(Activity activity, Intent intent, int i) {
        super.startActivityFromChild(activity, intent, i);
    }

    @Override
    public void superStartActivityFromChild(Activity activity, Intent intent, int i, Bundle bundle) {
        super.startActivityFromChild(activity, intent, i, bundle);
    }

    /**
     * Returns false when this activity is already the best match for the intent, in which case
     * nothing is started.
     */
    @Override
    public boolean superStartActivityIfNeeded(Intent intent, int i) {
        return super.startActivityIfNeeded(intent, i);
    }

    @Override
    public boolean superStartActivityIfNeeded(Intent intent, int i, Bundle bundle) {
        return super.startActivityIfNeeded(intent, i, bundle);
    }

    /**
     * A negative request code i behaves like a plain start, and no result comes back. Otherwise
     * the result arrives later through the routed onActivityResult, for example with the same code
     * 5 that was passed here.
     */
    @Override
    public void superStartActivityForResult(Intent intent, int i, Bundle bundle) {
        super.startActivityForResult(intent, i, bundle);
    }

    @Override
    public void superStartActivityForResult(Intent intent, int i) {
        super.startActivityForResult(intent, i);
    }

    /**
     * The answer comes back through the routed onRequestPermissionsResult, with i as its request
     * code.
     */
    @Override
    public void superRequestPermissions(String[] s, int i) {
        super.requestPermissions(s, i);
    }

    @Override
    public android.view.MenuInflater superGetMenuInflater() {
        return super.getMenuInflater();
    }

    @Override
    public void superSetFeatureDrawable(int i, android.graphics.drawable.Drawable drawable) {
        super.setFeatureDrawable(i, drawable);
    }

    @Override
    public void superSetFeatureDrawableAlpha(int i, int i2) {
        super.setFeatureDrawableAlpha(i, i2);
    }

    /**
     * Must be called before any content is set; the window rejects feature requests after that.
     */
    @Override
    public boolean superRequestWindowFeature(int i) {
        return super.requestWindowFeature(i);
    }

    @Override
    public void superSetFeatureDrawableUri(int i, android.net.Uri uri) {
        super.setFeatureDrawableUri(i, uri);
    }

    /**
     * Search UI started here is independent of the routed onSearchRequested, which is not called
     * on this path.
     */
    @Override
    public void superTriggerSearch(String s, Bundle bundle) {
        super.triggerSearch(s, bundle);
    }

    @Override
    public void superTakeKeyEvents(boolean b) {
        super.takeKeyEvents(b);
    }

    @Override
    public android.view.SearchEvent superGetSearchEvent() {
        return super.getSearchEvent();
    }

    @Override
    public void superStartSearch(String s, boolean b, Bundle bundle, boolean b2) {
        super.startSearch(s, b, bundle, b2);
    }

    /**
     * The managed-dialog accessors call the inherited dialog machinery, which in turn calls the
     * routed onCreateDialog and onPrepareDialog.
     */
    @Override
    public void superRemoveDialog(int i) {
        super.removeDialog(i);
    }

    @Override
    public void superSetProgressBarVisibility(boolean b) {
        super.setProgressBarVisibility(b);
    }

    @Override
    public void superSetTaskDescription(android.app.ActivityManager.TaskDescription taskDescription) {
        super.setTaskDescription(taskDescription);
    }

    @Override
    public int superGetTitleColor() {
        return super.getTitleColor();
    }

    @Override
    public void superSetTitleColor(int i) {
        super.setTitleColor(i);
    }

    /**
     * The preferences file is named after getLocalClassName. An activity class a.b.Holder in
     * package a.b uses a file named Holder.
     */
    @Override
    public SharedPreferences superGetPreferences(int i) {
        return super.getPreferences(i);
    }

    /**
     * Strips the package name and its dot from the class name, so a.b.Holder in package a.b gives
     * Holder. A class outside the package keeps its full name.
     */
    @Override
    public String superGetLocalClassName() {
        return super.getLocalClassName();
    }

    /**
     * With b false the task moves back only if this activity is its root, and the return value
     * reports whether it moved.
     */
    @Override
    public boolean superMoveTaskToBack(boolean b) {
        return super.moveTaskToBack(b);
    }

    @Override
    public int superGetRequestedOrientation() {
        return super.getRequestedOrientation();
    }

    @Override
    public boolean superIsTaskRoot() {
        return super.isTaskRoot();
    }

    @Override
    public void superSetRequestedOrientation(int i) {
        super.setRequestedOrientation(i);
    }

    /**
     * Results delivered through the returned PendingIntent come back through the routed
     * onActivityResult with request code i.
     */
    @Override
    public android.app.PendingIntent superCreatePendingResult(int i, Intent intent, int i2) {
        return super.createPendingResult(i, intent, i2);
    }

    @Override
    public boolean superReleaseInstance() {
        return super.releaseInstance();
    }

    @Override
    public void superFinishActivityFromChild(Activity activity, int i) {
        super.finishActivityFromChild(activity, i);
    }

    /**
     * Finishes without passing through the routed finish(), so the delegate is not asked.
     */
    @Override
    public void superFinishAndRemoveTask() {
        super.finishAndRemoveTask();
    }

    /**
     * With no exit transition to play, the platform ends by calling finish() on this object. That
     * call is routed to the delegate, so the activity may stay open.
     */
    @Override
    public void superFinishAfterTransition() {
        super.finishAfterTransition();
    }

    @Override
    public void superFinishActivity(int i) {
        super.finishActivity(i);
    }

    @Override
    public void superFinishAffinity() {
        super.finishAffinity();
    }

    @Override
    public void superFinishFromChild(Activity activity) {
        super.finishFromChild(activity);
    }

    @Override
    public void superDismissDialog(int i) {
        super.dismissDialog(i);
    }

    /**
     * Calls the two-argument showDialog with a null bundle, so the routed onCreateDialog and
     * onPrepareDialog are consulted as usual.
     */
    @Override
    public void superShowDialog(int i) {
        super.showDialog(i);
    }

    @Override
    public boolean superShowDialog(int i, Bundle bundle) {
        return super.showDialog(i, bundle);
    }

    @Override
    public void superCloseContextMenu() {
        super.closeContextMenu();
    }

    @Override
    public void superOpenContextMenu(View view) {
        super.openContextMenu(view);
    }

    @Override
    public void superUnregisterForContextMenu(View view) {
        super.unregisterForContextMenu(view);
    }

    @Override
    public void superSetTurnScreenOn(boolean b) {
        super.setTurnScreenOn(b);
    }

    @Override
    public void superStopLockTask() {
        super.stopLockTask();
    }

    @Override
    public void superSetShowWhenLocked(boolean b) {
        super.setShowWhenLocked(b);
    }

    @Override
    public void superStartLockTask() {
        super.startLockTask();
    }

    /**
     * Null when no parent activity is declared for this one.
     */
    @Override
    public Intent superGetParentActivityIntent() {
        return super.getParentActivityIntent();
    }

    @Override
    public void superPostponeEnterTransition() {
        super.postponeEnterTransition();
    }

    @Override
    public boolean superNavigateUpToFromChild(Activity activity, Intent intent) {
        return super.navigateUpToFromChild(activity, intent);
    }

    @Override
    public boolean superShouldUpRecreateTask(Intent intent) {
        return super.shouldUpRecreateTask(intent);
    }

    @Override
    public boolean superNavigateUpTo(Intent intent) {
        return super.navigateUpTo(intent);
    }

    /**
     * The window asks the routed onWindowStartingActionMode first, so the delegate can supply or
     * veto the action mode.
     */
    @Override
    public android.view.ActionMode superStartActionMode(android.view.ActionMode.Callback callback, int i) {
        return super.startActionMode(callback, i);
    }

    @Override
    public android.view.ActionMode superStartActionMode(android.view.ActionMode.Callback callback) {
        return super.startActionMode(callback);
    }

    @Override
    public void superAddContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.addContentView(view, layoutParams);
    }

    @Override
    public android.app.ActionBar superGetActionBar() {
        return super.getActionBar();
    }

    @Override
    public void superSetActionBar(Toolbar toolbar) {
        super.setActionBar(toolbar);
    }

    /**
     * Throws IllegalArgumentException when no view has that id. superFindViewById returns null
     * instead.
     */
    @Override
    public <T extends View> T superRequireViewById(int i) {
        return super.requireViewById(i);
    }

    @Override
    public void superStartManagingCursor(Cursor cursor) {
        super.startManagingCursor(cursor);
    }

    @Override
    public void superStopManagingCursor(Cursor cursor) {
        super.stopManagingCursor(cursor);
    }

    @Override
    public <T extends View> T superFindViewById(int i) {
        return super.findViewById(i);
    }

    /**
     * Managed cursors are tied to this activity's lifecycle; the call blocks the UI thread while
     * it runs the query.
     */
    @Override
    public Cursor superManagedQuery(android.net.Uri uri, String[] strings, String s, String[] strings1, String s2) {
        return super.managedQuery(uri, strings, s, strings1, s2);
    }

    /**
     * This is the framework FragmentManager, separate from the support fragments that
     * FragmentActivity manages.
     */
    @Override
    public android.app.FragmentManager superGetFragmentManager() {
        return super.getFragmentManager();
    }

    @Override
    public void superSetDefaultKeyMode(int i) {
        super.setDefaultKeyMode(i);
    }

    @Override
    public android.transition.Scene superGetContentScene() {
        return super.getContentScene();
    }

    @Override
    public void superSetFinishOnTouchOutside(boolean b) {
        super.setFinishOnTouchOutside(b);
    }

    @Override
    public boolean superIsInMultiWindowMode() {
        return super.isInMultiWindowMode();
    }

    @Override
    public void superReportFullyDrawn() {
        super.reportFullyDrawn();
    }

    @Override
    public boolean superShowAssist(Bundle bundle) {
        return super.showAssist(bundle);
    }

    @Override
    public boolean superIsInPictureInPictureMode() {
        return super.isInPictureInPictureMode();
    }

    @Override
    public View superGetCurrentFocus() {
        return super.getCurrentFocus();
    }

    @Override
    public android.app.LoaderManager superGetLoaderManager() {
        return super.getLoaderManager();
    }

    @Override
    public android.view.Window superGetWindow() {
        return super.getWindow();
    }

    @Override
    public android.view.WindowManager superGetWindowManager() {
        return super.getWindowManager();
    }

    @Override
    public boolean superIsVoiceInteractionRoot() {
        return super.isVoiceInteractionRoot();
    }

    @Override
    public boolean superIsVoiceInteraction() {
        return super.isVoiceInteraction();
    }

    @Override
    public android.app.VoiceInteractor superGetVoiceInteractor() {
        return super.getVoiceInteractor();
    }

    /**
     * getIntent and setIntent share one stored intent. superSetIntent is what makes an intent from
     * onNewIntent visible here.
     */
    @Override
    public Intent superGetIntent() {
        return super.getIntent();
    }

    @Override
    public android.app.Application superGetApplication() {
        return super.getApplication();
    }

    @Override
    public void superSetIntent(Intent intent) {
        super.setIntent(intent);
    }

    @Override
    public void superRegisterForContextMenu(View view) {
        super.registerForContextMenu(view);
    }

    @Override
    public void superSetVisible(boolean b) {
        super.setVisible(b);
    }

    @Override
    public void superCloseOptionsMenu() {
        super.closeOptionsMenu();
    }

    @Override
    public void superOpenOptionsMenu() {
        super.openOptionsMenu();
    }

    @Override
    public void superInvalidateOptionsMenu() {
        super.invalidateOptionsMenu();
    }

    @Override
    public boolean superHasWindowFocus() {
        return super.hasWindowFocus();
    }

    @Override
    public CharSequence superGetTitle() {
        return super.getTitle();
    }

    /**
     * Setting a title ends in onTitleChanged on this object, which is routed, so the delegate
     * decides whether it shows.
     */
    @Override
    public void superSetTitle(int i) {
        super.setTitle(i);
    }

    @Override
    public void superSetTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
    }

    @Override
    public boolean superIsChild() {
        return super.isChild();
    }

    /**
     * Writes the inherited diagnostic dump to printWriter, with s as the line prefix.
     */
    @Override
    public void superDump(String s, java.io.FileDescriptor fileDescriptor, java.io.PrintWriter printWriter, String[] strings) {
        super.dump(s, fileDescriptor, printWriter, strings);
    }

    @Override
    public boolean superIsLocalVoiceInteractionSupported() {
        return super.isLocalVoiceInteractionSupported();
    }

    @Override
    public void superStartLocalVoiceInteraction(Bundle bundle) {
        super.startLocalVoiceInteraction(bundle);
    }

    @Override
    public void superStopLocalVoiceInteraction() {
        super.stopLocalVoiceInteraction();
    }

    @Override
    public void superRequestShowKeyboardShortcuts() {
        super.requestShowKeyboardShortcuts();
    }

    @Override
    public void superDismissKeyboardShortcutsHelper() {
        super.dismissKeyboardShortcutsHelper();
    }

    /**
     * The mode change is reported later through the routed onPictureInPictureModeChanged
     * callbacks.
     */
    @Override
    public void superEnterPictureInPictureMode() {
        super.enterPictureInPictureMode();
    }

    @Override
    public boolean superEnterPictureInPictureMode(android.app.PictureInPictureParams pictureInPictureParams) {
        return super.enterPictureInPictureMode(pictureInPictureParams);
    }

    @Override
    public void superSetPictureInPictureParams(android.app.PictureInPictureParams pictureInPictureParams) {
        super.setPictureInPictureParams(pictureInPictureParams);
    }

    @Override
    public int superGetMaxNumPictureInPictureActions() {
        return super.getMaxNumPictureInPictureActions();
    }

    /**
     * A bitmask of the configuration changes in progress, 0 when none.
     */
    @Override
    public int superGetChangingConfigurations() {
        return super.getChangingConfigurations();
    }

    @Override
    public Object superGetLastNonConfigurationInstance() {
        return super.getLastNonConfigurationInstance();
    }

    @Override
    public android.transition.TransitionManager superGetContentTransitionManager() {
        return super.getContentTransitionManager();
    }

    @Override
    public void superSetContentTransitionManager(android.transition.TransitionManager transitionManager) {
        super.setContentTransitionManager(transitionManager);
    }

    @Override
    public void superSetFeatureDrawableResource(int i, int i2) {
        super.setFeatureDrawableResource(i, i2);
    }

    @Override
    public boolean superShouldShowRequestPermissionRationale(String s) {
        return super.shouldShowRequestPermissionRationale(s);
    }

    @Override
    public boolean superIsActivityTransitionRunning() {
        return super.isActivityTransitionRunning();
    }

    /**
     * The result comes back through the routed onActivityResult with request code i. Sending a
     * cancelled sender throws SendIntentException.
     */
    @Override
    public void superStartIntentSenderForResult(android.content.IntentSender intentSender, int i, Intent intent, int i2, int i3, int i4) throws android.content.IntentSender.SendIntentException {
        super.startIntentSenderForResult(intentSender, i, intent, i2, i3, i4);
    }

    @Override
    public void superStartIntentSenderForResult(android.content.IntentSender intentSender, int i, Intent intent, int i2, int i3, int i4, Bundle bundle) throws android.content.IntentSender.SendIntentException {
        super.startIntentSenderForResult(intentSender, i, intent, i2, i3, i4, bundle);
    }

    @Override
    public boolean superStartNextMatchingActivity(Intent intent) {
        return super.startNextMatchingActivity(intent);
    }

    @Override
    public boolean superStartNextMatchingActivity(Intent intent, Bundle bundle) {
        return super.startNextMatchingActivity(intent, bundle);
    }

    @Override
    public void superStartActivityFromFragment(Fragment fragment, Intent intent, int i, Bundle bundle) {
        super.startActivityFromFragment(fragment, intent, i, bundle);
    }

    @Override
    public void superStartActivityFromFragment(Fragment fragment, Intent intent, int i) {
        super.startActivityFromFragment(fragment, intent, i);
    }

    @Override
    public void superStartIntentSenderFromChild(Activity activity, android.content.IntentSender intentSender, int i, Intent intent, int i2, int i3, int i4, Bundle bundle) throws android.content.IntentSender.SendIntentException {
        super.startIntentSenderFromChild(activity, intentSender, i, intent, i2, i3, i4, bundle);
    }

    @Override
    public void superStartIntentSenderFromChild(Activity activity, android.content.IntentSender intentSender, int i, Intent intent, int i2, int i3, int i4) throws android.content.IntentSender.SendIntentException {
        super.startIntentSenderFromChild(activity, intentSender, i, intent, i2, i3, i4);
    }

    /**
     * Must be called directly after a start or finish call to affect that transition. Passing 0
     * and 0 turns the animation off.
     */
    @Override
    public void superOverridePendingTransition(int i, int i2) {
        super.overridePendingTransition(i, i2);
    }

    @Override
    public void superSetProgressBarIndeterminateVisibility(boolean b) {
        super.setProgressBarIndeterminateVisibility(b);
    }

    @Override
    public void superSetProgressBarIndeterminate(boolean b) {
        super.setProgressBarIndeterminate(b);
    }

    @Override
    public void superSetEnterSharedElementCallback(android.app.SharedElementCallback sharedElementCallback) {
        super.setEnterSharedElementCallback(sharedElementCallback);
    }

    @Override
    public void superSetExitSharedElementCallback(android.app.SharedElementCallback sharedElementCallback) {
        super.setExitSharedElementCallback(sharedElementCallback);
    }

    /**
     * Pairs with superPostponeEnterTransition; the entering transition stays on hold until this is
     * called.
     */
    @Override
    public void superStartPostponedEnterTransition() {
        super.startPostponedEnterTransition();
    }

    @Override
    public android.view.DragAndDropPermissions superRequestDragAndDropPermissions(android.view.DragEvent dragEvent) {
        return super.requestDragAndDropPermissions(dragEvent);
    }

    @Override
    public void superShowLockTaskEscapeMessage() {
        super.showLockTaskEscapeMessage();
    }

    @Override
    public Activity superGetParent() {
        return super.getParent();
    }

    @Override
    public boolean superIsDestroyed() {
        return super.isDestroyed();
    }

    /**
     * The code is reported to the caller when the activity finishes, for example RESULT_OK (-1). A
     * caller receives RESULT_CANCELED (0) when none was set.
     */
    @Override
    public void superSetResult(int i) {
        super.setResult(i);
    }

    @Override
    public void superSetResult(int i, Intent intent) {
        super.setResult(i, intent);
    }

    @Override
    public android.content.res.AssetManager superGetAssets() {
        return super.getAssets();
    }

    /**
     * Looks up the inherited service. Unlike the routed getLayoutInflater, the inflater this
     * returns ignores the delegate.
     */
    @Override
    public Object superGetSystemService(String s) {
        return super.getSystemService(s);
    }

    @Override
    public android.content.res.Resources.Theme superGetTheme() {
        return super.getTheme();
    }

    /**
     * Applying a new theme id goes through the routed onApplyThemeResource, so the delegate
     * decides whether the style is applied.
     */
    @Override
    public void superSetTheme(int i) {
        super.setTheme(i);
    }

    /**
     * Must be called before the activity's resources or assets are first used, and at most once.
     */
    @Override
    public void superApplyOverrideConfiguration(android.content.res.Configuration configuration) {
        super.applyOverrideConfiguration(configuration);
    }

    @Override
    public Context superGetBaseContext() {
        return super.getBaseContext();
    }

    @Override
    public android.content.pm.PackageManager superGetPackageManager() {
        return super.getPackageManager();
    }

    @Override
    public android.content.ContentResolver superGetContentResolver() {
        return super.getContentResolver();
    }

    @Override
    public android.os.Looper superGetMainLooper() {
        return super.getMainLooper();
    }

    @Override
    public java.util.concurrent.Executor superGetMainExecutor() {
        return super.getMainExecutor();
    }

    @Override
    public Context superGetApplicationContext() {
        return super.getApplicationContext();
    }

    @Override
    public android.content.pm.ApplicationInfo superGetApplicationInfo() {
        return super.getApplicationInfo();
    }

    @Override
    public String superGetPackageResourcePath() {
        return super.getPackageResourcePath();
    }

    @Override
    public String superGetPackageCodePath() {
        return super.getPackageCodePath();
    }

    /**
     * Within one process, the same name always yields the same SharedPreferences object.
     */
    @Override
    public SharedPreferences superGetSharedPreferences(String s, int i) {
        return super.getSharedPreferences(s, i);
    }

    @Override
    public boolean superDeleteSharedPreferences(String s) {
        return super.deleteSharedPreferences(s);
    }

    /**
     * Names must not contain path separators; a missing file throws FileNotFoundException.
     */
    @Override
    public java.io.FileInputStream superOpenFileInput(String s) throws java.io.FileNotFoundException {
        return super.openFileInput(s);
    }

    @Override
    public java.io.FileOutputStream superOpenFileOutput(String s, int i) throws java.io.FileNotFoundException {
        return super.openFileOutput(s, i);
    }

    @Override
    public java.io.File superGetFileStreamPath(String s) {
        return super.getFileStreamPath(s);
    }

    @Override
    public java.io.File superGetDataDir() {
        return super.getDataDir();
    }

    @Override
    public java.io.File superGetFilesDir() {
        return super.getFilesDir();
    }

    @Override
    public java.io.File superGetNoBackupFilesDir() {
        return super.getNoBackupFilesDir();
    }

    /**
     * Returns null when shared storage is not available. The array form holds one entry per
     * storage volume, and any of its entries can be null.
     */
    @Override
    public java.io.File superGetExternalFilesDir(String s) {
        return super.getExternalFilesDir(s);
    }

    @Override
    public java.io.File[] superGetExternalFilesDirs(String s) {
        return super.getExternalFilesDirs(s);
    }

    @Override
    public java.io.File superGetObbDir() {
        return super.getObbDir();
    }

    @Override
    public java.io.File[] superGetObbDirs() {
        return super.getObbDirs();
    }

    @Override
    public java.io.File superGetCodeCacheDir() {
        return super.getCodeCacheDir();
    }

    @Override
    public java.io.File superGetExternalCacheDir() {
        return super.getExternalCacheDir();
    }

    @Override
    public java.io.File[] superGetExternalCacheDirs() {
        return super.getExternalCacheDirs();
    }

    @Override
    public java.io.File[] superGetExternalMediaDirs() {
        return super.getExternalMediaDirs();
    }

    /**
     * Creates the database file if it does not exist. The error handler form lets corruption be
     * handled instead of the default deletion.
     */
    @Override
    public android.database.sqlite.SQLiteDatabase superOpenOrCreateDatabase(String s, int i, android.database.sqlite.SQLiteDatabase.CursorFactory cursorFactory, android.database.DatabaseErrorHandler databaseErrorHandler) {
        return super.openOrCreateDatabase(s, i, cursorFactory, databaseErrorHandler);
    }

    @Override
    public android.database.sqlite.SQLiteDatabase superOpenOrCreateDatabase(String s, int i, android.database.sqlite.SQLiteDatabase.CursorFactory cursorFactory) {
        return super.openOrCreateDatabase(s, i, cursorFactory);
    }

    @Override
    public boolean superMoveDatabaseFrom(Context context, String s) {
        return super.moveDatabaseFrom(context, s);
    }

    @Override
    public boolean superDeleteDatabase(String s) {
        return super.deleteDatabase(s);
    }

    @Override
    public java.io.File superGetDatabasePath(String s) {
        return super.getDatabasePath(s);
    }

    @Override
    public String[] superDatabaseList() {
        return super.databaseList();
    }

    @Override
    public android.graphics.drawable.Drawable superGetWallpaper() {
        return super.getWallpaper();
    }

    @Override
    public android.graphics.drawable.Drawable superPeekWallpaper() {
        return super.peekWallpaper();
    }

    @Override
    public void superSetWallpaper(java.io.InputStream inputStream) throws java.io.IOException {
        super.setWallpaper(inputStream);
    }

    @Override
    public void superSetWallpaper(android.graphics.Bitmap bitmap) throws java.io.IOException {
        super.setWallpaper(bitmap);
    }

    @Override
    public void superClearWallpaper() throws java.io.IOException {
        super.clearWallpaper();
    }

    /**
     * Goes through the inherited startActivityForResult with request code -1, so no result comes
     * back.
     */
    @Override
    public void superStartActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void superStartActivity(Intent intent, Bundle bundle) {
        super.startActivity(intent, bundle);
    }

    @Override
    public void superStartActivities(Intent[] intents) {
        super.startActivities(intents);
    }

    @Override
    public void superStartActivities(Intent[] intents, Bundle bundle) {
        super.startActivities(intents, bundle);
    }

    @Override
    public void superStartIntentSender(android.content.IntentSender intentSender, Intent intent, int i, int i2, int i3, Bundle bundle) throws android.content.IntentSender.SendIntentException {
        super.startIntentSender(intentSender, intent, i, i2, i3, bundle);
    }

    @Override
    public void superStartIntentSender(android.content.IntentSender intentSender, Intent intent, int i, int i2, int i3) throws android.content.IntentSender.SendIntentException {
        super.startIntentSender(intentSender, intent, i, i2, i3);
    }

    @Override
    public void superSendBroadcast(Intent intent, String s) {
        super.sendBroadcast(intent, s);
    }

    @Override
    public void superSendBroadcast(Intent intent) {
        super.sendBroadcast(intent);
    }

    @Override
    public void superSendOrderedBroadcast(Intent intent, String s) {
        super.sendOrderedBroadcast(intent, s);
    }

    @Override
    public void superSendOrderedBroadcast(Intent intent, String s, android.content.BroadcastReceiver broadcastReceiver, android.os.Handler handler, int i, String s1, Bundle bundle) {
        super.sendOrderedBroadcast(intent, s, broadcastReceiver, handler, i, s1, bundle);
    }

    @Override
    public void superSendBroadcastAsUser(Intent intent, android.os.UserHandle userHandle) {
        super.sendBroadcastAsUser(intent, userHandle);
    }

    @Override
    public void superSendBroadcastAsUser(Intent intent, android.os.UserHandle userHandle, String s) {
        super.sendBroadcastAsUser(intent, userHandle, s);
    }

    @Override
    public void superSendStickyBroadcast(Intent intent) {
        super.sendStickyBroadcast(intent);
    }

    @Override
    public void superRemoveStickyBroadcast(Intent intent) {
        super.removeStickyBroadcast(intent);
    }

    /**
     * Each receiver registered here must be unregistered through superUnregisterReceiver.
     * Unregistering one that was never registered throws IllegalArgumentException.
     */
    @Override
    public Intent superRegisterReceiver(android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, String s, android.os.Handler handler, int i) {
        return super.registerReceiver(broadcastReceiver, intentFilter, s, handler, i);
    }

    @Override
    public Intent superRegisterReceiver(android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, String s, android.os.Handler handler) {
        return super.registerReceiver(broadcastReceiver, intentFilter, s, handler);
    }

    @Override
    public Intent superRegisterReceiver(android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter) {
        return super.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public Intent superRegisterReceiver(android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, int i) {
        return super.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    @Override
    public void superUnregisterReceiver(android.content.BroadcastReceiver broadcastReceiver) {
        super.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Returns null when no matching service exists.
     */
    @Override
    public android.content.ComponentName superStartService(Intent intent) {
        return super.startService(intent);
    }

    @Override
    public android.content.ComponentName superStartForegroundService(Intent intent) {
        return super.startForegroundService(intent);
    }

    @Override
    public boolean superStopService(Intent intent) {
        return super.stopService(intent);
    }

    @Override
    public boolean superBindService(Intent intent, android.content.ServiceConnection serviceConnection, int i) {
        return super.bindService(intent, serviceConnection, i);
    }

    @Override
    public void superUnbindService(android.content.ServiceConnection serviceConnection) {
        super.unbindService(serviceConnection);
    }

    @Override
    public boolean superStartInstrumentation(android.content.ComponentName componentName, String s, Bundle bundle) {
        return super.startInstrumentation(componentName, s, bundle);
    }

    @Override
    public String superGetSystemServiceName(Class<?> cls) {
        return super.getSystemServiceName(cls);
    }

    /**
     * Returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
     */
    @Override
    public int superCheckCallingPermission(String s) {
        return super.checkCallingPermission(s);
    }

    @Override
    public int superCheckSelfPermission(String s) {
        return super.checkSelfPermission(s);
    }

    /**
     * The enforce variants return normally on success and throw SecurityException with the given
     * message when the permission is missing.
     */
    @Override
    public void superEnforcePermission(String s, int i, int i2, String s1) {
        super.enforcePermission(s, i, i2, s1);
    }

    @Override
    public void superEnforceCallingPermission(String s, String s1) {
        super.enforceCallingPermission(s, s1);
    }

    @Override
    public void superGrantUriPermission(String s, android.net.Uri uri, int i) {
        super.grantUriPermission(s, uri, i);
    }

    @Override
    public void superRevokeUriPermission(android.net.Uri uri, int i) {
        super.revokeUriPermission(uri, i);
    }

    @Override
    public void superRevokeUriPermission(String s, android.net.Uri uri, int i) {
        super.revokeUriPermission(s, uri, i);
    }

    @Override
    public int superCheckUriPermission(android.net.Uri uri, String s, String s1, int i, int i2, int i3) {
        return super.checkUriPermission(uri, s, s1, i, i2, i3);
    }

    @Override
    public int superCheckUriPermission(android.net.Uri uri, int i, int i2, int i3) {
        return super.checkUriPermission(uri, i, i2, i3);
    }

    @Override
    public void superEnforceUriPermission(android.net.Uri uri, String s, String s1, int i, int i2, int i3, String s2) {
        super.enforceUriPermission(uri, s, s1, i, i2, i3, s2);
    }

    @Override
    public void superEnforceUriPermission(android.net.Uri uri, int i, int i2, int i3, String s) {
        super.enforceUriPermission(uri, i, i2, i3, s);
    }

    /**
     * Throws NameNotFoundException when no package by that name is installed.
     */
    @Override
    public Context superCreatePackageContext(String s, int i) throws android.content.pm.PackageManager.NameNotFoundException {
        return super.createPackageContext(s, i);
    }

    @Override
    public Context superCreateContextForSplit(String s) throws android.content.pm.PackageManager.NameNotFoundException {
        return super.createContextForSplit(s);
    }

    @Override
    public Context superCreateDisplayContext(android.view.Display display) {
        return super.createDisplayContext(display);
    }

    @Override
    public boolean superIsRestricted() {
        return super.isRestricted();
    }

    @Override
    public boolean superIsDeviceProtectedStorage() {
        return super.isDeviceProtectedStorage();
    }

    @Override
    public java.io.File superGetCacheDir() {
        return super.getCacheDir();
    }

    @Override
    public boolean superDeleteFile(String s) {
        return super.deleteFile(s);
    }

    @Override
    public String[] superFileList() {
        return super.fileList();
    }

    @Override
    public java.io.File superGetDir(String s, int i) {
        return super.getDir(s, i);
    }

    @Override
    public boolean superMoveSharedPreferencesFrom(Context context, String s) {
        return super.moveSharedPreferencesFrom(context, s);
    }

    @Override
    public int superGetWallpaperDesiredMinimumWidth() {
        return super.getWallpaperDesiredMinimumWidth();
    }

    @Override
    public int superGetWallpaperDesiredMinimumHeight() {
        return super.getWallpaperDesiredMinimumHeight();
    }

    @Override
    public void superSendOrderedBroadcastAsUser(Intent intent, android.os.UserHandle userHandle, String s, android.content.BroadcastReceiver broadcastReceiver, android.os.Handler handler, int i, String s1, Bundle bundle) {
        super.sendOrderedBroadcastAsUser(intent, userHandle, s, broadcastReceiver, handler, i, s1, bundle);
    }

    @Override
    public void superSendStickyOrderedBroadcast(Intent intent, android.content.BroadcastReceiver broadcastReceiver, android.os.Handler handler, int i, String s, Bundle bundle) {
        super.sendStickyOrderedBroadcast(intent, broadcastReceiver, handler, i, s, bundle);
    }

    @Override
    public void superSendStickyBroadcastAsUser(Intent intent, android.os.UserHandle userHandle) {
        super.sendStickyBroadcastAsUser(intent, userHandle);
    }

    @Override
    public void superSendStickyOrderedBroadcastAsUser(Intent intent, android.os.UserHandle userHandle, android.content.BroadcastReceiver broadcastReceiver, android.os.Handler handler, int i, String s, Bundle bundle) {
        super.sendStickyOrderedBroadcastAsUser(intent, userHandle, broadcastReceiver, handler, i, s, bundle);
    }

    @Override
    public void superRemoveStickyBroadcastAsUser(Intent intent, android.os.UserHandle userHandle) {
        super.removeStickyBroadcastAsUser(intent, userHandle);
    }

    @Override
    public int superCheckCallingOrSelfPermission(String s) {
        return super.checkCallingOrSelfPermission(s);
    }

    @Override
    public void superEnforceCallingOrSelfPermission(String s, String s1) {
        super.enforceCallingOrSelfPermission(s, s1);
    }

    @Override
    public int superCheckCallingUriPermission(android.net.Uri uri, int i) {
        return super.checkCallingUriPermission(uri, i);
    }

    @Override
    public int superCheckCallingOrSelfUriPermission(android.net.Uri uri, int i) {
        return super.checkCallingOrSelfUriPermission(uri, i);
    }

    @Override
    public void superEnforceCallingUriPermission(android.net.Uri uri, int i, String s) {
        super.enforceCallingUriPermission(uri, i, s);
    }

    @Override
    public void superEnforceCallingOrSelfUriPermission(android.net.Uri uri, int i, String s) {
        super.enforceCallingOrSelfUriPermission(uri, i, s);
    }

    @Override
    public Context superCreateConfigurationContext(android.content.res.Configuration configuration) {
        return super.createConfigurationContext(configuration);
    }

    @Override
    public Context superCreateDeviceProtectedStorageContext() {
        return super.createDeviceProtectedStorageContext();
    }

    @Override
    public int superCheckPermission(String s, int i, int i2) {
        return super.checkPermission(s, i, i2);
    }

    @Override
    public String superGetPackageName() {
        return super.getPackageName();
    }

    /**
     * Context.getDrawable calls getResources() on this object, so the routed getResources decides
     * which resources it uses while a delegate is set.
     */
    @Override
    public android.graphics.drawable.Drawable superGetDrawable(int i) {
        return super.getDrawable(i);
    }

    @Override
    public android.content.res.ColorStateList superGetColorStateList(int i) {
        return super.getColorStateList(i);
    }

    /**
     * Styled attributes are resolved against the holder's theme, which this class does not route.
     */
    @Override
    public android.content.res.TypedArray superObtainStyledAttributes(int i, int[] ints) throws android.content.res.Resources.NotFoundException {
        return super.obtainStyledAttributes(i, ints);
    }

    @Override
    public android.content.res.TypedArray superObtainStyledAttributes(int[] ints) {
        return super.obtainStyledAttributes(ints);
    }

    @Override
    public android.content.res.TypedArray superObtainStyledAttributes(android.util.AttributeSet attributeSet, int[] ints, int i, int i1) {
        return super.obtainStyledAttributes(attributeSet, ints, i, i1);
    }

    @Override
    public android.content.res.TypedArray superObtainStyledAttributes(android.util.AttributeSet attributeSet, int[] ints) {
        return super.obtainStyledAttributes(attributeSet, ints);
    }

    /**
     * Resolves the class to a service name and then calls getSystemService(String) on this object.
     * A null name gives null.
     */
    @Override
    public <T> T superGetSystemService(Class<T> cls) {
        return super.getSystemService(cls);
    }

    /**
     * Like getDrawable and getColor, this goes through the routed getResources, so while a
     * delegate is set the text comes from its resources.
     */
    @Override
    public CharSequence superGetText(int i) {
        return super.getText(i);
    }

    @Override
    public void superRegisterComponentCallbacks(android.content.ComponentCallbacks componentCallbacks) {
        super.registerComponentCallbacks(componentCallbacks);
    }

    @Override
    public void superUnregisterComponentCallbacks(android.content.ComponentCallbacks componentCallbacks) {
        super.unregisterComponentCallbacks(componentCallbacks);
    }

    @Override
    public int superGetColor(int i) {
        return super.getColor(i);
    }

    /**
     * Formats the resource string with the given arguments. A string "%1$d items" with objs {3}
     * gives "3 items".
     */
    @Override
    public String superGetString(int i, Object[] objs) {
        return super.getString(i, objs);
    }

    /**
     * Reaches the routed getResources through Context.getString. While a delegate is set this
     * looks up the delegate's strings, not the holder's.
     */
    @Override
    public String superGetString(int i) {
        return super.getString(i);
    }
}
