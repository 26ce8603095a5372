package com.zalriria.android.focus3;

import android.view.View;
import android.view.ViewParent;

public class Focus3Util {

    /**
     * True when b is a itself or lies inside a; false when either is null.
     */
    public static boolean isBinA(View a, View b) {
        if (a == null || b == null) return false;
        if (a == b) return true;
        ViewParent parent = b.getParent();
        while (parent != null) {
            if (parent == a) return true;
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Invalidates child and each view above it up to root (the window's top when root is null), so
     * a child that draws outside its bounds is redrawn by its ancestors too.
     */
    public static void callInvalidateFromChildToRoot(View root, View child) {
        View view = child;
        while (view != null) {
            view.invalidate();
            if (view == root) return;
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
    }
}
