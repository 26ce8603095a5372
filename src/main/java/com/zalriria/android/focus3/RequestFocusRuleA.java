package com.zalriria.android.focus3;

import android.graphics.Rect;

/**
 * A request-focus rule that pages subclass: requestFocus answers true when it has dealt with the
 * request (the assist then moves focus no further), false to let it go on.
 */
public abstract class RequestFocusRuleA implements FocusAssist.RequestFocusRule {

    @Override
    public String getRuleName() {
        return getClass().getName();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return false;
    }
}
