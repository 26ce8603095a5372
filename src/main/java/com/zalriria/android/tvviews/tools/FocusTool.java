/*
 * Helps D-pad focus navigation inside a ViewGroup using the platform FocusFinder. It can find the
 * next focusable view in a direction, scroll the parent step by step until one appears, and
 * descend to the deepest focused descendant. It can also consume a directional key press when
 * focus has nowhere left to go, so focus stays inside the parent and an optional callback hears
 * about the blocked move.
 */
package com.zalriria.android.tvviews.tools;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public class FocusTool {


    /**
     * Returns null for null arguments, for any Throwable from FocusFinder, or when FocusFinder
     * finds no candidate inside parent.
     */
    public static View findNextFinderFocus(ViewGroup parent, View focusView, int direction) {
        if (parent == null || focusView == null) {
            return null;
        }
        try {
            return FocusFinder.getInstance().findNextFocus(parent, focusView, direction);
        } catch (Throwable e) {
            return null;
        }
    }

    public static View findNextFinderFocusTryScroll(ViewGroup parent, View focusView, int direction) {
        if (parent == null || focusView == null) {
            return null;
        }
        // Maps the focus direction to the sign canScrollVertically expects: down and right give
        // +1, up and left give -1, and any other value leaves 0.
        int newDeriction = 0;
        switch (direction) {
            case View.FOCUS_DOWN:
            case View.FOCUS_RIGHT:
                newDeriction = 1;
                break;
            case View.FOCUS_UP:
            case View.FOCUS_LEFT:
                newDeriction = -1;
                break;
        }
        // Horizontal directions still scroll vertically: FOCUS_RIGHT scrolls down by 100 px per
        // try.
        int SCROLL_STEP = newDeriction > 0 ? 100 : -100;
        View result = findNextFinderFocus(parent, focusView, direction);
        int tryCount = 0;
        // Tries at most 5 scrolls of 100 px, up to 500 px in total. It stops early once a target
        // appears or the parent cannot scroll further. Scrolls already made are not undone when
        // nothing is found.
        while (result == null && tryCount < 5 && parent.canScrollVertically(newDeriction)) {
            parent.scrollBy(0, SCROLL_STEP);
            result = findNextFinderFocus(parent, focusView, direction);
            tryCount++;
        }
        return result;
    }

    /**
     * Follows getFocusedChild down the tree. For root > list > focused item it returns the item. A
     * group with no focused child returns itself, so the result is never null for a non-null
     * layout.
     */
    public static View findFocusedChildView(ViewGroup layout) {
        if (layout == null) {
            return null;
        }
        View result = null;
        result = layout.getFocusedChild();
        if (result == null) {
            result = layout;
        } else {
            if (result.hasFocus() && result instanceof ViewGroup) {
                result = findFocusedChildView(((ViewGroup) result));
            }
        }
        return result;
    }

    public interface OnCallback {
        void onLimitFocus(View view, int keyCode);
    }

    public static boolean smartLimitFocus(ViewGroup parent, KeyEvent event, int... codes) {
        return smartLimitFocus(parent, event, null, codes);
    }

    /**
     * Returns true, meaning the event should be consumed, only when four things hold: it is an
     * ACTION_DOWN, the key is among codes, some view inside parent has focus, and FocusFinder
     * finds no next view in that direction. ACTION_UP of the same key, unlisted keys and
     * exceptions all return false.
     */
    public static boolean smartLimitFocus(ViewGroup parent, KeyEvent event, OnCallback onCallback, int... codes) {
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = event.getKeyCode();
                if (hasCode(keyCode, codes)) {
                    int direction = 0;
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                        direction = View.FOCUS_DOWN;
                    else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                        direction = View.FOCUS_UP;
                    else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                        direction = View.FOCUS_LEFT;
                    else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                        direction = View.FOCUS_RIGHT;
                    // The View.FOCUS_* direction constants are all positive, so listed codes that
                    // are not D-pad arrows leave direction at 0 and are never consumed.
                    if (direction > 0) {
                        View focusView = parent.findFocus();
                        if (focusView != null) {
                            View nextFocus = FocusFinder.getInstance().findNextFocus(parent, focusView, direction);
                            if (nextFocus == null) {
                                if (onCallback != null)
                                    onCallback.onLimitFocus(focusView, keyCode);
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null codes array matches nothing. The scan is linear, and duplicate codes are harmless.
     */
    private static boolean hasCode(int keyCode, int... codes) {
        if (codes == null) {
            return false;
        }
        int n = codes.length;
        for (int i = 0; i < n; i++) {
            if (codes[i] == keyCode) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDirectionKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;
            default:
                return false;
        }
    }
}
