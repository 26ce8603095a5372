/*
 * Judges a proposed focus move by comparing the on-screen rectangles of the current and next
 * views. Only FOCUS_RIGHT is checked: the next view must overlap the current one vertically. Null
 * views and every other direction pass.
 */
package com.zalriria.android.tvtaoshop.widget;

import android.graphics.Rect;
import android.view.View;

public class FocusHelper {
    /**
     * Shared static scratch rectangles that are overwritten on every call.
     */
    static Rect currentFocus = new Rect();
    static Rect nextFocus = new Rect();

    public static boolean validNextFocus(int direction, View current, View next) {
        if (current == null || next == null) {
            return true;
        }
        current.getGlobalVisibleRect(currentFocus);
        next.getGlobalVisibleRect(nextFocus);
        if (currentFocus != null && nextFocus != null)
            switch (direction) {
                case View.FOCUS_RIGHT: {
                    // 向右移动时，目标与当前焦点在竖直方向上必须有重叠
                    if (currentFocus.top > nextFocus.bottom || currentFocus.bottom < nextFocus.top) {
                        return false;
                    }
                    break;
                }
            }
        return true;
    }
}
