/*
 * A FrameLayout that passes any key event left unhandled by itself and its children to
 * ShakeTool.smartDispatchKeyEvent, and still returns the normal dispatch result.
 */
package com.zalriria.tvvideofun.livegift.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.zalriria.android.tvviews.tools.ShakeTool;

public class ShakeFrameLayout extends FrameLayout {
    public ShakeFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ShakeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShakeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShakeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Normal dispatch runs first, so focused children and this layout's own listeners get the
        // key before the shake helper does.
        boolean intercept = super.dispatchKeyEvent(event);
        if (!intercept) {
            ShakeTool.smartDispatchKeyEvent(this,event);
        }
        // The result is false whenever the helper ran, so parents still see the event as unhandled
        // and can act on it.
        return intercept;
    }
}
