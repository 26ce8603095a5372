package com.zalriria.android.focus3;

import android.view.View;

/**
 * A focus search rule that pages subclass: applyRule gets the view that the search found, the
 * direction and the view that had focus, and answers the view to move to (by default the found one).
 */
public abstract class FocusSearchRuleA implements FocusAssist.FocusSearchRule {

    @Override
    public String getRuleName() {
        return getClass().getName();
    }

    @Override
    public View onFocusSearch(View prevFocused, int direction, View prevRt) {
        return applyRule(prevRt, direction, prevFocused);
    }

    public View applyRule(View focusView, int direction, View from) {
        return focusView;
    }
}
