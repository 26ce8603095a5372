/*
 * A ConstraintLayout that lets an outside callback override focus navigation. focusSearch runs the
 * normal search first. If a FocusSearchIntercept is set, it receives the focused view, the
 * direction and that default result, and its return value is used instead. With no callback set,
 * navigation works as in a plain ConstraintLayout.
 */
package com.garvotra.membership.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class RootConstrainView extends ConstraintLayout {

    private FocusSearchIntercept focusSearchIntercept;

    public void setFocusSearchIntercept(FocusSearchIntercept focusSearchIntercept) {
        this.focusSearchIntercept = focusSearchIntercept;
    }

    public RootConstrainView(Context context) {
        super(context);
    }

    public RootConstrainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootConstrainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The default result is computed first so the callback can keep it or replace it.
        View result = super.focusSearch(focused, direction);
        if (focusSearchIntercept != null) {
            return focusSearchIntercept.onSearch(focused, direction, result);
        }
        return result;
    }

    /**
     * Returning the given result unchanged keeps the default navigation.
     */
    public interface FocusSearchIntercept {
        View onSearch(View focused, int direction, View result);
    }

}
