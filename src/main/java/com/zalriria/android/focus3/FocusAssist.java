/*
 * Wraps a window's callback and watches its view tree's global focus changes to steer focus
 * itself. Each key first meets the assist's delegate and lock, then the window's original
 * callback, and only when both leave it unhandled does afterDispatch move focus. A static weak map
 * gives one assist per window through obtain until release puts the callback back and drops every
 * registration. The focus-change listener and each registered view's layout listener share the
 * registered map, keeping every view's overlay drawable in step with whether focus is inside it.
 */
package com.zalriria.android.focus3;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One per window: pages register views, rules and a key delegate on it.
 * - register(view, listener, focusDrawable, normalDrawable): the listener hears when focus comes into
 *   the view (or a view inside it) and when it leaves; focusDrawable is drawn over the view while
 *   focus is inside it, normalDrawable while it is not.
 * - Direction keys that the page's views leave unhandled move focus here: the search result goes
 *   through each FocusSearchRule (which may answer another view), then each RequestFocusRule may
 *   take the request over (answering true: focus moves no further). With nothing focused, the
 *   request rules are asked before the window gives its first focus.
 * - lockFocusRoutine() swallows the direction keys until unlockFocusRoutine(); the key delegate sees
 *   every key first and swallows those it answers true for.
 */
public class FocusAssist {

    private static final String TAG = "Focus3Logger_FocusAssist";

    public interface FocusListener {
        void onFocusIn(View view, View oldFocus, View newFocus);

        void onFocusOut(View view, View oldFocus, View newFocus);
    }

    public interface FocusSearchRule {
        String getRuleName();

        View onFocusSearch(View prevFocused, int direction, View prevRt);
    }

    public interface RequestFocusRule {
        String getRuleName();

        boolean requestFocus(int direction, Rect previouslyFocusedRect);
    }

    public interface KeyEventDispatchDelegate {
        boolean dispatchKeyEvent(KeyEvent event);
    }

    /**
     * Keys and values are both weak: a window that is no longer referenced drops out, and an
     * assist held only here can be collected.
     */
    private static final Map<Window, WeakReference<FocusAssist>> ASSISTS = new WeakHashMap<>();

    /**
     * Synchronized because the WeakHashMap itself is not thread-safe.
     */
    public static synchronized FocusAssist obtain(Window window) {
        WeakReference<FocusAssist> ref = ASSISTS.get(window);
        FocusAssist assist = ref != null ? ref.get() : null;
        if (assist == null) {
            assist = new FocusAssist(window);
            ASSISTS.put(window, new WeakReference<>(assist));
        }
        return assist;
    }

    public static synchronized void release(Window window) {
        WeakReference<FocusAssist> ref = ASSISTS.remove(window);
        FocusAssist assist = ref != null ? ref.get() : null;
        if (assist != null) {
            assist.detach();
        }
    }

    private static class Registered {
        FocusListener listener;
        Drawable focusDrawable;
        Drawable normalDrawable;
        /**
         * Whether the focused view was inside this view at the last check; drawables and listener
         * calls change only when it flips.
         */
        boolean in;
    }

    private final Window window;
    private final Window.Callback callback;
    /**
     * Weak keys let views that leave the page drop out without an unregister call.
     */
    private final Map<View, Registered> registered = new WeakHashMap<>();
    private final List<FocusSearchRule> searchRules = new ArrayList<>();
    private final List<RequestFocusRule> requestRules = new ArrayList<>();
    private KeyEventDispatchDelegate keyEventDispatchDelegate;
    private boolean locked;

