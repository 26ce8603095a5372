/*
 * ConstraintLayout for the home screen that intercepts key events before normal dispatch. When
 * FocusTool.smartLimitFocus accepts an event for this layout with D-pad left as the listed key,
 * the key code is sent to NavHelper as a navigation focus event and the event is consumed, so
 * children never receive it.
 */
package com.zalriria.android.tvvideofun.home;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.zalriria.android.tvvideokit.nav.NavHelper;
import com.zalriria.android.tvviews.tools.FocusTool;

public class TVHomeConstraintLayout extends ConstraintLayout {
    public TVHomeConstraintLayout(Context context) {
        super(context);
    }

    public TVHomeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVHomeConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (FocusTool.smartLimitFocus(this,event,new int[]{KeyEvent.KEYCODE_DPAD_LEFT})){
            NavHelper.getIns().sendNavFocusEvent(event.getKeyCode());
            return true;
        }

        // Events that are not intercepted follow the usual ConstraintLayout dispatch.
        return super.dispatchKeyEvent(event);
    }
}
