package com.zalriria.android.venueprotocol.view.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A page root that holds an action bar beside the page's own views. It records the last page
 * view (outside the bar) that held focus, so Back in the bar can send focus back there
 * ({@link TVActionBarView#onBackPressed()}).
 */
public class TVActionBarMargeConstraintLayout extends ConstraintLayout {

    private TVActionBarView actionBarView;
    private View lastRecordFocusView;

    public TVActionBarMargeConstraintLayout(Context context) {
        super(context);
    }

    public TVActionBarMargeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVActionBarMargeConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActionBarView(TVActionBarView actionBarView) {
        this.actionBarView = actionBarView;
        if (actionBarView != null) {
            actionBarView.bindMargeRootView(this);
        }
    }

    public View getLastRecordFocusView() {
        return lastRecordFocusView;
    }

    /**
     * Sets the view that Back in the bar returns to, as when the page chose it itself.
     */
    public void setOutLastFocusView(View view) {
        lastRecordFocusView = view;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (focused != null && !isInActionBar(focused)) {
            lastRecordFocusView = focused;
        }
    }

    private boolean isInActionBar(View view) {
        if (actionBarView == null) {
            return false;
        }
        while (view != null) {
            if (view == actionBarView) {
                return true;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return false;
    }
}