    private final ViewTreeObserver.OnGlobalFocusChangeListener focusChange = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // Iterates over a copy so a listener that registers or unregisters views inside the
            // callback does not disturb the loop.
            for (Map.Entry<View, Registered> e : new ArrayList<>(registered.entrySet())) {
                View view = e.getKey();
                Registered r = e.getValue();
                // A null newFocus gives false, so focus leaving the window counts as focus out.
                boolean in = Focus3Util.isBinA(view, newFocus);
                if (in == r.in) continue;
                r.in = in;
                showDrawables(view, r);
                if (r.listener == null) continue;
                if (in) r.listener.onFocusIn(view, oldFocus, newFocus);
                else r.listener.onFocusOut(view, oldFocus, newFocus);
            }
        }
    };

    private FocusAssist(Window window) {
        this.window = window;
        // The original callback is kept so detach can restore it.
        this.callback = window.getCallback();
        window.setCallback(new WindowCallbackWrapper(callback) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Short-circuits in order: a key the assist swallows never reaches the page, and
                // afterDispatch runs only when the page also returned false, for both down and up
                // events.
                return FocusAssist.this.dispatchKeyEvent(event) || super.dispatchKeyEvent(event)
                        || FocusAssist.this.afterDispatch(event);
            }
        });
        window.getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(focusChange);
    }

    private void detach() {
        if (callback != null) {
            window.setCallback(callback);
        }
        ViewTreeObserver observer = window.getDecorView().getViewTreeObserver();
        // A view tree can replace its observer, and calling an observer that is no longer alive
        // throws IllegalStateException.
        if (observer.isAlive()) {
            observer.removeOnGlobalFocusChangeListener(focusChange);
        }
        for (Map.Entry<View, Registered> e : registered.entrySet()) {
            // Removes the drawables this assist put over each view, so none stays visible after
            // detach.
            e.getKey().getOverlay().clear();
        }
        registered.clear();
        searchRules.clear();
        requestRules.clear();
        keyEventDispatchDelegate = null;
    }

    public void register(View view) {
        register(view, null, null, null);
    }

    public void register(View view, FocusListener listener) {
        register(view, listener, null, null);
    }

    public void register(final View view, FocusListener listener, Drawable focusDrawable, Drawable normalDrawable) {
        if (view == null) return;
        Registered old = registered.get(view);
        if (old != null) {
            // Registering a view again replaces its settings; its old drawable is removed first.
            view.getOverlay().clear();
        }
        final Registered r = new Registered();
        r.listener = listener;
        r.focusDrawable = focusDrawable;
        r.normalDrawable = normalDrawable;
        // Starts from the current focus so the right drawable shows at once; no listener call is
        // made for this initial state.
        r.in = Focus3Util.isBinA(view, window.getDecorView().findFocus());
        registered.put(view, r);
        // Only the first registration adds a layout listener, so a view registered twice is not
        // resized twice per layout.
        if (old == null) {
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int rt, int b, int ol, int ot, int or, int ob) {
                    // Reads the current registration each time, so replaced settings apply and an
                    // unregistered view gets nothing drawn.
                    Registered now = registered.get(v);
                    if (now != null) showDrawables(v, now);
                }
            });
        }
        showDrawables(view, r);
    }

    public void unregister(View view) {
        if (registered.remove(view) != null) {
            view.getOverlay().clear();
        }
    }

    private static void showDrawables(View view, Registered r) {
        // Clearing removes everything in the view's overlay, not only this assist's drawable, so
        // one drawable shows at a time.
        view.getOverlay().clear();
        Drawable d = r.in ? r.focusDrawable : r.normalDrawable;
        if (d == null) return;
        Rect pad = new Rect();
        d.getPadding(pad);
        // The drawable spreads past the view by its padding; for example, padding 10 on every side
        // over a 200x100 view gives bounds (-10, -10, 210, 110).
        d.setBounds(-pad.left, -pad.top, view.getWidth() + pad.right, view.getHeight() + pad.bottom);
        view.getOverlay().add(d);
    }

    public void registerFocusSearchRule(FocusSearchRule rule) {
        // A rule added twice stays once; rules run in the order they were registered.
        if (rule != null && !searchRules.contains(rule)) searchRules.add(rule);
    }

    public void unregisterFocusSearchRule(FocusSearchRule rule) {
        searchRules.remove(rule);
    }

    public void registerRequestFocusRule(RequestFocusRule rule) {
        if (rule != null && !requestRules.contains(rule)) requestRules.add(rule);
    }

    public void unregisterRequestFocusRule(RequestFocusRule rule) {
        requestRules.remove(rule);
    }

    public void setKeyEventDispatchDelegate(KeyEventDispatchDelegate delegate) {
        keyEventDispatchDelegate = delegate;
    }

    public void lockFocusRoutine() {
        locked = true;
    }

    public void unlockFocusRoutine() {
        locked = false;
    }

    public boolean isFocusRoutineLocked() {
        return locked;
    }

    /**
     * Only the four D-pad keys count; 0 marks any other key.
     */
    private static int direction(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            default:
                return 0;
        }
    }

    /** Before the page: the delegate, then the lock. */
    private boolean dispatchKeyEvent(KeyEvent event) {
        if (keyEventDispatchDelegate != null && keyEventDispatchDelegate.dispatchKeyEvent(event)) {
            Focus3Logger.i(TAG, ".dispatchKeyEvent taken by the delegate " + event.getKeyCode());
            return true;
        }
        // The lock swallows direction keys on both down and up, while other keys pass through.
        if (locked && direction(event) != 0) {
            Focus3Logger.i(TAG, ".dispatchKeyEvent locked " + event.getKeyCode());
            return true;
        }
        return false;
    }

    /** After the page left a direction key unhandled: the focus move, through the rules. */
    private boolean afterDispatch(KeyEvent event) {
        int direction = direction(event);
        // Only a direction key's down event moves focus; anything else returns false, leaving the
        // key unhandled.
        if (direction == 0 || event.getAction() != KeyEvent.ACTION_DOWN) return false;
        View decor = window.getDecorView();
        View focused = decor.findFocus();
        if (focused == null) {
            // There is no focused view to measure, so the rules get a null rect.
            return applyRequestRules(direction, null);
        }
        View found = focused.focusSearch(direction);
        // Rules chain: each receives the answer of the rules before it and may replace it; the
        // copy lets a rule unregister itself during the loop.
        for (FocusSearchRule rule : new ArrayList<>(searchRules)) {
            View before = found;
            found = rule.onFocusSearch(focused, direction, found);
            if (before != found) Focus3Logger.i(TAG, ".focusSearch changed by " + rule.getRuleName());
        }
        // No target after all rules: the key stays unhandled.
        if (found == null) return false;
        // Answering the focused view itself consumes the key without moving focus, which lets a
        // rule hold focus in place.
        if (found == focused) return true;
        Rect rect = new Rect();
        // The focused rect is moved into decor coordinates, so request rules get a rect measured
        // in the window, not in the focused view.
        focused.getFocusedRect(rect);
        if (decor instanceof ViewGroup) {
            ((ViewGroup) decor).offsetDescendantRectToMyCoords(focused, rect);
        }
        if (applyRequestRules(direction, rect)) return true;
        // The key counts as handled whether or not requestFocus succeeds.
        found.requestFocus(direction);
        return true;
    }

    private boolean applyRequestRules(int direction, Rect rect) {
        // The first rule answering true ends the loop; later rules are not asked.
        for (RequestFocusRule rule : new ArrayList<>(requestRules)) {
            if (rule.requestFocus(direction, rect)) {
                Focus3Logger.i(TAG, ".requestFocus taken by " + rule.getRuleName());
                return true;
            }
        }
        return false;
    }
}
