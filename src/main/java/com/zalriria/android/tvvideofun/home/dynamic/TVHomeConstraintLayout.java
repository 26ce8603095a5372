/*
 * Sends key events that FocusTool.smartLimitFocus says must be limited, for key code 21, to the
 * focused child's own OnKeyListener first, and otherwise to the shared TVNavHelper instance as a
 * navigation focus event. Every other event takes the normal ConstraintLayout dispatch path.
 */
package com.zalriria.android.tvvideofun.home.dynamic;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvvideokit.nav.TVNavHelper;
import com.zalriria.android.tvviews.tools.FocusTool;

public class TVHomeConstraintLayout extends ConstraintLayout {

    public TVHomeConstraintLayout(Context context) {
        super(context);
    }

    public TVHomeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVHomeConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (FocusTool.smartLimitFocus(this, event, new int[]{21})) {
            // findFocus can return null when nothing inside has focus; the instanceof check is
            // then false and the key code goes straight to the navigation helper.
            View child = findFocus();
            if (child instanceof View.OnKeyListener) {
                OnKeyListener listener = ((OnKeyListener) child);
                if (listener.onKey(child, event.getKeyCode(), event)) {
                    return true;
                }
            }
            TVNavHelper.getIns().sendNavFocusEvent(event.getKeyCode());
            // A limited event is always consumed here, even when no listener handled it, so the
            // default dispatch never sees it.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
