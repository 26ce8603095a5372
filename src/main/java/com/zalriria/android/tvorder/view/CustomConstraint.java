/*
 * Lets the hosting page redirect directional focus. focusSearch first runs ConstraintLayout's
 * normal search, then, if a listener is set, returns whatever the listener picks from the focused
 * view, the direction and that default.
 */
package com.zalriria.android.tvorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Root of the order detail page: lets the page change where a focus move lands before it is
 * applied.
 */
public class CustomConstraint extends ConstraintLayout {

    public interface FocusSearchListener {
        View focusSearch(View focused, int direction, View def);
    }

    private FocusSearchListener focusSearchListener;

    public CustomConstraint(Context context) {
        super(context);
    }

    public CustomConstraint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomConstraint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFocusSearchListener(FocusSearchListener focusSearchListener) {
        this.focusSearchListener = focusSearchListener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The default is computed even when a listener is set, so the listener can return def to
        // keep the normal move or null to stop the move.
        View def = super.focusSearch(focused, direction);
        if (focusSearchListener != null) {
            return focusSearchListener.focusSearch(focused, direction, def);
        }
        return def;
    }
}
